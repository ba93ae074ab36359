/*
 * Contract for the user store: a first-time check and a read, both answered through callbacks,
 * plus a write.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

public interface IDBHandler {
    void checkFirstTime(final String userID, final FirstTimeCallback callback);
    User getUser(String id, OnDataFetched dataFetched);

    void setUser(User user);



}
