/*
 * Copies a signed-in Google account's e-mail, given and family names and photo URL into a new
 * User, the profile an IDataHandle hands to callers such as Navigator.
 */
package ixmelio.io.component.authenticator.core.datahandle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import ixmelio.io.component.authenticator.ui.model.User;

/**
 * Takes the profile of a signed-in Google account into a User.
 */
public class GmailDataHandle implements IDataHandle {

    private GoogleSignInAccount account;

    public GmailDataHandle(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    public User getUserData() {
        User user = new User();
        user.setEmail(account.getEmail());
        user.setFirstName(account.getGivenName());
        user.setLastName(account.getFamilyName());
        // The account may have no photo, so toString is only called on a URL that exists;
        // otherwise photoUrl stays null.
        if (account.getPhotoUrl() != null)
            user.setPhotoUrl(account.getPhotoUrl().toString());
        return user;
    }
}
