/*
 * Phone verification contract: start it with a callback, send a code from a credential, or resend.
 */
package ixmelio.io.component.authenticator.core.verification;

import com.google.firebase.auth.PhoneAuthCredential;

public interface Verifier {

    void verify(String phoneNumber, OnVerificationCallback callback);

    void sendCode(PhoneAuthCredential credential);

    void resendCode();



}
