/*
 * Runs the trip map screen end to end under Robolectric. Each test stores trip records in the
 * database, opens MapsActivity with one of several intent shapes and waits until loading ends. It
 * then checks the views, the map's markers and route line, and what the screen writes back. Setup
 * resets the database, starts the backend server and saves r1 as the signed-in client, so every
 * test starts from the same state. Status changes and driver positions come from writes to the
 * nodes the driver's app uses, and the tests poll with await until the screen reacts. The last two
 * tests follow the trip's end into the rating pop-up and check that the end is handled only once.
 */
package io.ixmelio.sawacar.map;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.Vehicle;
import io.ixmelio.sawacar.popup.RatingActivity;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/** The trip map, and rating a trip from it, against the backend replacement and the database. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private Context ctx;
    private DatabaseReference db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Resetting before each test keeps trips stored by an earlier test out of this one.
        FirebaseDatabase.getInstance().reset();
        BackendServer.start(ctx);
        db = FirebaseDatabase.getInstance().getReference().child("tawsela");
        // Saved as a client with uid r1, the same uid that trip() and store() use for the rider,
        // so the screen takes the rider's side of each trip.
        ApplicationWrapper.getInstance().saveUser(ctx, user("r1", "Rana"), "client", true);
    }

    @Test
    public void confirmedTripLoadsFromEachSourceAndAReceivedOneIsRejected() {
        OrderResponse trip = trip("t1", "accept");
        // The list intent carries the whole trip as JSON, but the notification intent carries only
        // its id and status, so that path has to find the stored copy.
        store("confirmed", trip);
        Intent fromList = new Intent(ctx, MapsActivity.class)
                .putExtra("request_response", new Gson().toJson(trip)).putExtra("order_source", 1);
        Intent fromNotification = new Intent(ctx, MapsActivity.class)
                .putExtra("requestId", "t1").putExtra("status", "accept").putExtra("title", "Accepted");
        // Running the same checks on both intents shows that either source builds the same screen.
        for (Intent intent : new Intent[]{fromList, fromNotification}) {
            MapsActivity map = open(intent);
            assertEquals("Sami Adel", text(map, R.id.tv_user_name));
            // The driver's cost "20" shows with the currency appended.
            assertEquals("20 EGP", text(map, R.id.tv_trip_price));
            assertEquals(ctx.getString(R.string.status_accept), text(map, R.id.tv_trip_status));
            assertTrue(map.findViewById(R.id.btn_start_moving).isShown());
            GoogleMap googleMap = map(map);
            // Exactly three markers and a two-point route line are expected; driverAt relies on
            // the driver's marker being the last of them.
            assertEquals(3, googleMap.getMarkers().size());
            assertEquals(2, googleMap.getPolylines().get(0).getPoints().size());
        }

        // a request a driver sent waits in the rider's received branch: accept or reject it
        OrderResponse sent = trip("t2", "pending");
        store("received", sent);
        // sentRequestId makes the screen look in the received branch, where a request sent by a
        // driver waits for the rider.
        MapsActivity map = open(new Intent(ctx, MapsActivity.class).putExtra("sentRequestId", "t2"));
        assertTrue(map.findViewById(R.id.btn_accept_trip).isShown());
        assertEquals(ctx.getString(R.string.reject_trip), text(map, R.id.btn_cancel_trip));
        map.findViewById(R.id.btn_cancel_trip).performClick();
        // The reject completes asynchronously, so the status text is polled rather than asserted
        // at once.
        await(() -> text(map, R.id.tv_trip_status).equals(ctx.getString(R.string.status_rejected)));
        // The rejection is read back from the driver's copy, now under the cancelled branch.
        assertEquals("reject", read("tawsela/requests/cancelled/d1/t2/rideInfo/status"));
        assertFalse(map.findViewById(R.id.btn_cancel_trip).isShown());

        // No trip with this id is stored, so the screen can only report that it was not found.
        open(new Intent(ctx, MapsActivity.class).putExtra("requestId", "gone"));
        assertEquals(ctx.getString(R.string.trip_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStatusDriverLocationAndAStatusActionShow() {
        store("confirmed", trip("t1", "accept"));
        MapsActivity map = open(new Intent(ctx, MapsActivity.class).putExtra("requestId", "t1"));
        // the driver's app writes its status and its place in the database
        db.child("requests/confirmed/r1/t1/rideInfo/status").setValue("startMoving");
        await(() -> map.findViewById(R.id.btn_start_trip).isShown());
        assertEquals(ctx.getString(R.string.status_start_moving), text(map, R.id.tv_trip_status));
        // Driver positions use the keys lat and long; the marker must move to the new values.
        db.child("locations/d1").setValue(Map.of("lat", 30.01, "long", 31.02));
        await(() -> driverAt(map).latitude == 30.01);
        assertEquals(31.02, driverAt(map).longitude, 0);
        db.child("requests/confirmed/r1/t1/rideInfo/status").setValue("arrived");
        await(() -> text(map, R.id.tv_trip_status).equals(ctx.getString(R.string.status_arriving)));

        // Start trip writes its status to the driver's copy, so the test polls that node.
        map.findViewById(R.id.btn_start_trip).performClick();
        await(() -> "startTrip".equals(read("tawsela/requests/confirmed/d1/t1/rideInfo/status")));
        await(() -> map.findViewById(R.id.btn_end_trip).isShown());
        assertEquals(ctx.getString(R.string.status_start_trip), text(map, R.id.tv_trip_status));
        // After the action completes the loading indicator must be hidden again.
        assertEquals(View.GONE, map.findViewById(R.id.pb_loading).getVisibility());
        // A second position shows that location updates keep arriving after the status action.
        db.child("locations/d1").setValue(Map.of("lat", 30.03, "long", 31.05));
        await(() -> driverAt(map).latitude == 30.03);
    }

    @Test
    public void endedTripIsRatedThroughThePopUpAndTheRatingIsStored() {
        store("confirmed", trip("t1", "startTrip"));
        MapsActivity map = open(new Intent(ctx, MapsActivity.class).putExtra("requestId", "t1"));
        // Ending the trip should launch the rating pop-up for a result; the launch happens
        // asynchronously, hence the await below.
        map.findViewById(R.id.btn_end_trip).performClick();
        ShadowActivity shadow = shadowOf(map);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult rating = shadow.getNextStartedActivityForResult();
        await(() -> text(map, R.id.tv_trip_status).equals(ctx.getString(R.string.status_end_trip)));
        // Waiting half a second of wall time gives any further end report the chance to start a
        // second pop-up before the null check.
        long until = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > until);
        assertNull("the end is reported twice but rated once", shadow.getNextStartedActivityForResult());
        assertEquals(RatingActivity.class.getName(), rating.intent.getComponent().getClassName());

        // Built from the captured intent, so the pop-up gets exactly what the map sent it,
        // including the price it shows.
        RatingActivity popUp = Robolectric.buildActivity(RatingActivity.class, rating.intent).setup().get();
        await(() -> text(popUp, R.id.rating_price_popup_TV).equals("20 EGP"));
        // Back must not close the pop-up before a rating is given; a toast asks for the rating
        // instead.
        popUp.onBackPressed();
        assertFalse(popUp.isFinishing());
        assertEquals(ctx.getString(R.string.submit_rating_first), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees the toast from the outside tap, not the one left by back.
        ShadowToast.reset();
        popUp.findViewById(R.id.rate_parentlayout).performClick();
        assertEquals(ctx.getString(R.string.submit_rating_first), ShadowToast.getTextOfLatestToast());

        SimpleRatingBar bar = popUp.findViewById(R.id.rating_rate_bar_popup);
        // A tap at 70% of the bar's width is expected to give the rate 4.0 checked after the map
        // finishes.
        touch(bar, bar.getWidth() * 0.7f);
        ((EditText) popUp.findViewById(R.id.rating_popup_feedback_ET)).setText("Smooth ride");
        popUp.findViewById(R.id.rate_pop_up_btn).performClick();
        assertTrue(popUp.isFinishing());
        ShadowActivity popUpShadow = shadowOf(popUp);
        assertEquals(Activity.RESULT_OK, popUpShadow.getResultCode());
        // Robolectric doesn't route results between activities by itself, so the pop-up's result
        // is handed to the map here.
        shadow.receiveResult(rating.intent, popUpShadow.getResultCode(), popUpShadow.getResultIntent());

        // The map should close once the rating result arrives and is stored.
        await(map::isFinishing);
        assertEquals(4.0, ((Number) read("tawsela/ratings/d1/t1/rate")).doubleValue(), 0);
        assertEquals("Smooth ride", read("tawsela/ratings/d1/t1/comment"));
        // The pending unrated-trip entry must be cleared once the rating is saved.
        assertNull(PreferenceManager.getDefaultSharedPreferences(ctx).getString("unrated_trips", null));
    }

    /** The end-trip answer and the status nodes all report the end: the trip ends once. */
    @Test
    public void tripEndedThroughTheButtonEndsOnce() {
        store("confirmed", trip("t1", "startTrip"));
        MapsActivity map = open(new Intent(ctx, MapsActivity.class).putExtra("requestId", "t1"));
        map.findViewById(R.id.btn_end_trip).performClick();
        await(() -> text(map, R.id.tv_trip_status).equals(ctx.getString(R.string.status_end_trip)));
        long until = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > until);
        // Exactly one "openRatingScreen onTripEnded" log line under tag Rating means the end
        // handler ran once, though both the end answer and the status nodes report the end.
        assertEquals(1, ShadowLog.getLogsForTag("Rating").stream()
                .filter(log -> log.msg.equals("openRatingScreen onTripEnded")).count());
    }

    // ---- helpers ----

    private MapsActivity open(Intent intent) {
        // setup() drives the activity through create, start and resume; the hidden loading
        // indicator marks the trip as loaded.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        await(() -> map.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return map;
    }

    private GoogleMap map(MapsActivity activity) {
        // The one-element array lets the callback hand the map out; getMapAsync delivers it later,
        // so it is polled.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    /** The driver's marker, the last one drawn. */
    private LatLng driverAt(MapsActivity activity) {
        GoogleMap map = map(activity);
        // Takes the last marker added, which the tests treat as the driver's.
        return map.getMarkers().get(map.getMarkers().size() - 1).getPosition();
    }

    private static String text(Activity activity, int id) {
        // Buttons are TextView subclasses, so this also reads button labels such as the reject
        // text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment, at height 5 with no meta state, make a tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** The trip as the backend stores it, one copy under each rider's uid. */
    private void store(String branch, OrderResponse trip) {
        // The same trip goes under both r1 and d1, so the rider-side reads and the driver-side
        // checks such as start trip and reject both find it.
        db.child("requests/" + branch + "/r1/" + trip.getId()).setValue(trip);
        db.child("requests/" + branch + "/d1/" + trip.getId()).setValue(trip);
    }

    private static OrderResponse trip(String id, String status) {
        // Trip and client share the id; the driver's offer has its own id. The client route runs
        // from (30, 31) to (30, 31.1), and the driver's starts at (29.99, 31) and ends there too.
        OrderResponse trip = new OrderResponse();
        trip.setId(id);
        RideResponse client = new RideResponse();
        client.setId(id);
        client.setUser(user("r1", "Rana"));
        client.setLocation(location(30, 31, 30, 31.1));
        trip.setClient(client);
        BigRideResponse driver = new BigRideResponse();
        driver.setId("offer1");
        driver.setUser(user("d1", "Sami"));
        // A last name is set so the name view shows first and last name together.
        driver.getUser().setLastName("Adel");
        driver.setLocation(location(29.99, 31, 30, 31.1));
        Vehicle car = new Vehicle();
        car.setName("Lancer");
        driver.setVehicle(car);
        driver.setCost("20");
        driver.setRoute("_kbvD_ue|D?_pR");
        trip.setDriver(driver);
        RideDetails details = new RideDetails(driver);
        // The status passed in decides which state, and so which buttons, the screen opens with.
        details.setStatus(status);
        trip.setRideInfo(details);
        return trip;
    }

    private static OrderLocation location(double fromLat, double fromLng, double toLat, double toLng) {
        OrderLocation location = new OrderLocation();
        location.setFrom(place("Tahrir", fromLat, fromLng));
        location.setTo(place("Dokki", toLat, toLng));
        return location;
    }

    private static LocationData place(String name, double lat, double lng) {
        LocationData place = new LocationData();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        return place;
    }

    /**
     * Only uid, first name and phone are filled in; the other User fields keep their defaults.
     */
    private static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setFirstName(name);
        user.setPhone("01000000001");
        return user;
    }
}
