/*
 * Takes a Firebase credential to link and reports the outcome through a callback.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import com.google.firebase.auth.AuthCredential;

public interface ILinker {

    void link(AuthCredential credential, OnLinkCallback callback);
}
