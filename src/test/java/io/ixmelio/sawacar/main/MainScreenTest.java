/*
 * Exercises `MainActivity` as the splash screen opens it, for a rider whom `setUp` signs in after
 * resetting shared state. The tests cover the drawer header refreshing its trust state on resume
 * and back-button handling. They also cover drawer navigation and logout, topic messages that show
 * a dialog or a notification, and the "nearby" launch that reopens a stored request. `trust`
 * writes the rider's `TrustedStatus` and cycles pause/resume so the header re-reads it. `post`
 * sends backend calls on a worker thread while pumping the main looper.
 */
package io.ixmelio.sawacar.main;

import static android.os.Looper.getMainLooper;
import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.Screens.select;
import static io.ixmelio.sawacar.Screens.shown;
import static io.ixmelio.sawacar.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.appwizard.AppWizardActivity;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.services.TawselaNotificationSoundService;
import io.ixmelio.sawacar.help.ReadMore;
import io.ixmelio.sawacar.main.home.HomeFragment;
import io.ixmelio.sawacar.main.myjourneys.MyJourneysFragment;
import io.ixmelio.sawacar.main.paymentmethods.PaymentMethodsFragment;
import io.ixmelio.sawacar.main.wallet.WalletFragment;
import io.ixmelio.sawacar.map.MapsActivity;
import io.ixmelio.sawacar.personalprofile.PersonalProfileFragment;
import io.ixmelio.sawacar.personalprofile.VerifiedActivity;
import io.ixmelio.sawacar.splash.SplashActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;
import rx.plugins.RxJavaHooks;

