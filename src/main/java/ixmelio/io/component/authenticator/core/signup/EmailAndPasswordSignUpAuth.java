/*
 * Runs email-and-password sign-up from form fields: validates both inputs, checks that the
 * confirmation matches, then asks the Authenticator to create the user and reports every outcome
 * to the AuthenticationManager. Clicking the signup button starts it with no callback, so on that
 * path only the manager hears the result.
 */
package ixmelio.io.component.authenticator.core.signup;

import android.widget.Button;
import android.widget.EditText;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.validator.DefaultEmailAndPasswordValidator;
import ixmelio.io.component.authenticator.core.validator.EmailAndPasswordValdiator;

/**
 * Signs up with the email and password fields when the signup button is clicked; the password must
 * match confirmPassword.
 */
public class EmailAndPasswordSignUpAuth extends BaseSignUpAuth {

    private AuthenticationManager manager;
    /**
     * The validator is fixed to the default one; no constructor or setter replaces it.
     */
    private EmailAndPasswordValdiator validator = new DefaultEmailAndPasswordValidator();

    private EditText email, password, confirmPassword;
    private Button signup;

    public EmailAndPasswordSignUpAuth(Authenticator authenticator, AuthenticationManager manager, EditText email, EditText password, EditText confirmPassword, Button signup) {
        super(authenticator);
        this.manager = manager;
        this.email = email;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.signup = signup;
        // The click listener set here passes null, so signUp has to cope with a missing callback.
        signup.setOnClickListener(view -> signUp(null));
    }

    @Override
    public void signUp(onSignUpCallback callback) {
        String emailText = email.getText().toString();
        String passwordText = password.getText().toString();

        // The confirmation is compared only when both fields pass the format checks; otherwise one
        // of the three branches below picks the message. Example: a valid email with a bad
        // password fails this test and the next one, so it reports the password format.
        if (validator.validateEmail(emailText) && validator.validatePassword(passwordText)) {
            if (!passwordText.equals(confirmPassword.getText().toString())) {
                manager.onFail("Passwords do not match");
                return;
            }
            authenticator.createUserWithEmailAndPassword(emailText, passwordText, new OnAuthenticateCallback() {
                @Override
                public void onSuccess(String userId) {
                    // The caller's callback runs before the manager is told of success.
                    if (callback != null)
                        callback.onSuccess();
                    manager.onSuccessNormal(userId);
                }

                @Override
                public void onFailed(String error) {
                    manager.onFail(error);
                }
            });

        } else if (!validator.validateEmail(emailText) && !validator.validatePassword(passwordText)) {

            manager.onFail("Wrong email address and password format");

        } else if (!validator.validatePassword(passwordText)) {

            manager.onFail("Wrong password format");

        } else if (!validator.validateEmail(emailText)) {

            manager.onFail("Wrong email address format");

        }
    }
}
