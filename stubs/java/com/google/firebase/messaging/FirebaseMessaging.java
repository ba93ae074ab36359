// Stand-in for com.google.firebase.messaging.FirebaseMessaging: topic subscriptions are kept in
// this process; a message "pushed" to a subscribed topic reaches the app's messaging service.
//
// Not part of Firebase's API:
//   FirebaseMessaging.getInstance().getTopics()                  the subscribed topics (tests)
//   FirebaseMessaging.getInstance().deliverToTopic(topic, data)  for the backend replacement's push
//       send: when the topic is subscribed, posts to the main looper the delivery of a
//       RemoteMessage (from "/topics/<topic>", getData() = data) to each manifest service with
//       the action "com.google.firebase.MESSAGING_EVENT" (see FirebaseMessagingService); returns
//       whether the topic was subscribed
//   FirebaseMessaging.getInstance().reset()                      no topics (tests)
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        checkTopic(topic);
        synchronized (this) {
            topics.add(topic);
        }
        return done();
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        checkTopic(topic);
        synchronized (this) {
            topics.remove(topic);
        }
        return done();
    }

    @NonNull
    public synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    public synchronized void reset() {
        topics.clear();
    }

    public boolean deliverToTopic(@NonNull String topic, @NonNull Map<String, String> data) {
        synchronized (this) {
            if (!topics.contains(topic)) {
                return false;
            }
        }
        final RemoteMessage message = new RemoteMessage("/topics/" + topic, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context app = FirebaseApp.getInstance().getApplicationContext();
                Intent intent = new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName());
                List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
                for (ResolveInfo info : services) {
                    FirebaseMessagingService service;
                    try {
                        service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name)
                                .getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create " + info.serviceInfo.name, e);
                    }
                    service.deliver(app, message);
                }
            }
        });
        return true;
    }

    private static void checkTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
