/*
 * Result of phone verification: a PhoneAuthCredential on success, or an error message.
 */
package ixmelio.io.component.authenticator.core.verification;

import com.google.firebase.auth.PhoneAuthCredential;

public interface OnVerificationCallback {

    void  onSuccess(PhoneAuthCredential credential);
    void onFailed(String errorMessage);

}
