/*
 * Builds Firebase AuthCredential objects for each sign-in method by handing the inputs to the
 * matching Firebase provider. Callers can then ask for a credential through the generic interface
 * without touching the provider classes.
 */
package ixmelio.io.component.authenticator.core.credentials;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;

public class FirebaseAuthCredential implements IAuthCredential<AuthCredential> {

    @Override
    public AuthCredential getGmailAuthCredential(String token) {
        // Only the ID token is passed; the access-token argument is null, so the credential rests
        // on the ID token alone.
        return GoogleAuthProvider.getCredential(token, null);
    }

    @Override
    public AuthCredential getFacebookAuthCredential(String token) {
        return FacebookAuthProvider.getCredential(token);
    }

    @Override
    public AuthCredential getEmailAndPasswordAuthCredential(String email, String password) {
        return EmailAuthProvider.getCredential(email, password);
    }

    @Override
    public AuthCredential getPhoneNumberAuthCredential(String verificationId, String code) {
        return PhoneAuthProvider.getCredential(verificationId,code);
    }
}
