// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth sign-in stand-in): the
// access token (an unsigned JWT from the Facebook stand-in) names the Facebook account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken, null);
    }
}
