/*
 * Part of the backend stand-in (see BackendServer): the push service's send call. A message for a
 * topic is handed to that topic's subscribers through the Firebase Messaging stand-in.
 */
package io.ixmelio.backendstub;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

final class Push {
    private Push() {
    }

    /** Hands data to the app's messaging service when topic is subscribed; answers whether it was. */
    static boolean send(String topic, Map<String, String> data) {
        return FirebaseMessaging.getInstance().deliverToTopic(topic, data);
    }
}
