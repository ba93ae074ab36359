/*
 * Signs up by phone number in two async steps: the Verifier turns the typed number into a
 * PhoneAuthCredential, then the Authenticator signs in with it. On success the optional callback
 * runs and then the manager is told; a failure at either step goes to the manager's onFail.
 */
package ixmelio.io.component.authenticator.core.signup;

import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthCredential;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.verification.OnVerificationCallback;
import ixmelio.io.component.authenticator.core.verification.Verifier;

public class PhoneNumberSignUpAuth extends BaseSignUpAuth {

    private EditText phoneNumber;
    private AuthenticationManager manager;
    private Verifier verifier;

    public PhoneNumberSignUpAuth(Authenticator authenticator, AuthenticationManager manager, Verifier verifier, EditText phoneNumber) {
        super(authenticator);
        this.phoneNumber = phoneNumber;
        this.manager = manager;
        this.verifier = verifier;
    }


    @Override
    public void signUp(onSignUpCallback callback) {
        // The number is read once when signUp runs and passed on unchanged; no formatting or check
        // is done here.
        String phone = phoneNumber.getText().toString();

        verifier.verify(phone, new OnVerificationCallback() {
            @Override
            public void onSuccess(PhoneAuthCredential credential) {
                authenticator.loginWithPhoneNumber(credential, new OnAuthenticateCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        if (callback !=null){
                            callback.onSuccess();
                        }
                        manager.onSuccessNormal(userId);
                    }

                    @Override
                    public void onFailed(String message) {
                        // The manager hears every failure, including the one that leads to a
                        // resend.
                        manager.onFail(message);

                        // An invalid sms code triggers a new one being sent
                        if (message.equals("The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure use the verification code provided by the user")) {
                            // The match is against the whole message text exactly, so any other
                            // wording sends no new code.
                            verifier.resendCode();
                        }


                    }
                });

            }

            @Override
            public void onFailed(String message) {
                // Verification failures stop here: no sign-in is tried and the callback is not
                // called.
                manager.onFail(message);
            }
        });


    }


}
