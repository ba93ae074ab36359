// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth sign-in stand-in): a
// verification id with the code sent for it (see PhoneAuthProvider).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId, smsCode);
    }

    @Nullable
    public String getSmsCode() {
        return secret;
    }
}
