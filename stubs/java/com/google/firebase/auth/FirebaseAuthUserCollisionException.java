// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase Auth sign-in stand-in):
// an e-mail or credential already used by another account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String message) {
        super(errorCode, message);
    }
}
