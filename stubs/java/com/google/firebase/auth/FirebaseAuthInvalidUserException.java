// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (Firebase Auth sign-in stand-in):
// no account for the e-mail, or the credentials belong to another user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(@NonNull String errorCode, @NonNull String message) {
        super(errorCode, message);
    }
}
