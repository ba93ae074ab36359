/*
 * Runs Facebook sign-in for a login screen. The constructor registers an SDK callback and wires
 * the button to login(), which opens the SDK's permission request. The SDK's answer reaches the
 * callback only once onActivityResult feeds it to the callback manager. On success the access
 * token signs in through the authenticator, and the outcome goes to the AuthenticationManager.
 */
package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.datahandle.FacebookDataHandle;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;

/**
 * Facebook sign-in: the SDK's login screen returns through onActivityResult with an access token,
 * which then signs in through the authenticator.
 */
public class FacebookLoginAuth extends LoginAuthCallback {

    private AuthenticationManager manager;
    /**
     * Receives the SDK's activity results; the FacebookCallback registered below fires only from
     * results passed in through onActivityResult.
     */
    private CallbackManager callbackManager;

    public FacebookLoginAuth(Authenticator authenticator, AuthenticationManager manager, Navigator navigator, Button loginBut, Activity activity) {
        super(authenticator, activity, navigator);
        this.manager = manager;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The navigator and a data handle reading this token are set on the manager before
                // authenticating, so onSocialSuccess can build the new user's profile from them.
                manager.setNavigator(FacebookLoginAuth.this.navigator);
                manager.setDataHandle(new FacebookDataHandle(loginResult.getAccessToken()));
                FacebookLoginAuth.this.authenticator.loginWithFacebook(loginResult.getAccessToken(), new OnAuthenticateCallback() {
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

            // A cancelled dialog calls nothing on the manager, so the screen simply stays as it
            // was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // SDK errors reach the manager with only the exception's message as the cause.
                manager.onFail(error.getMessage());
            }
        });

        // A click only starts the SDK flow; the result comes back later through onActivityResult.
        loginBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * Asks for the profile fields FacebookDataHandle reads.
     */
    @Override
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email", "user_gender", "user_birthday"));
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // Must receive the hosting activity's results, or the login never completes.
        callbackManager.onActivityResult(req, res, data);
    }
}
