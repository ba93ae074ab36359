package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;

import ixmelio.io.component.authenticator.core.authenticate.Authenticator;

/**
 * One sign-in method of a login screen; subclasses wire their views and run login() through the
 * shared authenticator.
 */
public abstract class BaseLoginAuth {

    /**
     * Package-private so that the subclasses in this package use the shared authenticator and
     * activity directly.
     */
    Authenticator authenticator;
    Activity activity;

    public BaseLoginAuth(Authenticator authenticator, Activity activity) {
        this.authenticator = authenticator;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void login();
}
