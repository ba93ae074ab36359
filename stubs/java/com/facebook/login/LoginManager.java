// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (a sign-in service that can't be had here).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/** Login opens FacebookLoginActivity, a form, and signs in the profile typed there. */
public class LoginManager {
    /** The request code the SDK's login screen is started with (0xface). */
    static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The result must be forwarded from the activity's onActivityResult to CallbackManager. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored here; the Facebook SDK asks the user for them.
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.hasExtra(FacebookLoginActivity.EXTRA_TOKEN)) {
                    AccessToken token = new AccessToken(data.getStringExtra(FacebookLoginActivity.EXTRA_TOKEN),
                            data.getStringExtra(FacebookLoginActivity.EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    // This never calls onError, which the SDK uses for failures.
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
