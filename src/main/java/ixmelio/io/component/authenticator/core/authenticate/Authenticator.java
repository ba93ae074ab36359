/*
 * Serializable set of sign-in operations, one per provider: email and password (login or account
 * creation), a phone credential, a Facebook access token or a Google ID token. Results come back
 * as a uid or a message through OnAuthenticateCallback, and phone login also has a variant that
 * reports to a PhoneNumberLoginCallBack.
 */
package ixmelio.io.component.authenticator.core.authenticate;

import com.facebook.AccessToken;
import com.google.firebase.auth.PhoneAuthCredential;

import java.io.Serializable;

import ixmelio.io.component.authenticator.core.login.PhoneNumberLoginCallBack;

public interface Authenticator extends Serializable {

    void loginWithEmailAndPassword(String email, String password, OnAuthenticateCallback authenticateCallback);

    void createUserWithEmailAndPassword(String email, String password, OnAuthenticateCallback authenticateCallback);

    void loginWithPhoneNumber(PhoneAuthCredential credential, OnAuthenticateCallback authenticateCallback);

    void loginWithPhoneNumber(PhoneAuthCredential credential, PhoneNumberLoginCallBack authenticateCallback);

    void loginWithFacebook(final AccessToken token, OnAuthenticateCallback callback);

    void loginWithGmail(final String idToken, OnAuthenticateCallback callback);


}
