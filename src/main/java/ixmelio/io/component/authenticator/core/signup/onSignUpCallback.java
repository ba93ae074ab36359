/*
 * Hook run on successful sign-up, before the manager is told.
 */
package ixmelio.io.component.authenticator.core.signup;

public interface onSignUpCallback {
    void onSuccess();
}
