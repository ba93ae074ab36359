/*
 * Hosts the sign-in screen and routes each way of signing in. The e-mail button goes straight to
 * the presenter, while the Google and Facebook buttons first hand off to those SDKs and come back
 * through onActivityResult. Facebook's callback then reads the profile from the Graph API before
 * the presenter gets the token and fields; Google's result goes to the presenter directly. The
 * presenter answers through the view methods at the end, which toggle the form, show messages or
 * open the main screen. The form is disabled at each hand-off and re-enabled on the cancel and
 * failure paths handled here.
 */
package io.ixmelio.sawacar.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sellenex.architecture.core.BaseActivity;

import org.json.JSONObject;

import java.util.Arrays;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.register.RegisterActivity;
import io.ixmelio.sawacar.util.Utility;

/**
 * The sign-in screen: e-mail and password, a Google account, a Facebook account, or the way to
 * sign up. LoginPresenter does the signing in; a signed-in user goes on to the main screen.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {

    /**
     * The request code that marks the Google result in onActivityResult; results with other codes
     * skip that branch.
     */
    private static final int RC_GOOGLE_SIGN_IN = 1;

    private LoginContract.Presenter mPresenter;
    private View mForm;
    private EditText mEmailEt, mPasswordEt;
    private ProgressBar mProgressBar;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mCallbackManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initializeViewsAndData() {
        mForm = findViewById(R.id.login_form);
        mEmailEt = findViewById(R.id.login_email);
        mPasswordEt = findViewById(R.id.login_password);
        mProgressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.btn_sign_in).setOnClickListener(this);
        findViewById(R.id.btn_google).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.tv_create_account).setOnClickListener(this);

        mPresenter = new LoginPresenter(this, this, mForm);

        // Google asks for an ID token for the app's Firebase project, which Firebase signs in with.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The client is built but not connected here; each Google click takes a fresh sign-in
        // intent from it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();

        // This manager must be the one given results in onActivityResult, or Facebook's result
        // never reaches the callback below.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success only starts the profile read; the form stays disabled meanwhile.
                readFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook dialog re-enables the form and shows no message.
                changeLayoutState(mForm, true);
            }

            @Override
            public void onError(FacebookException error) {
                changeLayoutState(mForm, true);
                loginError(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                mPresenter.verifyDataAndSignIn(mEmailEt, mPasswordEt);
                break;
            case R.id.btn_google:
                // Disabling the form first stops a second tap while the Google screen is open; the
                // result branch re-enables it on failure.
                changeLayoutState(mForm, false);
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_GOOGLE_SIGN_IN);
                break;
            case R.id.btn_facebook:
                changeLayoutState(mForm, false);
                // Birthday and gender need these extra permissions; without them the Graph reply
                // lacks those fields, and they are read as null.
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList("public_profile", "email", "user_birthday", "user_gender"));
                break;
            case R.id.tv_create_account:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's manager returns true when the result belongs to it; then neither the Google
        // branch nor the presenter sees it.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google gives neither gender nor birth date; the complete-profile form asks them.
                mPresenter.signInWithGoogle(result.getSignInAccount(), null, null);
            } else {
                // A failed or cancelled Google sign-in shows no message; it only gives the form
                // back.
                changeLayoutState(mForm, true);
            }
        }
        // Every result Facebook did not claim reaches the presenter too, including Google's after
        // the branch above.
        mPresenter.setupOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks Facebook's Graph for the profile the complete-profile form is filled with, then signs
     * in to Firebase with the token.
     */
    private void readFacebookProfile(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null Graph object is swapped for an empty one, so every optString below gives
                // null instead of throwing.
                JSONObject profile = object != null ? object : new JSONObject();
                JSONObject picture = profile.optJSONObject("picture");
                // The picture URL sits at picture.data.url; if either level is missing, the URL
                // passed on is null.
                JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
                mPresenter.signInWithFacebook(token,
                        profile.optString("birthday", null),
                        profile.optString("first_name", null),
                        profile.optString("last_name", null),
                        pictureData != null ? pictureData.optString("url", null) : null,
                        profile.optString("gender", null),
                        profile.optString("email", null));
            }
        });
        Bundle parameters = new Bundle();
        // Graph returns only the fields named here, so every key read in the callback must be in
        // this list.
        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,picture");
        request.setParameters(parameters);
        // The request runs asynchronously, so this method returns before the profile arrives.
        request.executeAsync();
    }

    @Override
    public void changeLayoutState(View rootView, boolean enabled) {
        // One flag drives both the form and the spinner, so the spinner is shown exactly while the
        // form is disabled.
        Utility.setEnabled(rootView, enabled);
        mProgressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void loginError(String message) {
        // Sign-in errors use the long duration, while empty-field notices below use the short one.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loginSuccessful() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the sign-in screen, so pressing Back on the main screen does not return
        // here.
        finish();
    }

    @Override
    public void dataEmpty(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
