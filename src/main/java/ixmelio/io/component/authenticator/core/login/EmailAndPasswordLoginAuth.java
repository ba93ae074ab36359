/*
 * Signs in with the email and password typed into two fields when the given button is clicked. The
 * input passes through the default validator first and then goes to the authenticator. The
 * authenticator's success uid or failure cause is forwarded to the authentication manager.
 */
package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.validator.DefaultEmailAndPasswordValidator;
import ixmelio.io.component.authenticator.core.validator.EmailAndPasswordValdiator;

public class EmailAndPasswordLoginAuth extends LoginAuthCallback{
    EmailAndPasswordValdiator validator= new DefaultEmailAndPasswordValidator();
    EditText password,email;
    AuthenticationManager manager;

    public EmailAndPasswordLoginAuth(Authenticator authenticator, AuthenticationManager manager, EditText email, EditText password, Button loginBut, Activity activity) {
        // The base class navigator stays null in this flow.
        super(authenticator, activity,null);
        this.email=email;
        this.password=password;
        this.manager=manager;

        loginBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

    }

    @Override
    public void login() {
        String mail= email.getText().toString();
        String pass= password.getText().toString();
        // When either check fails, nothing is called, so the manager hears no failure and this
        // method gives the user no feedback.
        if(validator.validateEmail(mail) && validator.validatePassword(pass)) {
            authenticator.loginWithEmailAndPassword(mail, pass, new OnAuthenticateCallback() {
                @Override
                public void onSuccess(String uid) {
                    manager.onSocialSuccess(uid);
                }

                @Override
                public void onFailed(String cause) {
                    manager.onFail(cause);
                }
            });
        }
    }

    /**
     * This flow starts no activity, so there is no result to handle.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {

    }

}
