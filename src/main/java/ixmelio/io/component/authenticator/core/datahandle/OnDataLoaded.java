/*
 * Callback that receives a loaded User on success.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

public interface OnDataLoaded {

    void onSuccess(User user);
}