/** The main screen, its drawer and its notifications. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context app;
    /**
     * The signed-in rider's uid, used to build database paths for that user.
     */
    private String uid;

    @Before
    public void setUp() {
        app = Screens.reset();
        uid = Screens.signedIn("sara@mail.example", "secret1").getUid();
    }

    @After
    public void tearDown() {
        // Puts RxJava's global hooks back to their defaults before the screens are closed, so
        // nothing set during one test leaks into the next.
        RxJavaHooks.reset();
        Screens.close();
    }

    /** The main screen as the splash opens it, with a notification's extras. */
    private ActivityController<MainActivity> start(Intent extras) {
        // Takes the intent the splash started for `MainActivity` and merges in the given extras
        // before building the activity.
        return Screens.build(started(Screens.splash(), MainActivity.class).putExtras(extras));
    }

    @Test
    public void headerNameAndTrustStateRefreshedOnResumeAndBack() {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        View getVerified = header.findViewById(R.id.verified);
        assertEquals("Sara Adel", ((TextView) header.findViewById(R.id.tv_user_name)).getText().toString());
        // Before any `TrustedStatus` is written, the verify entry is both visible and enabled.
        assertTrue(getVerified.getVisibility() == View.VISIBLE && getVerified.isEnabled());
        // Pending disables the entry but keeps it shown. Rejected enables it again, so tapping it
        // opens `VerifiedActivity`. Trusted hides it and shows the verified image.
        trust(controller, "pending");
        assertFalse(getVerified.isEnabled());
        trust(controller, "rejected");
        Screens.tap(main, R.id.verified);
        started(main, VerifiedActivity.class);
        trust(controller, "trusted");
        assertEquals(View.GONE, getVerified.getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.verifiedImage).getVisibility());

        // back: closes the drawer (it slides shut), then leaves the profile for home, then the screen
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, and the listener is added afterwards, so it records
        // only what back does.
        drawer.openDrawer(GravityCompat.START, false);
        int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawerState[0] = state;
            }
        });
        main.onBackPressed();
        // Back starts an animated close, so the last state seen is settling rather than idle.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        // Finishing the close without animation keeps the drawer from covering the next checks.
        drawer.closeDrawer(GravityCompat.START, false);
        select(main, R.id.nav_personal_profile);
        // Back from a drawer screen other than home returns to home, and back from home finishes
        // the activity.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private void trust(ActivityController<MainActivity> main, String status) {
        // The new status takes effect only when the activity resumes, and `idle()` delivers the
        // read.
        FirebaseDatabase.getInstance().getReference("tawsela/users/clients/" + uid + "/TrustedStatus").setValue(status);
        main.pause().resume();
        idle();
    }

    @Test
    public void drawerOpensEachScreenAndLogsOut() {
        MainActivity main = start(new Intent()).get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_home, R.id.nav_personal_profile, R.id.nav_wallet, R.id.nav_payment_methods, R.id.nav_my_journeys};
        Class<?>[] fragments = {HomeFragment.class, PersonalProfileFragment.class, WalletFragment.class,
                PaymentMethodsFragment.class, MyJourneysFragment.class};
        // The loop walks from last to first, so each selection moves the check away from the item
        // selected before. Home is shown at launch, so a forward walk would start by selecting the
        // screen already shown. Menu item `i` is the one checked for `items[i]`.
        for (int i = items.length - 1; i >= 0; i--) {
            select(main, items[i]);
            assertEquals(fragments[i], shown(main).getClass());
            assertTrue(nav.getMenu().getItem(i).isChecked());
        }
        select(main, R.id.nav_help);
        AppWizardActivity wizard = Screens.open(started(main, AppWizardActivity.class));
        assertEquals(8, ((ViewPager) wizard.findViewById(R.id.pager)).getAdapter().getCount());
        Screens.tap(wizard, R.id.close);
        assertTrue(wizard.isFinishing());
        select(main, R.id.term_conditions);
        assertEquals("https://docs.example/terms-and-condition/", started(main, ReadMore.class).getStringExtra("URL"));
        select(main, R.id.privacy_policy);
        assertEquals("https://docs.example/privacy-policy", started(main, ReadMore.class).getStringExtra("URL"));
        select(main, R.id.readMore);
        assertEquals("https://docs.example/cancelation-policy", started(main, ReadMore.class).getStringExtra("URL"));
        select(main, R.id.contact_us);
        // The contact item starts an intent whose data carries the address as its scheme-specific
        // part.
        assertEquals("info@company.example", started(main, null).getData().getSchemeSpecificPart());
        select(main, R.id.drive_wiz_us);
        assertEquals("market://details?id=io.ixmelio.sawacarowner", started(main, null).getDataString());
        Screens.tap(main, R.id.verified);
        started(main, VerifiedActivity.class);

        // Logout clears the saved uid, signs out of auth, drops every messaging topic, opens the
        // splash and finishes the main screen.
        select(main, R.id.nav_logout);
        started(main, SplashActivity.class);
        assertTrue(main.isFinishing());
        assertNull(ApplicationWrapper.getInstance().getUser(app).getUid());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(FirebaseMessaging.getInstance().getTopics().isEmpty());
    }

    @Test
    public void pushedMessageShowsTheDialogOrANotification() {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();
        Map<String, String> message = Map.of("title", "Your driver is on the way", "status", "startMoving", "requestId", "o1");
        // The topic is a fixed prefix plus the signed-in phone number.
        FirebaseMessaging.getInstance().deliverToTopic("rdr" + Screens.PHONE, message);
        idle();
        // Each delivered message first starts the notification sound service.
        assertEquals(TawselaNotificationSoundService.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        NewNotificationDialog dialog = (NewNotificationDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("o1", started(main, MapsActivity.class).getStringExtra("requestId"));

        // the main screen in the background: a notification that opens it with the message
        controller.pause().stop();
        FirebaseMessaging.getInstance().deliverToTopic("rdr" + Screens.PHONE, message);
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only this notification exists, because the earlier message was shown as a dialog.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("o1", open.getStringExtra("requestId"));
    }

    @Test
    public void nearbyLaunchReopensTheRequestTheBackendStored() throws Exception {
        // the backend confirms the rider's request with a driver's offer, then cancels it
        BackendServer.start(app);
        // The driver's own request n1 must exist for the confirm call to pair with it.
        FirebaseDatabase.getInstance().getReference("tawsela/requests/myRequests/d1/n1").setValue(Map.of("id", "n1"));
        // Coordinates use the key `long`, and the stored date is far in the future.
        String order = "{\"id\":\"q1\",\"orderType\":\"normal\",\"user\":{\"uid\":\"" + uid + "\"},"
                + "\"location\":{\"from\":{\"lat\":30,\"long\":31},\"to\":{\"lat\":30.1,\"long\":31.1}},"
                + "\"rideInfo\":{\"date\":\"2030-05-01 08:30:00\",\"companion\":1}}";
        // The confirm comes first, then the cancel, so the request the main screen later looks up
        // has been cancelled.
        post("confirmRequest", "{\"senderRequest\":" + order + ",\"receiverRequest\":{\"id\":\"n1\",\"user\":{\"uid\":\"d1\"}}}");
        post("updateRequest", "{\"status\":\"cancel\",\"request\":{\"id\":\"q1\",\"client\":" + order
                + ",\"driver\":{\"user\":{\"uid\":\"d1\"}}}}");

        // With status "nearby", the screen looks up q1 and opens `AddRequestActivity` with it.
        MainActivity main = start(new Intent().putExtra("status", "nearby").putExtra("requestId", "q1")).get();
        RideResponse request = started(main, AddRequestActivity.class).getParcelableExtra("request_info");
        assertEquals("q1", request.getId());
        // The date is moved to today with the time kept: 2030-05-01 08:30:00 becomes today's date
        // followed by 08:30:00.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(today + " 08:30:00", request.getRideInfo().getDate());
    }

    @Test
    public void nearbyLaunchOfARequestNotFoundOrNotReadSaysNotFound() {
        // Another request exists, but q9 does not, so the lookup reports "not Found".
        FirebaseDatabase.getInstance().getReference("tawsela/requests/myRequests/" + uid + "/m1").setValue(Map.of("id", "m1"));
        Intent nearby = new Intent().putExtra("status", "nearby").putExtra("requestId", "q9");
        start(nearby);
        assertEquals("not Found", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A denied read under `expiredRequests` shows the same toast as an absent request.
        FirebaseDatabase.getInstance().denyAccess("tawsela/expiredRequests");
        start(nearby);
        assertEquals("not Found", ShadowToast.getTextOfLatestToast());
    }

    /** A call to the backend replacement, the main looper running while it is served. */
    private void post(String path, String json) throws Exception {
        // The URL is the base-URL resource with the path appended.
        URL url = new URL(app.getString(R.string.backend_base_url) + path);
        Future<Integer> call = Executors.newSingleThreadExecutor().submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            return connection.getResponseCode();
        });
        // Blocking on `call.get()` alone would leave main-looper tasks unrun. The loop idles the
        // looper and sleeps 5 ms until the worker finishes.
        while (!call.isDone()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The backend must answer 200, or the test fails here before any screen is built.
        assertEquals(200, (int) call.get());
    }
}
