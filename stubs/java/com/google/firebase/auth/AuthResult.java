// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth sign-in stand-in).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
