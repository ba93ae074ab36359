/*
 * Receives the final sign-in outcome: a User or a failure reason.
 */
package ixmelio.io.component.authenticator.core;

import ixmelio.io.component.authenticator.ui.model.User;

public interface OnAuthListener {
    void onSuccess(User user);

    void onFailed(String reason);
}
