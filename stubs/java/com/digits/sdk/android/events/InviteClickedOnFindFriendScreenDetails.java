// Replacement for Digits' event details of an invite button clicked on the find-friends screen.
package com.digits.sdk.android.events;

public class InviteClickedOnFindFriendScreenDetails {
    public final boolean hasDigitsSession;

    public InviteClickedOnFindFriendScreenDetails(boolean hasDigitsSession) {
        this.hasDigitsSession = hasDigitsSession;
    }
}
