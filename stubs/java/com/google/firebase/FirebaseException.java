// Stand-in for com.google.firebase.FirebaseException (Firebase common): the base of the Firebase
// stand-ins' checked failures (auth, storage) and of PhoneAuthProvider's onVerificationFailed.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
