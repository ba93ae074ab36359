// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth sign-in stand-in): the
// ID token (an unsigned JWT from the Google Sign-In stand-in) names the Google account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        // Both null passes here; Firebase throws.
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken, null);
    }
}
