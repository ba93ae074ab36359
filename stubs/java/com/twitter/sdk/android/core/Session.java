// Stand-in for the Twitter Kit core's Session: a signed-in user, known by its id.
package com.twitter.sdk.android.core;

public class Session {
    private final long id;

    public Session(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
