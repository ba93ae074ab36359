/*
 * Base for sign-up flows: holds the Authenticator that subclasses call and leaves signUp, with its
 * callback, to them.
 */
package ixmelio.io.component.authenticator.core.signup;

import ixmelio.io.component.authenticator.core.authenticate.Authenticator;

public abstract class BaseSignUpAuth {

    Authenticator authenticator;

    public BaseSignUpAuth(Authenticator authenticator) {
        this.authenticator = authenticator;

    }

    public abstract void signUp(onSignUpCallback callback);

}
