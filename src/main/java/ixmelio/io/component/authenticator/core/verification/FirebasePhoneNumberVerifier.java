package ixmelio.io.component.authenticator.core.verification;

import android.app.Activity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Verifies a phone number with Firebase: an instantly or automatically verified number gives its
 * credential to the callback; a credential made from a typed SMS code comes in through sendCode.
 * A number without a country code gets the app's "+2".
 */
public class FirebasePhoneNumberVerifier implements Verifier {

    /**
     * Firebase waits this long for automatic SMS retrieval before leaving code entry to the user.
     */
    private static final long TIMEOUT_SECONDS = 60;
    private static final String COUNTRY_CODE = "+2";

    private Activity activity;
    private String phoneNumber;
    private OnVerificationCallback callback;
    private PhoneAuthProvider.ForceResendingToken resendingToken;

    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks stateCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    callback.onSuccess(credential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    callback.onFailed(e.getMessage());
                }

                @Override
                public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                    // Kept so that resendCode can request a new SMS for the same number.
                    resendingToken = token;
                }
            };

    public FirebasePhoneNumberVerifier(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void verify(String phoneNumber, OnVerificationCallback callback) {
        // Example: "01012345678" becomes "+201012345678". A number that already starts with "+" is
        // used as given, and a null number throws here.
        this.phoneNumber = phoneNumber.startsWith("+") ? phoneNumber : COUNTRY_CODE + phoneNumber;
        // Each verify call replaces the callback, so the state callbacks and sendCode report to
        // the latest one.
        this.callback = callback;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(this.phoneNumber, TIMEOUT_SECONDS,
                TimeUnit.SECONDS, activity, stateCallbacks);
    }

    /**
     * Passes a credential made from the code the user typed on to the verify callback.
     */
    @Override
    public void sendCode(PhoneAuthCredential credential) {
        // Reports success exactly as automatic verification does. verify must have run first, or
        // callback is null.
        callback.onSuccess(credential);
    }

    @Override
    public void resendCode() {
        // Reuses the number from the last verify call, with the token saved in onCodeSent.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, TIMEOUT_SECONDS,
                TimeUnit.SECONDS, activity, stateCallbacks, resendingToken);
    }
}
