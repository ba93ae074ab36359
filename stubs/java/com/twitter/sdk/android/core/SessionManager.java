// Stand-in for the Twitter Kit core's SessionManager: holds the active session in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
