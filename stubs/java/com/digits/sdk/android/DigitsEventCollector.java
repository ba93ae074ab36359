// Stand-in for Digits' DigitsEventCollector, which reports screen events to Digits' analytics:
// here the events go to Logcat.
package com.digits.sdk.android;

import android.util.Log;

import com.digits.sdk.android.events.FindFriendsScreenImpressionDetails;
import com.digits.sdk.android.events.InviteClickedOnFindFriendScreenDetails;

public class DigitsEventCollector {
    private static final String TAG = "DigitsEvents";

    public void findFriendsScreenImpression(FindFriendsScreenImpressionDetails details) {
        Log.d(TAG, "find friends screen shown, digits user: " + details.isDigitsUser);
    }

    public void inviteClickedOnFindFriendScreen(InviteClickedOnFindFriendScreenDetails details) {
        Log.d(TAG, "invite clicked, digits session: " + details.hasDigitsSession);
    }
}
