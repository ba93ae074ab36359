// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging
// stand-in): the app's subclass, declared in the manifest with the intent-filter action
// "com.google.firebase.MESSAGING_EVENT", gets onMessageReceived when FirebaseMessaging.deliverToTopic
// hands it a message for a subscribed topic. It is created for each message with the application
// as its base Context (onCreate, onMessageReceived, onDestroy), on the main looper.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {
    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void deliver(Context base, RemoteMessage message) {
        attachBaseContext(base);
        onCreate();
        try {
            onMessageReceived(message);
        } finally {
            onDestroy();
        }
    }
}
