// Replacement for Digits' event details of the find-friends screen being shown.
package com.digits.sdk.android.events;

public class FindFriendsScreenImpressionDetails {
    public final boolean isDigitsUser;

    public FindFriendsScreenImpressionDetails(boolean isDigitsUser) {
        this.isDigitsUser = isDigitsUser;
    }
}
