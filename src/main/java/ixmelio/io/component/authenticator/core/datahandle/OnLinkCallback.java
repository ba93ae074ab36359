/*
 * Reports whether a link attempt succeeded or failed, with a message.
 */
package ixmelio.io.component.authenticator.core.datahandle;

public interface OnLinkCallback {

    void onSuccess(String msg);
    void onFailed(String msg);
}
