// Stand-in for Digits' ContactsClient, which keeps a user's invites on Digits' servers: here the
// invites are kept in memory, per signed-in user, and answers arrive on the main thread.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.digits.sdk.android.models.Invite;
import com.digits.sdk.android.models.Invites;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsClient {
    private final SessionManager<DigitsSession> sessionManager;
    private final Set<Invite> invites = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ContactsClient(SessionManager<DigitsSession> sessionManager) {
        this.sessionManager = sessionManager;
    }

    /** Answers the active user's pending invites. */
    public void lookupPendingInvites(final Callback<Invites> callback) {
        final DigitsSession session = sessionManager.getActiveSession();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("No active Digits session"));
                    return;
                }
                final List<Invite> pending = new ArrayList<>();
                for (Invite invite : invites) {
                    if (Long.valueOf(session.getId()).equals(invite.inviterId)
                            && invite.inviteStatus == Invite.Status.PENDING) {
                        pending.add(invite);
                    }
                }
                callback.success(new Result<>(new Invites(pending)));
            }
        });
    }

    /** Records a pending invite of the active user for each number; answers number -> recorded. */
    public void recordInvites(final String[] phoneNumbers, final Callback<Map<String, Boolean>> callback) {
        final DigitsSession session = sessionManager.getActiveSession();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("No active Digits session"));
                    return;
                }
                final Map<String, Boolean> recorded = new HashMap<>();
                for (String phoneNumber : phoneNumbers) {
                    recorded.put(phoneNumber, invites.add(
                            new Invite(session.getId(), phoneNumber, Invite.Status.PENDING)));
                }
                callback.success(new Result<>(recorded));
            }
        });
    }
}
