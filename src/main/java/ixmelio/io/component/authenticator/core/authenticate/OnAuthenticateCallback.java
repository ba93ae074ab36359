/*
 * Reports an authentication result as the signed-in uid or a failure message.
 */
package ixmelio.io.component.authenticator.core.authenticate;

public interface OnAuthenticateCallback {
    void onSuccess(String uid);

    void onFailed(String message);
}
