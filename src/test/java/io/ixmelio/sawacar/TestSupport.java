package io.ixmelio.sawacar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/** Shared by the profile, verification, pop-up, wallet, home and start tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Signs a new account in (a clean database and auth first) and stores and caches its client
     *  record: Sara Adel, female, phone +201001234567, "notTrusted". */
    public static User signIn(String email, String password) throws ReflectiveOperationException {
        // FileProvider keeps the first test's roots (another data dir) for the process: forget them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Only the database and auth are reset here; topics and Rx hooks are left as they are.
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        // Lets the account creation finish, so getCurrentUser() is set.
        shadowOf(getMainLooper()).idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Unlike Screens.account, the phone is in +20 form and the date uses slashes.
        User user = new User(uid, "", "Sara", "Adel", "+201001234567", email, "1/1/1990", 1, "notTrusted", true, false);
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/" + uid).setValue(user);
        // The account stays signed in and is cached as a client.
        ApplicationWrapper.getInstance().saveUser(RuntimeEnvironment.getApplication(), user, "client", true);
        shadowOf(getMainLooper()).idle();
        return user;
    }

    /** Taps item (0 camera, 1 gallery) of the photo-source dialog that is showing. */
    public static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Runs what the item click posted, such as starting the picker.
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the camera app the screen reached with a photo taken (see notes on RxPaparazzo). */
    public static void answerCamera(Activity host) throws IOException {
        ShadowActivity screen = shadowOf(host);
        // Consumes the queued request, so the next answer finds the one after it.
        Intent request = screen.getNextStartedActivityForResult().intent;
        try (OutputStream out = host.getContentResolver().openOutputStream(
                (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            writePhoto(out);
        }
        // The photo travels in the file at EXTRA_OUTPUT, so the result carries no data.
        screen.receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the gallery app the screen reached with a picked photo. */
    public static void answerGallery(Activity host) throws IOException {
        ShadowActivity screen = shadowOf(host);
        Intent request = screen.getNextStartedActivityForResult().intent;
        // A unique name in the screen's own cache directory.
        File picked = File.createTempFile("picked", ".png", host.getCacheDir());
        try (OutputStream out = new FileOutputStream(picked)) {
            writePhoto(out);
        }
        screen.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(getMainLooper()).idle();
    }

    private static void writePhoto(OutputStream out) throws IOException {
        // A black 64x48 RGB PNG. Any decodable image is enough.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
    }

    /** The stored value at path (null when there is none), once the database has answered. */
    public static Object read(String path) {
        // A list, so the listener can record its answer. Empty means no answer yet.
        final List<Object> value = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing value adds null, which still ends the wait.
                value.add(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A refused read fails with the database's error instead of waiting out the 20 s.
                throw error.toException();
            }
        });
        Screens.await("no answer reading " + path + " in 20 s", () -> !value.isEmpty());
        // The first answer, null when nothing is stored at the path.
        return value.get(0);
    }
}
