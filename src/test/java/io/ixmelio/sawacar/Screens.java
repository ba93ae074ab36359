package io.ixmelio.sawacar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The start and main screen tests' steps: the app started as its launcher starts it, the screens
 * it opens followed, typing and tapping, and a clean device (database, accounts, topics).
 */
public final class Screens {
    public static final String PHONE = "01001234567";

    private Screens() {
    }

    /** A clean device; Rx's worker threads run in place, so only the main looper is idled. */
    public static Context reset() {
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
        FirebaseMessaging.getInstance().reset();
        Context app = RuntimeEnvironment.getApplication();
        ApplicationWrapper.getInstance().clearUser(app);
        return app;
    }

    /** An e-mail account with its client record (Sara Adel, PHONE), signed out, nobody cached. */
    public static User account(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User user = new User(uid, "", "Sara", "Adel", PHONE, email, "1\\1\\1990", 1, "notTrusted", true, false);
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/" + uid).setValue(user);
        FirebaseAuth.getInstance().signOut();
        idle();
        return user;
    }

    /** The same account signed in on this device before: cached and its topic subscribed, as
     *  the sign-in leaves them. */
    public static User signedIn(String email, String password) {
        User user = account(email, password);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        FirebaseMessaging.getInstance().subscribeToTopic("rdr" + PHONE);
        ApplicationWrapper.getInstance().saveUser(RuntimeEnvironment.getApplication(), user, "client", true);
        idle();
        return user;
    }

    /** Starts the LAUNCHER activity the manifest names and returns the screen it opens. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return next(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screen that from started last. */
    public static <T extends Activity> T next(Activity from) {
        return open(started(from, null));
    }

    /** The latest activity Intent from started (of that class when one is given). */
    public static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type == null || i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        assertNotNull("nothing started" + (type == null ? "" : ": " + type.getSimpleName()), found);
        return found;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The stored value at path (null when there is none). */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw error.toException();
            }
        });
        idle();
        return value[0];
    }

    /** The device's media store (another app), for the photos the sign-up scales and saves. */
    public static class MediaStore extends ContentProvider {
        private int count;

        public static void install() {
            Robolectric.setupContentProvider(MediaStore.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
