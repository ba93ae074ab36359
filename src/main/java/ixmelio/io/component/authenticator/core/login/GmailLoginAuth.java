/*
 * Runs Google sign-in. A click launches the Google sign-in activity, and the host activity must
 * pass its results into onActivityResult, which turns them into a Firebase login. On success, the
 * manager first gets this navigator and a data handle built from the Google account. The ID token
 * then goes to the authenticator, whose callback reports the uid or the failure cause back to the
 * manager.
 */
package ixmelio.io.component.authenticator.core.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;

import ixmelio.io.component.authenticator.core.AuthenticationManager;
import ixmelio.io.component.authenticator.core.authenticate.Authenticator;
import ixmelio.io.component.authenticator.core.authenticate.OnAuthenticateCallback;
import ixmelio.io.component.authenticator.core.datahandle.GmailDataHandle;
import ixmelio.io.component.authenticator.core.datahandle.Navigator;

public class GmailLoginAuth extends LoginAuthCallback implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that tags the sign-in activity; onActivityResult ignores any result that
     * carries another code.
     */
    private static final int RC_SIGN_IN = 1;
    Navigator navigator;
    AuthenticationManager manager;
    GoogleSignInOptions gso;
    GoogleApiClient googleApiClient;

    public GmailLoginAuth(Authenticator authenticator, AuthenticationManager manager, Navigator navigator, Button loginBut, String webClientId, Activity activity) {
        super(authenticator, activity, null);
        this.navigator = navigator;
        this.manager = manager;

        // loginWithGmail later receives the ID token requested here for the web client id; without
        // requestIdToken, the account's ID token would be null.
        gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build();

        // The client carries gso, so the sign-in intent uses these options.
        googleApiClient = new GoogleApiClient
                .Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        loginBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    @Override
    public void login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult signInResult) {
        Log.d("SS", "handleSignInResult:" + signInResult.isSuccess());
        // A failed or cancelled sign-in goes to the manager with its status code's name.
        if (signInResult.isSuccess()) {
            GoogleSignInAccount account = signInResult.getSignInAccount();
            // The navigator and data handle are set before loginWithGmail, so they are already in
            // place when the authenticator's callback reaches the manager.
            manager.setNavigator(navigator);
            manager.setDataHandle(new GmailDataHandle(account));
            authenticator.loginWithGmail(account.getIdToken(), new OnAuthenticateCallback() {
                @Override
                public void onSuccess(String uid) {
                    manager.onSocialSuccess(uid);
                }

                @Override
                public void onFailed(String cause) {
                    manager.onFail(cause);
                }
            });
        } else {
            manager.onFail(CommonStatusCodes.getStatusCodeString(signInResult.getStatus().getStatusCode()));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // A result with request code 2 is ignored. Code 1 is parsed from data whatever res says,
        // because success is read from the parsed result.
        if (req == RC_SIGN_IN) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(signInResult);
        }
    }


}
