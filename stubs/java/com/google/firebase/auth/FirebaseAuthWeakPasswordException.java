// Stand-in for com.google.firebase.auth.FirebaseAuthWeakPasswordException (Firebase Auth sign-in
// stand-in): a password shorter than 6 characters.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(@NonNull String errorCode, @NonNull String message) {
        super(errorCode, message);
    }
}
