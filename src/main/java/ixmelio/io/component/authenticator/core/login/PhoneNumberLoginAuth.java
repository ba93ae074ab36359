/*
 * Signs in by phone number in two stages: a click sends the typed number to the verifier, and a
 * verified credential then goes to the authenticator. Before logging in, the manager is given the
 * first-time navigator and a data handle built from the number. Success and every failure reach
 * the manager. A login failure whose cause matches the invalid-code string also asks the verifier
 * to resend.
 */
package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthCredential;

import ixmelio.io.component.authenticator.R;
import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;
import ixmelio.io.component.authenticator.core.datahandle.PhoneNumberDataHandle;
import ixmelio.io.component.authenticator.core.verification.FirebasePhoneNumberVerifier;
import ixmelio.io.component.authenticator.core.verification.OnVerificationCallback;

public class PhoneNumberLoginAuth extends LoginAuthCallback {

    private FirebasePhoneNumberVerifier verifier;
    private EditText phoneNumber;
    private AuthenticationManager manager;
    /**
     * Holds the same navigator that the base class stores in its public field, and is the one set
     * on the manager.
     */
    private Navigator firstTimeHandler;


    public PhoneNumberLoginAuth(Authenticator authenticator, AuthenticationManager manager, FirebasePhoneNumberVerifier verifier, Navigator firstTimeHandler,
                                Activity activity, EditText phoneNumber, Button button) {
        super(authenticator, activity, firstTimeHandler);
        this.phoneNumber = phoneNumber;
        this.firstTimeHandler = firstTimeHandler;
        this.manager = manager;
        this.verifier = verifier;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();

            }
        });


    }

    /**
     * Phone verification starts no activity here, so there is no result to handle.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
    }

    @Override
    public void login() {
        // The number is read once per click and used as typed, with no validation before verify.
        String number = phoneNumber.getText().toString();
        verifier.verify(number, new OnVerificationCallback() {
            @Override
            public void onSuccess(PhoneAuthCredential credential) {
                manager.setNavigator(firstTimeHandler);
                manager.setDataHandle(new PhoneNumberDataHandle(number));
                authenticator.loginWithPhoneNumber(credential, new OnAuthenticateCallback() {
                    @Override
                    public void onSuccess(String uid) {
                        manager.onSocialSuccess(uid);
                    }

                    @Override
                    public void onFailed(String cause) {
                        manager.onFail(cause);
                        Log.v("verify Failed ",cause);
                        // a wrong code triggers sending a new one
                        if(cause.equals(getActivity().getString(R.string.invalid_code))){
                            verifier.resendCode();
                        }

                    }
                });
            }

            @Override
            public void onFailed(String cause) {
                // Verification failures only reach the manager; no login is attempted and no code
                // is resent.
                manager.onFail(cause);
            }
        });

    }


}
