/*
 * Callback that receives whether a user id has no stored record yet.
 */
package ixmelio.io.component.authenticator.core.datahandle;

public interface FirstTimeCallback {
    void isFirstTime(boolean firstTime) throws InterruptedException;
}
