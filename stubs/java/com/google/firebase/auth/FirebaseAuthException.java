// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Auth sign-in stand-in):
// a failed auth call, with Firebase's error code ("ERROR_...") and message.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
