// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount (a sign-in service; Play services is not on these machines).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The account typed into GoogleSignInActivity. */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String email, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Null unless the options asked for one. Else an unsigned JWT ("alg": "none") whose payload
     * holds sub (the account id), aud (the server client id), email, name, given_name,
     * family_name and picture.
     */
    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        // Built from the two names, so it gives an empty string when both are missing; Play
        // services returns null.
        return ((givenName == null ? "" : givenName) + " " + (familyName == null ? "" : familyName)).trim();
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
