package ixmelio.io.component.authenticator.core.validator;

import android.util.Patterns;

/**
 * An e-mail address of the usual form, and a password of at least six characters (Firebase's
 * minimum).
 */
public class DefaultEmailAndPasswordValidator implements EmailAndPasswordValdiator {

    private static final int MIN_PASSWORD_LENGTH = 6;

    @Override
    public Boolean validateEmail(String email) {
        // Null is rejected here because the matcher would throw on it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public Boolean validatePassword(String password) {
        // The length is counted in UTF-16 chars without trimming, so six spaces pass.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
