// Stand-in for the Facebook SDK's com.facebook.AccessToken (a sign-in service that can't be had here).
package com.facebook;

/**
 * A login's token. Its text is an unsigned JWT ("alg": "none") whose payload is the profile typed
 * into the login form (id, name, first_name, last_name, email, gender, birthday, picture), which
 * the Graph stand-in answers from.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; the SDK also persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
