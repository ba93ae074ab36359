// Stand-in for com.google.firebase.auth.EmailAuthProvider (Firebase Auth sign-in stand-in).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String email, @NonNull String password) {
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
