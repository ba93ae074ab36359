// Stand-in for Digits (com.digits.sdk.android.Digits), Twitter's phone sign-in service: accounts
// and the session live in memory, and phone verification completes without an SMS.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class Digits {
    /** Result extra of InviteActivity: the ArrayList of Invites known in the screen. */
    public static final String EXTRA_INVITES = "com.digits.sdk.android.EXTRA_INVITES";

    private static final SessionManager<DigitsSession> sessionManager = new SessionManager<>();
    /** Accounts by phone number: a number keeps its user id across sign-ins. */
    private static final Map<String, Long> accounts = new HashMap<>();
    private static final Digits instance = new Digits();

    private final DigitsEventCollector digitsEventCollector = new DigitsEventCollector();
    private final ContactsClient contactsClient = new ContactsClient(sessionManager);

    public static Digits getInstance() {
        return instance;
    }

    public DigitsEventCollector getDigitsEventCollector() {
        return digitsEventCollector;
    }

    public ContactsClient getContactsClient() {
        return contactsClient;
    }

    public static SessionManager<DigitsSession> getSessionManager() {
        return sessionManager;
    }

    public static boolean isDigitsUser() {
        return sessionManager.getActiveSession() != null;
    }

    public static void clearActiveSession() {
        sessionManager.clearActiveSession();
    }

    /**
     * Verifies the config's phone number (no SMS is sent), makes it the active session and
     * answers the config's callback on the main thread.
     */
    public static void authenticate(final AuthConfig authConfig) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String phoneNumber = authConfig.phoneNumber;
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    authConfig.authCallback.failure(new DigitsException("No phone number to verify"));
                    return;
                }
                Long id = accounts.get(phoneNumber);
                if (id == null) {
                    id = (long) accounts.size() + 1;
                    accounts.put(phoneNumber, id);
                }
                final DigitsSession session = new DigitsSession(id);
                sessionManager.setActiveSession(session);
                authConfig.authCallback.success(session, phoneNumber);
            }
        });
    }
}
