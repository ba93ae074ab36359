package io.ixmelio.sawacar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.ixmelio.sawacar.data.Driver;
import io.ixmelio.sawacar.data.User;

/**
 * Keeps the signed-in user in SharedPreferences, so the app knows who is signed in across
 * restarts. The user is kept as JSON with its type ("client" or "driver"); a "driver" reads back
 * as a Driver.
 */
public class ApplicationWrapper {
    private static final String PREFS_NAME = "signed_in_user";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_TYPE = "user_type";
    /**
     * logged_in is written by saveUser but never read in this class.
     */
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String TYPE_DRIVER = "driver";

    private static ApplicationWrapper sInstance;

    private final Gson mGson = new Gson();

    private ApplicationWrapper() {
    }

    /**
     * Synchronized so two threads cannot make two instances; the instance holds no Context, since
     * all state lives in the preferences.
     */
    public static synchronized ApplicationWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationWrapper();
        }
        return sInstance;
    }

    /**
     * Returns the saved user, or an empty User (null uid) when nobody is saved; never null.
     */
    public User getUser(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(KEY_USER, null);
        if (json == null) {
            return new User();
        }
        // The type is read apart from the JSON: a Driver saved under any other type reads back as
        // a plain User.
        if (TYPE_DRIVER.equals(prefs.getString(KEY_USER_TYPE, null))) {
            return mGson.fromJson(json, Driver.class);
        }
        return mGson.fromJson(json, User.class);
    }

    public void saveUser(Context context, User user, String userType, boolean loggedIn) {
        // apply writes in the background, but reads made right after it already see the new
        // values.
        getPrefs(context).edit()
                .putString(KEY_USER, mGson.toJson(user))
                .putString(KEY_USER_TYPE, userType)
                .putBoolean(KEY_LOGGED_IN, loggedIn)
                .apply();
    }

    public void clearUser(Context context) {
        // Removes every key in the file, the type and logged_in included; the next getUser returns
        // an empty User.
        getPrefs(context).edit().clear().apply();
    }

    private SharedPreferences getPrefs(Context context) {
        // The application context keeps an Activity from being held by the preferences lookup.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
