/*
 * Supplies a User built from a sign-in provider's profile data, and may block while doing so.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import ixmelio.io.component.authenticator.ui.model.User;

public interface IDataHandle {
    User getUserData() throws InterruptedException;
}
