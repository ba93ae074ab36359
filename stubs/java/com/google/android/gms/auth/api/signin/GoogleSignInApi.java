// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInApi (a sign-in service; Play services is not on these machines).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/** Opens GoogleSignInActivity, a form, and reads the account it returns. */
public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        return new Intent(client.getContext(), GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail)
                .putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    /** A cancelled form (no data) gives an unsuccessful result with no account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(GoogleSignInActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        String photo = data.getStringExtra(GoogleSignInActivity.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(GoogleSignInActivity.EXTRA_ID),
                data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInActivity.EXTRA_GIVEN_NAME),
                data.getStringExtra(GoogleSignInActivity.EXTRA_FAMILY_NAME),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
