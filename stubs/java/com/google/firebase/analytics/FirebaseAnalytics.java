// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: nothing is collected; the app only
// takes an instance.
package com.google.firebase.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        return INSTANCE;
    }
}
