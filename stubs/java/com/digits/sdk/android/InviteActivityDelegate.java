// Replacement for Digits' InviteActivityDelegate: what InviteActivity hands its work to.
package com.digits.sdk.android;

public interface InviteActivityDelegate {
    void init();

    void onBackPressed();
}
