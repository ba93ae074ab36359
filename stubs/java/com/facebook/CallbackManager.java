// Stand-in for the Facebook SDK's com.facebook.CallbackManager (a sign-in service that can't be had here).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands the activity results of the SDK's screens to the callbacks registered for them. */
public final class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** True when the result was one of the SDK's and went to its callback. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        return handler != null && handler.onActivityResult(resultCode, data);
    }

    /** Used by LoginManager.registerCallback. */
    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
