// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth sign-in stand-in): phone
// verification completes without an SMS. verifyPhoneNumber checks the number is in E.164 form
// ("+" and country code, as Firebase demands; else onVerificationFailed with
// FirebaseAuthInvalidCredentialsException), makes a random 6-digit code, then on the main looper
// calls onCodeSent(verificationId, token) and onVerificationCompleted with the credential holding
// that code, as Firebase does when the SMS is read automatically. getCredential(id, code) with
// another code fails at sign-in with Firebase's invalid-code message.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** verification id to {phone number, code}. */
    private final Map<String, String[]> sent = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull com.google.firebase.FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(@NonNull String verificationId) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    private PhoneAuthProvider() {
    }

    @NonNull
    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity, @NonNull OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout, unit, activity and resending token are ignored in this stub, while Firebase
     * uses them to time auto-retrieval, tie the callbacks to the activity and resend the SMS. Here
     * onCodeAutoRetrievalTimeOut is never called, because onVerificationCompleted always follows
     * onCodeSent.
     */
    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity, @NonNull final OnVerificationStateChangedCallbacks callbacks,
                                  @Nullable ForceResendingToken forceResendingToken) {
        final String number = phoneNumber.replaceAll("[\\s()-]", "");
        Handler main = new Handler(Looper.getMainLooper());
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect. Please enter the phone number in a"
                                    + " format that can be parsed into E.164 format. E.164 phone numbers are written in"
                                    + " the format [+][country code][subscriber number including area code]."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        // The code is drawn on the device and handed straight to onVerificationCompleted. In
        // Firebase the server sends it by SMS, and automatic reading of it may never happen.
        final String code = String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (this) {
            sent.put(verificationId, new String[]{number, code});
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
            }
        });
    }

    /** The verified phone number, if the code is the one sent for the verification id. */
    synchronized String phoneFor(String verificationId, String code) throws FirebaseAuthException {
        String[] entry = verificationId == null ? null : sent.get(verificationId);
        if (entry == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!entry[1].equals(code)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid. Please resend"
                            + " the verification code sms and be sure use the verification code provided by the user");
        }
        return entry[0];
    }

    synchronized void reset() {
        sent.clear();
    }
}
