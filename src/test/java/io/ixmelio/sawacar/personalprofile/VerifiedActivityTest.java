/*
 * Runs VerifiedActivity under Robolectric against a user signed in by setUp, with RxJava's IO work
 * made synchronous so idling the main looper is enough to finish an upload. Photos are picked
 * through TestSupport's chooser, gallery and camera helpers, the verify button is clicked, and the
 * test then reads the photo URLs and TrustedStatus from the database and the app's cached user.
 * The second test makes the first upload fail by deleting the picked file, then picks again on the
 * same screen and expects it to succeed.
 */
package io.ixmelio.sawacar.personalprofile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Get verified, the ID photos sent. */
@RunWith(RobolectricTestRunner.class)
public class VerifiedActivityTest {
    /**
     * Set fresh in each setUp; every database path below is built as "tawsela/users/clients/" +
     * uid + "/...".
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        // Schedulers.io() now hands out the immediate scheduler, so work the activity subscribes
        // on the IO scheduler runs on the calling thread instead of a background pool.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        uid = TestSupport.signIn("sara@mail.example", "secret1").getUid();
    }

    @After
    public void tearDown() {
        // The hook is process-wide, so without this reset it would carry into every later test in
        // the same JVM.
        RxJavaHooks.reset();
    }

    @Test
    public void uploadsTheIdPhotosAndWaitsForReview() throws Exception {
        VerifiedActivity screen = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailTextView).getVisibility());

        screen.findViewById(R.id.id_front_card).performClick();
        // The front card follows choose(1) with answerGallery, while the optional image below
        // follows choose(0) with answerCamera, so the two photos come from different sources.
        TestSupport.choose(1);
        TestSupport.answerGallery(screen);
        screen.findViewById(R.id.optional).performClick();
        TestSupport.choose(0);
        TestSupport.answerCamera(screen);
        screen.findViewById(R.id.verifyButton).performClick();
        // Runs the main-thread callbacks queued by the upload before anything is asserted.
        shadowOf(getMainLooper()).idle();

        Map<?, ?> photos = (Map<?, ?>) TestSupport.read("tawsela/users/clients/" + uid + "/photos");
        // Only the front and optional photos were picked, so exactly two entries are expected.
        assertEquals(2, photos.size());
        for (String name : new String[]{"nationalIdFront", "optionalImage"}) {
            // Each value is a URI string; its path must name an existing file ending in
            // users/<uid>/<photo name>.
            File stored = new File(Uri.parse((String) photos.get(name)).getPath());
            assertTrue(name, stored.isFile() && stored.getPath().endsWith("users/" + uid + "/" + name));
        }
        assertEquals("pending", TestSupport.read("tawsela/users/clients/" + uid + "/TrustedStatus"));
        // The pending status must reach the application's cached user as well as the database.
        assertEquals("pending", ApplicationWrapper.getInstance()
                .getUser(RuntimeEnvironment.getApplication()).getTrustedStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retriesWithTheFrontPhotoPickedAgain() throws Exception {
        VerifiedActivity screen = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        screen.findViewById(R.id.id_front_card).performClick();
        TestSupport.choose(1);
        TestSupport.answerGallery(screen);
        // Deletes every file RxPaparazzo saved, so the picked front photo no longer exists when
        // verify is pressed.
        for (File picked : new File(screen.getFilesDir(), "RxPaparazzo").listFiles()) picked.delete();
        screen.findViewById(R.id.verifyButton).performClick();
        shadowOf(getMainLooper()).idle();
        // A failed upload must show the message_error toast.
        assertEquals(screen.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());

        // The same activity is reused, so the failed attempt must leave the screen open and able
        // to retry with a freshly picked file.
        screen.findViewById(R.id.id_front_card).performClick();
        TestSupport.choose(1);
        TestSupport.answerGallery(screen);
        screen.findViewById(R.id.verifyButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("pending", TestSupport.read("tawsela/users/clients/" + uid + "/TrustedStatus"));
        assertTrue(screen.isFinishing());
    }
}
