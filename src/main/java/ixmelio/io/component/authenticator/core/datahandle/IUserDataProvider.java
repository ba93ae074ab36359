/*
 * Gives a locally held User at once, or loads one by id and delivers it through a callback.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

public interface IUserDataProvider {

    User getUserLocal();
    void loadUserFromDB(String userId, OnDataFetched callback);
}
