/*
 * Part of the backend stand-in (see BackendServer): the push service's send call. A message for a
 * topic is handed to that topic's subscribers through the Firebase Messaging stand-in.
 */
package io.ixmelio.backendstub;

import android.content.Context;

import java.util.Map;

final class Push {
    private Push() {
    }

    /** Hands data to the subscribers of topic; answers how many got it. */
    static int send(Context context, String topic, Map<String, String> data) {
        return 0;
    }
}
