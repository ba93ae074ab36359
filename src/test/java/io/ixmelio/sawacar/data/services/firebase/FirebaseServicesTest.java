/*
 * Drives each Firebase service and Rx wrapper against the in-memory database and checks what
 * reaches its two callbacks. Every service is built with the context and the pair `results::add` /
 * `errors::add`, then started, and `idle()` runs the main looper so that queued database callbacks
 * fire. Both lists are shared for the whole test, so an index is the position of that delivery in
 * looper order. `setUp` clears the database and auth state and saves u1 as the signed-in client,
 * and the tests expect the services to address their paths by that uid. `user` and `ride` build
 * fixed fixtures, and `read` takes a one-time snapshot of a path.
 */
package io.ixmelio.sawacar.data.services.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.CarMetaInfo;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.Vehicle;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.firebase.FirebaseHelper;
import io.ixmelio.sawacar.firebase.RxFirebaseAuth;
import io.ixmelio.sawacar.firebase.RxFirebaseDatabase;
import io.ixmelio.sawacar.firebase.RxFirebaseStorage;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/**
 * The Firebase services and Rx wrappers over the in-memory database, as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    private Context context;
    /**
     * JUnit makes a new instance for each test, so both lists start empty. Nothing clears them
     * inside a test, so a later call's delivery lands after the earlier ones.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing both singletons keeps data and a signed-in user from an earlier test out of
        // this one.
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
        // The services read this saved user, which is why the tests write and read under `u1`.
        ApplicationWrapper.getInstance().saveUser(context, user("u1", "rider@example.com"), "client", true);
    }

    @Test
    public void myOrdersListenerSeesALaterWriteNewestFirst() {
        // `r1` exists before the listener starts, so its first delivery is a list that already
        // holds one ride.
        DatabaseReference mine = db("tawsela/requests/myRequests/u1");
        mine.child("r1").setValue(ride("r1", 1000L));
        new GetMyOrdersFirebaseService(context, results::add, errors::add).start();
        idle();
        assertEquals(1, results.size());

        // A later write triggers a second delivery that carries the whole list, so
        // `results.get(1)` holds both rides. r2 (when 2000) comes before r1 (when 1000).
        mine.child("r2").setValue(ride("r2", 2000L));
        idle();
        assertEquals(2, results.size());
        List<?> latest = (List<?>) results.get(1);
        assertEquals("r2", ((RideResponse) latest.get(0)).getId());
        assertEquals("r1", ((RideResponse) latest.get(1)).getId());
        // The nested location also survives deserialization, down to the name of the start point.
        assertEquals("Tahrir", ((RideResponse) latest.get(1)).getLocation().getFrom().getName());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void emailQueryFindsTheClientTheRegisterScreenWrote() {
        // RegisterPresenter writes the client under the literal path; the query uses the resources.
        FirebaseHelper.getDatabase().getReference().child("tawsela").child("users").child("clients")
                .child("u7").setValue(user("u7", "mona@example.com"));
        // Both queries start before one `idle()`, and the test expects their snapshots in start
        // order.
        new CheckIfUserExistsEmailRequestFirebaseService(context, "mona@example.com", results::add, errors::add).start();
        new CheckIfUserExistsEmailRequestFirebaseService(context, "nobody@example.com", results::add, errors::add).start();
        idle();

        DataSnapshot match = (DataSnapshot) results.get(0);
        DataSnapshot child = match.getChildren().iterator().next();
        assertEquals("u7", child.getKey());
        assertEquals("mona@example.com", child.getValue(User.class).getEmail());
        // An email with no match delivers an empty snapshot through the result callback, not null
        // and not an error.
        assertFalse(((DataSnapshot) results.get(1)).hasChildren());
    }

    @Test
    public void phoneIndexIsWrittenAndReadBack() {
        // A successful phone-index write reports `Boolean.TRUE` as its result.
        new AddUserPhoneNumberRequestFirebaseService(context, "01001234567", "u1", results::add, errors::add).start();
        idle();
        assertEquals(Boolean.TRUE, results.get(0));

        new CheckIfUserExistsRequestFirebaseService(context, "01001234567", results::add, errors::add).start();
        new CheckIfUserExistsRequestFirebaseService(context, "01119999999", results::add, errors::add).start();
        idle();
        // A known number yields the stored uid string. An unknown number delivers `null` as a
        // result, not as an error.
        assertEquals("u1", results.get(1));
        assertNull(results.get(2));
    }

    @Test
    public void repeatedRequestIsPostedThenRemoved() {
        // The request is built from the saved user and fixture ride data. The repeated flag and
        // day list are what end up in the stored record.
        OrderRequest request = new OrderRequest();
        request.setUser(ApplicationWrapper.getInstance().getUser(context));
        request.setRideInfo(ride("x", 3000L).getRideInfo());
        request.setLocation(ride("x", 3000L).getLocation());
        request.setRepeated(true);
        request.setRepeatedDays("1,3");
        new PostRepeatedRequestService(context, results::add, errors::add, request).start();
        idle();
        // saving the same request again overwrites its record
        new PostRepeatedRequestService(context, results::add, errors::add, request).start();
        idle();

        DataSnapshot repeated = read("tawsela/requests/myRepeatedRequests/u1");
        // One entry after two posts shows that the second post reused the first one's key.
        assertEquals(1, ((Map<?, ?>) repeated.getValue()).size());
        DataSnapshot posted = repeated.getChildren().iterator().next();
        // The stored `id` field equals the generated child key, which is what removal later keys
        // on.
        assertEquals(posted.getKey(), posted.child("id").getValue(String.class));
        assertEquals("1,3", posted.getValue(RideResponse.class).getRepeatedDays());

        RideResponse toRemove = new RideResponse();
        toRemove.setId(posted.getKey());
        // Removal needs only the id; the rest of the `RideResponse` stays empty.
        new RemoveRepeatedRequestService(context, results::add, errors::add, toRemove).start();
        idle();
        // Only the removal added a result. The two posts added nothing to either list, as the
        // empty `errors` check confirms.
        assertEquals(1, results.size());
        assertFalse(read("tawsela/requests/myRepeatedRequests/u1").exists());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void riderRequestWriteThatFailsReportsOnlyTheError() {
        // Denying `tawsela` blocks every path beneath it, so both writes fail whatever the request
        // holds.
        FirebaseDatabase.getInstance().denyAccess("tawsela");
        OrderRequest request = new OrderRequest();
        new UpdateNormalRiderRequestFirebaseService(context, request, results::add, errors::add).start();
        new UpdateGovernorateRiderRequestFirebaseService(context, request, results::add, errors::add).start();
        idle();
        assertTrue(results.isEmpty());
        // Each failing service reports exactly one error and no result.
        assertEquals(2, errors.size());
    }

    @Test
    public void orderTypeRepeatAndVehicleDetailsSurviveAParcel() {
        User driver = user("d1", "driver@example.com");
        driver.setVehicleDetails(new CarMetaInfo("kia", "rio", "yes", "ABC 123", "4", "red", "2018"));
        OrderRequest request = new OrderRequest();
        request.setUser(driver);
        request.setLocation(ride("x", 3000L).getLocation());
        request.setRideInfo(ride("x", 3000L).getRideInfo());
        request.setOrderType("governorate");
        request.setRepeated(true);
        request.setRepeatedDays("1,3");
        // The round trip covers the order type, the repeated fields and the driver's nested
        // vehicle details.
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed so that `createFromParcel` reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        OrderRequest read = OrderRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("governorate", read.getOrderType());
        assertTrue(read.isRepeated());
        assertEquals("1,3", read.getRepeatedDays());
        assertEquals("ABC 123", read.getUser().getVehicleDetails().getCarNum());
        assertEquals("Maadi", read.getLocation().getTo().getName());
    }

    @Test
    public void tripIsReadFromHistory() {
        BigRideResponse driver = new BigRideResponse();
        driver.setUser(user("d1", "driver@example.com"));
        Vehicle vehicle = new Vehicle();
        vehicle.setName("Kia Rio");
        driver.setVehicle(vehicle);
        driver.setDistance(2500);
        driver.setCost("45");
        OrderResponse trip = new OrderResponse();
        trip.setId("t1");
        trip.setDriver(driver);
        trip.setClient(ride("t1", 5000L));
        // `RideDetails` is built from the driver, so the cost read back (45) comes from the
        // driver's offer.
        trip.setRideInfo(new RideDetails(driver));
        // HomePresenter reads under the literal "history", MapsRepository under the resource.
        db("tawsela/history/u1/t1").setValue(trip);

        // The history child name comes from resources and is passed in; the trip was written under
        // the literal path above.
        String label = context.getString(R.string.requests_history_child);
        new GetTripFromHistoryFirebaseService(context, "t1", label, results::add, errors::add).start();
        new GetTripFromHistoryFirebaseService(context, "t2", label, results::add, errors::add).start();
        idle();

        OrderResponse read = (OrderResponse) results.get(0);
        assertEquals("Kia Rio", read.getDriver().getVehicle().getName());
        // Exact double comparison, delta 0: 2500 is stored and read without rounding.
        assertEquals(2500, read.getDriver().getDistance(), 0);
        assertEquals("45", read.getRideInfo().getCost());
        // 31.2 is the destination longitude from the `ride` fixture.
        assertEquals(31.2, read.getClient().getLocation().getTo().getLng(), 0);
        // An id with no stored trip delivers `null` as a result.
        assertNull(results.get(1));
    }

    @Test
    public void rxWrappersFailWithTheCause() {
        // The sign-in is queued first and the test expects its error first, so `errors.get(0)`
        // carries the `throw_no_user` message.
        RxFirebaseAuth.signInWithEmailAndPassword(FirebaseHelper.getAuth(), "nobody@example.com", "secret1")
                .subscribe(results::add, errors::add);
        // Denying the wallet path makes both the read and the write on it fail.
        FirebaseDatabase.getInstance().denyAccess("tawsela/usersWallet");
        DatabaseReference wallet = db("tawsela/usersWallet/clients/u1");
        RxFirebaseDatabase.observeSingleValueEvent(wallet).subscribe(results::add, errors::add);
        RxFirebaseDatabase.setValue(wallet, 10).subscribe(results::add, errors::add);
        // The upload points at a file that was never created in the files directory.
        RxFirebaseStorage.putFile(FirebaseHelper.getStorage().getReference().child("profilePics/u1"),
                Uri.fromFile(new File(context.getFilesDir(), "missing.jpg"))).subscribe(results::add, errors::add);
        idle();

        assertTrue(results.isEmpty());
        // Four errors, one from each wrapper call, and no results.
        assertEquals(4, errors.size());
        assertEquals(context.getString(R.string.throw_no_user), ((Throwable) errors.get(0)).getMessage());
    }

    /**
     * Every fixture user gets the same phone number.
     */
    private static User user(String uid, String email) {
        User user = new User();
        user.setUid(uid);
        user.setEmail(email);
        user.setPhone("01001234567");
        return user;
    }

    /**
     * Only the id and `when` vary between rides. The trip always runs from Tahrir to Maadi, with
     * Maadi at (30.0, 31.2).
     */
    private static RideResponse ride(String id, long when) {
        RideInfo rideInfo = new RideInfo();
        rideInfo.setWhen(when);
        rideInfo.setDate("2019-01-05 10:30:00");
        LocationData from = new LocationData();
        from.setName("Tahrir");
        LocationData to = new LocationData();
        to.setName("Maadi");
        to.setLat(30.0);
        to.setLng(31.2);
        OrderLocation location = new OrderLocation();
        location.setFrom(from);
        location.setTo(to);
        RideResponse ride = new RideResponse();
        ride.setId(id);
        ride.setRideInfo(rideInfo);
        ride.setLocation(location);
        ride.setOrderType("normal");
        return ride;
    }

    private static DatabaseReference db(String path) {
        return FirebaseHelper.getDatabase().getReference(path);
    }

    /**
     * A one-element array is used because the anonymous listener can only write to an effectively
     * final holder. `idle()` delivers the snapshot before the method returns. `onCancelled` stores
     * nothing, so a failed read returns `null`.
     */
    private DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where these tests receive database
        // and service callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
