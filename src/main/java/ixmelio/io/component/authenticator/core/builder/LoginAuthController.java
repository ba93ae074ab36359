/*
 * Handle returned by LoginAuthBuilder.build(). It passes activity results to the builder's login
 * handlers and runs phone-number verification on the builder's activity.
 */
package ixmelio.io.component.authenticator.core.builder;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.PhoneAuthCredential;

import ixmelio.io.component.authenticator.core.verification.FirebasePhoneNumberVerifier;
import ixmelio.io.component.authenticator.core.verification.OnVerificationCallback;

public class LoginAuthController {
    private LoginAuthBuilder builder;
    private Activity activity;
    public LoginAuthController(LoginAuthBuilder builder) {
        this.builder = builder;
        activity = this.builder.getActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity passes its results here, and they reach every handler the builder
        // registered.
        this.builder.onActivityResult(requestCode, resultCode, data);
    }

    public void verifyPhoneNumber(String phoneNumber, final OnVerificationCallback verificationCallback) {
        // A new verifier is made on each call. On success it delivers the PhoneAuthCredential, on
        // failure the message, and both go straight to the caller's callback.
        FirebasePhoneNumberVerifier firebasePhoneNumberVerifier = new FirebasePhoneNumberVerifier(activity);
        firebasePhoneNumberVerifier.verify(phoneNumber, new OnVerificationCallback() {
            @Override
            public void onSuccess(PhoneAuthCredential credential) {
                verificationCallback.onSuccess(credential);
            }

            @Override
            public void onFailed(String message) {
                verificationCallback.onFailed(message);
            }
        });
    }
}
