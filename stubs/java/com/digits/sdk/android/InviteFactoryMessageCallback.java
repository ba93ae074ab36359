// Replacement for Digits' InviteFactoryMessageCallback: receives the message an InvitesFactory made.
package com.digits.sdk.android;

public interface InviteFactoryMessageCallback {
    void success(String message);
}
