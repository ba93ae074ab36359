package io.ixmelio.sawacar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Steps of the start and main screen tests: a clean device, the app started by its launcher. */
public final class Screens {
    /**
     * The client records use this number, and so does the "rdr" + PHONE messaging topic.
     */
    public static final String PHONE = "01001234567";
    /**
     * Static, so it outlives a test: close() has to run after each test or controllers pile up.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** A clean device (database, accounts, topics, cache); Rx's worker threads run in place. */
    public static Context reset() {
        // Rx newThread and io work runs on the calling thread, so idle() sees its results.
        // tearDown undoes this with RxJavaHooks.reset().
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
        FirebaseMessaging.getInstance().reset();
        // With no cached user, launch() ends on the sign-in screen.
        ApplicationWrapper.getInstance().clearUser(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** An e-mail account with its client record (Sara Adel, PHONE), signed out. */
    public static User account(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        // Lets the account creation finish; getCurrentUser() would be null before it.
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The Java literal is 1\1\1990, with backslashes.
        User user = new User(uid, "", "Sara", "Adel", PHONE, email, "1\\1\\1990", 1, "notTrusted", true, false);
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/" + uid).setValue(user);
        // Signed out, so a test signs in through the screens.
        FirebaseAuth.getInstance().signOut();
        return user;
    }

    /** The account signed in on this device before: signed in, cached, its topic subscribed. */
    public static User signedIn(String email, String password) {
        User user = account(email, password);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        // Same topic the app subscribes to on sign-in.
        FirebaseMessaging.getInstance().subscribeToTopic("rdr" + PHONE);
        ApplicationWrapper.getInstance().saveUser(RuntimeEnvironment.getApplication(), user, "client", true);
        idle();
        return user;
    }

    /** Starts the LAUNCHER activity the manifest names; the screen it opens. */
    public static <T extends Activity> T launch() {
        // A null type takes the first Intent the splash started, and started() drops any others.
        return open(started(splash(), null));
    }

    /**
     * The launcher Intent for this package, opened like any other screen.
     */
    public static Activity splash() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static <T extends Activity> T open(Intent intent) {
        return Screens.<T>build(intent).get();
    }

    /** The screen an Intent starts, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> build(Intent intent) {
        try {
            ActivityController<T> screen = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            idle();
            // Recorded only after setup() succeeded, so close() touches only built screens.
            OPENED.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the screens a test opened: their broadcast receivers go (LocalBroadcastManager
     *  outlives a test). */
    public static void close() {
        for (ActivityController<?> screen : OPENED) screen.close();
        OPENED.clear();
    }

    /** The latest activity Intent started from (of type, when given); the others are dropped. */
    public static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // With a type, an Intent without a component never matches. With null, every Intent
            // does.
            boolean match = type == null || i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
            // Keeps the first match, but the loop drains every queued Intent so later calls don't
            // see them.
            if (found == null && match) found = i;
        }
        // Fails the test when no matching Intent was started.
        assertNotNull("not started: " + type, found);
        return found;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        // Idling after the click runs the work it posted before the test looks.
        screen.findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the main screen's drawer; the screen it then shows. */
    public static <T extends Fragment> T select(FragmentActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return shown(main);
    }

    /** The screen the main screen shows (home first). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity main) {
        // Null when the container holds no fragment.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    public static void idle() {
        // Runs the main looper's tasks that are due now.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper (the backend's answers come through it) until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done) {
        await("not done in 20 s", done);
    }

    public static void await(String failure, BooleanSupplier done) {
        // A wall-clock deadline of 20,000 ms. If done already holds, the method returns at once,
        // without idling.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each round, so a slow answer fails the test instead
            // of hanging it.
            assertTrue(failure, System.currentTimeMillis() < end);
            idle();
            try {
                // The 5 ms pause gives the other threads time to answer, about 4,000 rounds at
                // most.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
