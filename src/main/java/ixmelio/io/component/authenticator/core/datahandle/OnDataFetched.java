/*
 * Receives the User produced by a database read.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

public interface OnDataFetched {
    void onSuccess(User user);
}
