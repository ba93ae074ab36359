/*
 * Callback pair that reports whether an add succeeded or failed.
 */
package ixmelio.io.component.authenticator.core.login;

public interface PhoneNumberLoginCallBack {
    void onAddWithFailure();
    void onAddSuccessfully();
}
