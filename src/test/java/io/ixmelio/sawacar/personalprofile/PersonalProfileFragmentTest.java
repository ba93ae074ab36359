/*
 * Tests the profile editor opened from the main drawer. It covers loading the signed-in user's
 * fields, saving edits through the options menu to the database, the cached user and the drawer
 * header, and failing saves and reads on a refused user node. It also covers uploading a camera
 * photo and changing the password. Setup makes RxJava's IO work run at once, registers a media
 * provider under the "media" authority, signs in, launches the main screen and selects the
 * profile. save() clicks the update menu item and idles the main looper, so each save's results
 * are in place before the asserts.
 */
package io.ixmelio.sawacar.personalprofile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Edit the profile, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PersonalProfileFragmentTest {

    /** The device's media store (another app): keeps each inserted image in a file. */
    public static class MediaStoreApp extends ContentProvider {
        /**
         * Each insert gets the next id, 1, 2 and so on, so every image gets its own file.
         */
        private int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert, for example, returns the given uri with /1 appended.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment names the cache file, so an image with id 1 lives in media-1.
            // The mode string is parsed as ParcelFileDescriptor defines it, so a writing mode such
            // as "w" creates the file.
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
            // Queries return no cursor at all.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type, whatever it points to.
            return "image/jpeg";
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;
    private FragmentActivity host;
    private View form;

    @Before
    public void open() throws Exception {
        // Work scheduled on RxJava's IO scheduler runs right away on the calling thread, so it has
        // finished before the looper is idled and the asserts run.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Robolectric.setupContentProvider(MediaStoreApp.class, "media");
        uid = TestSupport.signIn("sara@mail.example", "secret1").getUid();
        host = Screens.launch();
        // form is the fragment's root view; field() looks ids up in it.
        form = Screens.select(host, R.id.nav_personal_profile).getView();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        Screens.close();
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    private void save() {
        shadowOf(host).clickMenuItem(R.id.menu_update);
        shadowOf(getMainLooper()).idle();
    }

    /** The save ended with the error message and the form open again. */
    private void assertFailed() {
        assertEquals(context.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        // An enabled name field shows the form was unlocked again after the failure.
        assertTrue(field(R.id.register_name).isEnabled());
    }

    @Test
    public void loadsAndSavesTheName() {
        assertEquals("Sara", field(R.id.register_name).getText().toString());
        assertEquals("Adel", field(R.id.register_user_name).getText().toString());
        assertEquals("sara@mail.example", field(R.id.register_email_ET).getText().toString());
        assertEquals("01001234567", field(R.id.register_phoneNo).getText().toString());
        assertEquals("Female", field(R.id.register_gender).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_female_only).getVisibility());
        // The verified control is expected to be enabled for this account.
        assertTrue(form.findViewById(R.id.verified).isEnabled());

        field(R.id.register_name).setText("Salma");
        save();
        assertEquals("Salma", TestSupport.read("tawsela/users/clients/" + uid + "/firstName"));
        assertEquals("Salma", ApplicationWrapper.getInstance().getUser(context).getFirstName());
        // The drawer header combines the saved first name with the last name.
        assertEquals("Salma Adel", ((TextView) host.findViewById(R.id.nav_view)
                .findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(context.getString(R.string.data_updated), ShadowToast.getTextOfLatestToast());

        // A name of only a space counts as empty: the field shows an error and the stored name
        // stays unchanged.
        field(R.id.register_name).setText(" ");
        save();
        assertEquals(context.getString(R.string.field_required), field(R.id.register_name).getError().toString());
        assertEquals("Salma", TestSupport.read("tawsela/users/clients/" + uid + "/firstName"));
    }

    @Test
    public void reportsAFailedSaveAndRead() {
        // Refusing the whole user node makes both the save and the later read fail.
        FirebaseDatabase.getInstance().denyAccess("tawsela/users/clients/" + uid);
        save();
        assertFailed();
        ShadowToast.reset();
        // Going to another page and back builds a new profile view that reads again and fails;
        // form is reassigned because the old view is gone.
        Screens.select(host, R.id.nav_payment_methods);
        form = Screens.select(host, R.id.nav_personal_profile).getView();
        assertEquals(context.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The fields are filled in by hand so validation passes and the save reaches the refused
        // write.
        field(R.id.register_name).setText("Sara");
        field(R.id.register_user_name).setText("Adel");
        save();
        assertFailed();
    }

    @Test
    public void uploadsANewPhoto() throws Exception {
        form.findViewById(R.id.register_image).performClick();
        // TestSupport drives the picker dialog and the camera result for the host before the save.
        TestSupport.choose(0);
        TestSupport.answerCamera(host);
        save();
        String url = (String) TestSupport.read("tawsela/users/clients/" + uid + "/imageUrl");
        File stored = new File(Uri.parse(url).getPath());
        // The stored URL must point to a non-empty local file and end with profilePics/ followed
        // by the uid.
        assertTrue(url, stored.isFile() && stored.length() > 0 && url.endsWith("profilePics/" + uid));
        assertEquals(url, ApplicationWrapper.getInstance().getUser(context).getImageUrl());
    }

    @Test
    public void changesThePasswordAndSendsTheVerificationMail() {
        // A new password without the current one is stopped by validation before anything is sent.
        field(R.id.register_confirm_password_ET).setText("newpass1");
        save();
        assertEquals(context.getString(R.string.field_required), field(R.id.register_password_ET).getError().toString());

        // A wrong current password gives both a toast and an error on its field.
        field(R.id.register_password_ET).setText("wrong1");
        field(R.id.register_confirm_password_ET).setText("newpass1");
        save();
        assertEquals(context.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.password_invalid), field(R.id.register_password_ET).getError().toString());

        field(R.id.register_password_ET).setText("secret1");
        save();
        assertEquals(context.getString(R.string.data_updated), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password proves the change reached the account.
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword("sara@mail.example", "newpass1");
        shadowOf(getMainLooper()).idle();
        assertTrue(signIn.isSuccessful());

        form.findViewById(R.id.verifyEmail).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.verfiy_your_email), ShadowToast.getTextOfLatestToast());
        // After sending the verification mail the button is disabled.
        assertFalse(form.findViewById(R.id.verifyEmail).isEnabled());
    }
}
