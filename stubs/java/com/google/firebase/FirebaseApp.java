// Stand-in for com.google.firebase.FirebaseApp: holds the application Context that the Storage and
// Messaging stand-ins need. The real library is started by a ContentProvider at app start; here
// initializeApp(Context) may be called, and otherwise the running application is found through
// android.app.ActivityThread.currentApplication() (present on devices and under Robolectric).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Replaces any earlier instance, while Firebase returns the existing default app.
        instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        Context app = currentApplication();
        // Under Robolectric each test runs a new Application: follow the one running now.
        if (app != null && (instance == null || instance.context != app)) {
            instance = new FirebaseApp(app);
        }
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
