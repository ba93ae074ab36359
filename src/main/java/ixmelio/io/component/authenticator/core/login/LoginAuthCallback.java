/*
 * Base class for login flows that also need the host activity's results. It adds a public
 * navigator, which may be null, and requires each subclass to handle onActivityResult.
 */
package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;
import android.content.Intent;

import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;

public abstract  class LoginAuthCallback extends BaseLoginAuth{
    public Navigator navigator;

    public LoginAuthCallback(Authenticator authenticator, Activity activity, Navigator navigator) {
        super(authenticator, activity);
        this.navigator = navigator;
    }

    abstract public void onActivityResult(int req, int res, Intent data);

}
