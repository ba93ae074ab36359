/*
 * Runs the app's API services and Firebase listeners end to end against the stub backend started
 * in setUp. Each test starts from a reset database seeded with fare lookups, one driver with two
 * offers, and a signed-in rider. Each service is built through a Maker and run by call, which
 * waits until its success or error listener fires and returns both in a Result. Tests check each
 * answer and the paths the backend wrote as orders move from myRequests to confirmed, cancelled or
 * history. Listener services append each delivery to a list, so a test can wait for a given number
 * of deliveries.
 */
package io.ixmelio.sawacar.data.services.api;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.data.News;
import com.sellenex.architecture.data.NewsListRepository;
import com.sellenex.architecture.network.CoreError;
import com.sellenex.architecture.newslist.NewsListContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.CancelRequestObject;
import io.ixmelio.sawacar.data.DriverResultContainer;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.UpdateRequest;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.requests.ConfirmRequest;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.data.requests.UpdateDropOffRequest;
import io.ixmelio.sawacar.data.services.firebase.GetMyOrdersFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.GetRequestsFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.GetTripFromHistoryFirebaseService;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/** The API services against the backend replacement, on the database the app's listeners read. */
@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {
    /**
     * Fixed ride time in milliseconds; both seeded offers use it, and searches are offset from it
     * to test the time match.
     */
    private static final long T0 = 1_900_000_000_000L;
    private Context ctx;
    private DatabaseReference db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The reset comes before BackendServer.start and the seeding, so the backend and the
        // writes below both use the instance after the reset.
        FirebaseDatabase.getInstance().reset();
        BackendServer.start(ctx);
        db = FirebaseDatabase.getInstance().getReference().child("tawsela");
        // The fares the tests expect come from these lookups: 20 for a normal trip of about 9.63
        // km, and 150 for the governorate trip, the price of the tier with max 300.
        db.child("lookups").setValue(Map.of("costPerKm", 1, "minTripCost", 10,
                "normalKmCost", List.of(Map.of("max", 5, "price", 3), Map.of("max", 50, "price", 1)),
                "safarniTripCost", List.of(Map.of("max", 100, "price", 90), Map.of("max", 300, "price", 150))));
        db.child("users/drivers/d1").setValue(user("d1", "Sami"));
        // Driver d1's normal offer runs from (30,31) to (30,31.1) at T0; the searches below are
        // placed relative to these points.
        db.child("requests/myRequests/d1/n1").setValue(order("n1", "d1", "normal", 30, 31, 30, 31.1, T0));
        db.child("requests/myRequests/d1/g1").setValue(order("g1", "d1", "governorate", 30.04, 31.24, 31.2, 29.92, T0));
        User rider = user("r1", "Rana");
        rider.setPhone("01000000001");
        // Saves r1 as the signed-in client; its phone is set by hand because user() would give
        // "01000000002".
        ApplicationWrapper.getInstance().saveUser(ctx, rider, "client", true);
    }

    @Test
    public void driversFoundForNormalAndGovernorateOrdersAndNoneWhenNothingFits() {
        // Same route as n1, but half an hour after the offer.
        DriverResultContainer normal = search(order(null, "r1", "normal", 30, 31, 30, 31.1, T0 + 1_800_000));
        assertEquals("n1", normal.getList().get(0).getId());
        assertEquals(1, normal.getList().size());
        assertFalse(normal.isNearby());
        // 9.63 km is charged as 10: 5 km at 3 and 5 km at 1
        assertEquals("20", normal.getList().get(0).getCost());
        assertEquals(9630, normal.getList().get(0).getDistance(), 10);
        // The search also stores the rider's request under myRequests/r1 under the id it returns.
        assertNotNull(read("tawsela/requests/myRequests/r1/" + normal.getRequestId()));

        // Pickup and drop-off lie within about 0.02 degrees of g1's points, at the same time.
        DriverResultContainer governorate = search(order(null, "r1", "governorate", 30.05, 31.25, 31.21, 29.9, T0));
        assertEquals("g1", governorate.getList().get(0).getId());
        assertEquals("150", governorate.getList().get(0).getCost());

        // the drop-off 3.3 km off the driver's: a nearby offer only
        DriverResultContainer nearby = search(order(null, "r1", "normal", 30, 31, 30.03, 31.1, T0));
        assertTrue(nearby.isNearby());
        assertEquals("n1", nearby.getList().get(0).getId());

        // Five hours after the offer, nothing matches, and isNearby stays false.
        DriverResultContainer none = search(order(null, "r1", "normal", 30, 31, 30, 31.1, T0 + 5 * 3_600_000));
        assertTrue(none.getList().isEmpty());
        assertFalse(none.isNearby());
    }

    @Test
    public void confirmThenCancelMovesTheOrderBetweenBuckets() {
        final List<List<OrderResponse>> sentList = new ArrayList<>();
        // Started before the confirm, so the first delivery comes before the order exists and the
        // second one carries it.
        new GetRequestsFirebaseService(ctx, 1, sentList::add, null).start();
        OrderResponse order = confirmedOrder();
        await(() -> sentList.size() == 2);
        assertEquals(order.getId(), sentList.get(1).get(0).getId());
        assertEquals("pending", sentList.get(1).get(0).getRideInfo().getStatus());
        assertNotNull(read("tawsela/requests/confirmed/d1/" + order.getId()));
        assertNull(read("tawsela/requests/myRequests/r1/" + order.getId()));

        // The cancel is built from the order as delivered by the listener, not from the local
        // copy.
        assertNull(call(Void.class, (ok, err) -> new UpdateRequestApiService(ctx, update(sentList.get(1).get(0), "cancel"), ok, err)::start).error);
        // The third delivery is empty because the cancelled order has left the confirmed bucket.
        await(() -> sentList.size() == 3);
        assertTrue(sentList.get(2).isEmpty());
        assertEquals("cancel", read("tawsela/requests/cancelled/d1/" + order.getId() + "/rideInfo/status"));
        // A cancelled copy is written for both the driver and the rider.
        assertNotNull(read("tawsela/requests/cancelled/r1/" + order.getId()));
    }

    @Test
    public void endedTripReachesHistoryAndIsRatedOnce() {
        OrderResponse order = confirmedOrder();
        // Each status change is written into the driver's confirmed copy of the order.
        call(Void.class, (ok, err) -> new UpdateRequestApiService(ctx, update(order, "startMoving"), ok, err)::start);
        assertEquals("startMoving", read("tawsela/requests/confirmed/d1/" + order.getId() + "/rideInfo/status"));
        call(Void.class, (ok, err) -> new UpdateRequestApiService(ctx, update(order, "endTrip"), ok, err)::start);

        // Reads the ended trip from the "history" bucket, since the confirmed copy is gone once
        // the trip ends.
        Result<OrderResponse> trip = call(OrderResponse.class, (ok, err) ->
                new GetTripFromHistoryFirebaseService(ctx, order.getId(), "history", ok, err)::start);
        assertEquals("endTrip", trip.value.getRideInfo().getStatus());
        // The confirmed order's pickup is 0.005 degrees off n1's, and it is still priced 20.
        assertEquals("20", trip.value.getRideInfo().getCost());
        assertNull(read("tawsela/requests/confirmed/r1/" + order.getId()));

        RateRequest rate = new RateRequest();
        rate.setUserId("r1");
        rate.setUserType("client");
        rate.setRate(4);
        assertNull(call(Void.class, (ok, err) -> new RateApiService(ctx, rate, ok, err)::start).error);
        // The first rating sets the driver's rate to exactly that value.
        assertEquals(4.0, ((Number) read("tawsela/users/drivers/d1/rate")).doubleValue(), 0);
        // Rating the same trip again answers 404 through the error listener.
        assertEquals(404, call(Void.class, (ok, err) -> new RateApiService(ctx, rate, ok, err)::start).error.getStatusCode());
    }

    @Test
    public void dropOffUpdateAnswersTheNewRideAndRemovalTakesTheOrderAway() {
        // A nearby search, so the rider's drop-off at first differs from the driver's by about 3.3
        // km.
        DriverResultContainer found = search(order(null, "r1", "normal", 30, 31, 30.03, 31.1, T0));
        UpdateDropOffRequest request = new UpdateDropOffRequest();
        request.setUserId("r1");
        request.setUserRequestId(found.getRequestId());
        request.setMatchId("n1");
        // Moving the drop-off onto n1's (30,31.1) gives the same 9.63 km and 20 as an exact match.
        request.setNewLat(30);
        request.setNewLng(31.1);
        request.setNewLocationName("Dokki");
        RideDetails ride = call(RideDetails.class, (ok, err) -> new UpdateDropOffLocationApiService(ctx, request, ok, err)::start).value;
        assertEquals(9630, ride.getDistance(), 10);
        assertEquals("20", ride.getCost());
        assertEquals("Sami", ride.getName());
        assertEquals("Dokki", read("tawsela/requests/myRequests/r1/" + found.getRequestId() + "/location/to/name"));

        final List<Integer> myOrders = new ArrayList<>();
        // Records the size of each list the listener delivers.
        new GetMyOrdersFirebaseService(ctx, list -> myOrders.add(list.size()), null).start();
        CancelRequestObject remove = new CancelRequestObject();
        remove.setUserId("r1");
        remove.setRequestId(found.getRequestId());
        call(Void.class, (ok, err) -> new RemoveMyOrderApiService(ctx, remove, ok, err)::start);
        await(() -> myOrders.size() == 2);
        // The first delivery holds the one stored order, and the second, after removal, holds
        // none.
        assertEquals(Arrays.asList(1, 0), myOrders);
    }

    @Test
    public void directionsGiveTheGreatCircleDistanceAndErrorsReachTheCaller() {
        MovementTimeResponse route = call(MovementTimeResponse.class, (ok, err) -> new GetMovementTimeApiService(ctx, "0,0", "0,1", ok, err)::start).value;
        // One degree of longitude on the equator is 6371 km times π/180, or about 111195 m, on a
        // great circle.
        assertEquals(111195, (int) route.getRoutes().get(0).getLegs().get(0).getDistance().getValue());

        OrderResponse unknown = new OrderResponse();
        unknown.setId("nothing");
        unknown.setClient(new RideResponse());
        unknown.getClient().setUser(user("r1", "Rana"));
        unknown.setDriver(new BigRideResponse());
        unknown.getDriver().setUser(user("d1", "Sami"));
        unknown.setRideInfo(new RideDetails());
        // No bucket holds an order with id "nothing", so the update answers 404 instead of
        // succeeding.
        Result<Void> failed = call(Void.class, (ok, err) -> new UpdateRequestApiService(ctx, update(unknown, "cancel"), ok, err)::start);
        assertEquals(404, failed.error.getStatusCode());
    }

    @Test
    public void newsListReachesThePresenterWithTheStoredItems() {
        // The news is written at the root "news" path, outside the tawsela subtree the other data
        // uses.
        FirebaseDatabase.getInstance().getReference("news").setValue(List.of(
                Map.of("title", "Fares", "description", "New prices"),
                Map.of("title", "Routes", "description", "Alexandria added")));
        final List<News[]> got = new ArrayList<>();
        NewsListRepository repository = new NewsListRepository(ctx);
        repository.setPresenterCallback(new NewsListContract.PresenterCallback() {
            @Override
            public void onNewsListRetrieved(News[] newsList) {
                got.add(newsList);
            }

            @Override
            public void onError(CoreError error) {
            }
        });
        repository.getNewsList();
        // Waits for the repository's first delivery to the presenter callback.
        await(() -> !got.isEmpty());
        assertEquals("Fares", got.get(0)[0].getTitle());
        assertEquals("Alexandria added", got.get(0)[1].getDescription());
    }

    // ---- helpers ----

    private OrderResponse confirmedOrder() {
        // The pickup is 0.005 degrees north of n1's, close enough to match it.
        OrderRequest request = order(null, "r1", "normal", 30.005, 31, 30, 31.1, T0);
        DriverResultContainer found = search(request);
        // The search's request id goes into the confirm, so it refers to the request the search
        // stored.
        request.setId(found.getRequestId());
        ConfirmRequest confirm = new ConfirmRequest(request, found.getList().get(0));
        assertNull(call(Void.class, (ok, err) -> new ConfirmRequestApiService(ctx, confirm, ok, err)::start).error);
        // Builds the order the later updates need: id, client user, matched driver and the
        // confirm's ride info.
        OrderResponse order = new OrderResponse();
        order.setId(request.getId());
        order.setClient(new RideResponse());
        order.getClient().setUser(request.getUser());
        order.setDriver(found.getList().get(0));
        order.setRideInfo(confirm.getRideInfo());
        return order;
    }

    private DriverResultContainer search(OrderRequest order) {
        // Only "normal" chooses the normal service; any other type uses the governorate service.
        Result<DriverResultContainer> r = "normal".equals(order.getOrderType())
                ? call(DriverResultContainer.class, (ok, err) -> new GetNormalDriversApiService(ctx, order, ok, err)::start)
                : call(DriverResultContainer.class, (ok, err) -> new GetGovernorateDriversApiService(ctx, order, ok, err)::start);
        // Any search error fails the calling test here.
        assertNull(r.error);
        return r.value;
    }

    private static UpdateRequest update(OrderResponse order, String status) {
        UpdateRequest update = new UpdateRequest();
        update.setRequest(order);
        update.setStatus(status);
        return update;
    }

    private static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setFirstName(name);
        // The phone ends in the uid's length, so "d1" and "r1" both get "01000000002".
        user.setPhone("0100000000" + uid.length());
        return user;
    }

    private static OrderRequest order(String id, String uid, String type, double fromLat, double fromLng,
                                      double toLat, double toLng, long when) {
        OrderRequest order = new OrderRequest();
        order.setId(id);
        // d1 is named Sami, and any other uid gets Rana.
        order.setUser(user(uid, uid.equals("d1") ? "Sami" : "Rana"));
        order.setOrderType(type);
        OrderLocation location = new OrderLocation();
        location.setFrom(place("from", fromLat, fromLng));
        location.setTo(place("to", toLat, toLng));
        order.setLocation(location);
        RideInfo info = new RideInfo();
        info.setWhen(when);
        // Every order carries one companion.
        info.setCompanion(1);
        order.setRideInfo(info);
        return order;
    }

    private static LocationData place(String name, double lat, double lng) {
        LocationData place = new LocationData();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        return place;
    }

    /**
     * Either listener sets done; on success error stays null, and on failure value stays null.
     */
    static class Result<T> {
        T value;
        CoreError error;
        boolean done;
    }

    interface Maker<T> {
        /**
         * Returns the service's start as a Runnable, so call can pass its listeners in before
         * anything runs.
         */
        Runnable make(OnServiceSuccessListener<T> ok, OnServiceErrorListener err);
    }

    /** Starts a service and runs the main looper until it answers (the answer comes through it). */
    private static <T> Result<T> call(Class<T> type, Maker<T> maker) {
        final Result<T> r = new Result<>();
        // Both listeners set done, so the wait ends on a success or a failure alike.
        maker.make(v -> {
            r.value = v;
            r.done = true;
        }, e -> {
            r.error = e;
            r.done = true;
        }).run();
        // Returns only after one of the listeners has fired.
        await(() -> r.done);
        return r;
    }

}
