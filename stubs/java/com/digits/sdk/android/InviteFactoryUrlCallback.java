// Replacement for Digits' InviteFactoryUrlCallback: receives the url an InvitesFactory made.
package com.digits.sdk.android;

public interface InviteFactoryUrlCallback {
    void success(String url);
}
