/*
 * Declares one factory method per sign-in method, each returning a credential of the caller-chosen
 * type T.
 */
package ixmelio.io.component.authenticator.core.credentials;

public interface IAuthCredential<T> {

    T getGmailAuthCredential(String token);
    T getFacebookAuthCredential(String token);
    T getEmailAndPasswordAuthCredential(String email,String password);
    T getPhoneNumberAuthCredential(String verificationId, String code);

}
