// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth sign-in stand-in): what a
// provider vouches for: e-mail and password, a Google or Facebook token, or a phone code.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class AuthCredential {
    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }
}
