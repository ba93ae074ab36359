// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging stand-in): a pushed
// message as FirebaseMessaging.deliverToTopic hands it to the app's FirebaseMessagingService.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @Nullable
    public String getFrom() {
        return from;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
