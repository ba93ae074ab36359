/*
 * Robolectric tests for AddRequestActivity in its two modes: started with no extra for a new ride,
 * or with a request_info RideResponse for an order being edited. setUp resets the in-process
 * database, starts BackendServer, and seeds cost lookups, passenger amounts, one destination city,
 * driver d1 with a normal offer and a governorate offer, and rider r1 cached as the signed-in
 * client. Tests pick places through PlacePickerActivity and times through the material pickers,
 * then press book. Because backend answers arrive on the main looper, they wait with Screens.await
 * for the results list, the cost text or database writes, and check both the screen and what was
 * stored.
 */
package io.ixmelio.sawacar.addrequest;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.driversresults.DriversResultsListAdapter;
import io.ixmelio.sawacar.addrequest.requestinfo.governorate.GovernorateRequestInfoFragment;
import io.ixmelio.sawacar.addrequest.requestinfo.normal.NormalRequestInfoFragment;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.DriverOrderRequest;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.Vehicle;
import io.ixmelio.sawacar.util.ApplicationWrapper;

/**
 * AddRequestActivity as home opens it (a new ride) and as my orders opens it (an order to edit),
 * against the backend replacement and the database replacement it shares with the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRequestActivityTest {
    private Context ctx;
    /**
     * The tawsela root that setUp seeds and edit writes orders under.
     */
    private DatabaseReference db;
    /** Tomorrow 10:00 on the device clock: the rides' time. */
    private Calendar tomorrow;

    /**
     * Runs before each test and rebuilds every seeded row, so tests share no orders.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        FirebaseDatabase.getInstance().reset();
        BackendServer.start(ctx);
        // Seconds and milliseconds are zeroed, so the value matches a 10:00:00 picker choice to
        // the second, the precision the repeated-ride test compares at.
        tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        db = FirebaseDatabase.getInstance().getReference().child("tawsela");
        // Cost rules the tests' prices follow: a 10 km normal ride costs 5 times 3 plus 5 times 1,
        // which is 20; a 0.48 km ride falls back to minTripCost 10; a 112 km governorate route
        // lands in the 150 km band, priced 90.
        db.child("lookups").setValue(Map.of("costPerKm", 1, "minTripCost", 10, "maxNormalDistance", 100,
                "normalKmCost", List.of(Map.of("max", 5, "price", 3), Map.of("max", 50, "price", 1)),
                "safarniTripCost", List.of(Map.of("max", 150, "price", 90), Map.of("max", 300, "price", 150))));
        // Riders-spinner entries. Position 1 holds "2", which is why the first test stores
        // companion 2.
        db.child("passengerAmount").setValue(List.of("1", "2", "3"));
        // A single city. The to-city spinner then holds two entries, with this city at position 1.
        db.child("cities/to").setValue(List.of(Map.of("name", "المنصورة", "nameEn", "Mansoura",
                "address", "Mansoura", "price", 95, "lat", 31.0409, "long", 31.3785)));
        // d1 smokes; the same user built fresh in resultsShowEachRideAsItIs does not unless set.
        User driver = user("d1", "Sami");
        driver.setIsSmoking(true);
        db.child("users/drivers/d1").setValue(driver);
        // n1 runs from (30, 31) to (30, 31.1), the same points as the normal test's Tahrir and
        // Dokki. g1 runs from near Cairo to near Mansoura. Both leave 10 minutes after the rider's
        // time and carry 3 companions.
        db.child("requests/myRequests/d1/n1").setValue(offer("n1", "normal", 30, 31, 30, 31.1));
        db.child("requests/myRequests/d1/g1").setValue(offer("g1", "governorate", 30.05, 31.24, 31.04, 31.38));
        // Caching r1 as a client is why orders land under myRequests/r1 and confirmed/r1.
        ApplicationWrapper.getInstance().saveUser(ctx, user("r1", "Rana"), "client", true);
    }

    /** A normal ride from home: places, the cost, date and time, riders, book. */
    @Test
    public void normalRideIsPricedTimedAndBookedToTheDriversOffers() {
        AddRequestActivity activity = launch(null);
        View form = tab(activity, NormalRequestInfoFragment.class).getView();
        pickPlace(activity, form.findViewById(R.id.tv_start_location), "Tahrir", 30, 31);
        pickPlace(activity, form.findViewById(R.id.tv_destination_location), "Dokki", 30, 31.1);
        // 9.63 km is charged as 10: 5 km at 3 and 5 km at 1
        TextView cost = form.findViewById(R.id.tv_expected_cost_value);
        // The cost is filled only after the route answer arrives, so the test waits for non-empty
        // text.
        await(() -> cost.getText().length() > 0);
        assertEquals("20 EGP", cost.getText().toString());
        pickTime(activity, form, true);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tomorrow.getTime()) + " 10:00:00",
                ((TextView) form.findViewById(R.id.tv_movement_time)).getText().toString());
        // Position 1 is "2" riders, so companion 2 is stored.
        select(form.findViewById(R.id.sp_riders_number), 1);

        form.findViewById(R.id.btn_book).performClick();
        // The row shows n1's driver, d1 "Sami Adel", with the ride's cost and the offer's car.
        View row = firstResult(activity);
        assertEquals("Sami Adel", text(row, R.id.tv_user_name));
        assertEquals("20 EGP", text(row, R.id.tv_expected_cost_value));
        assertEquals("Corolla", text(row, R.id.tv_car_model));
        // Orders sit under generated keys; the first value is taken because only this order
        // exists.
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) read("tawsela/requests/myRequests/r1")).values().iterator().next();
        Map<?, ?> rideInfo = (Map<?, ?>) order.get("rideInfo");
        assertEquals(2, ((Number) rideInfo.get("companion")).intValue());
        // the picker leaves the clock's milliseconds in
        assertEquals(tomorrow.getTimeInMillis(), ((Number) rideInfo.get("when")).longValue(), 999);
    }

    /** A governorate ride: start from the picker, destination from the city list, luggage. */
    @Test
    public void governorateRideFromPickerAndCityListIsPricedAndBookedWithLuggage() {
        AddRequestActivity activity = launch(null);
        GovernorateRequestInfoFragment tab = tab(activity, GovernorateRequestInfoFragment.class);
        View form = tab.getView();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager_home)).setCurrentItem(1);
        idle();
        pickPlace(activity, form.findViewById(R.id.tv_start_location), "Cairo", 30.0444, 31.2357);
        Spinner toCity = form.findViewById(R.id.sp_to_city);
        // Waits for the city list to be loaded into the spinner.
        await(() -> toCity.getAdapter() != null && toCity.getAdapter().getCount() == 2);
        java.util.List<String> prices = new java.util.ArrayList<>();
        ((TextView) form.findViewById(R.id.tv_expected_cost_value)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) { prices.add(s.toString()); }
        });
        select(toCity, 1);
        assertEquals("Mansoura", text(form, R.id.tv_destination_location));
        // the city's own price first, then the route's 112 km (of at least 100, so bookable) give the 90 band
        await(() -> text(form, R.id.tv_expected_cost_value).equals("90 EGP"));
        // 95 EGP must appear, and before the last 90 EGP, so the city price is replaced by the
        // route price.
        assertTrue(prices.indexOf("95 EGP") >= 0 && prices.indexOf("95 EGP") < prices.lastIndexOf("90 EGP"));
        ((CompoundButton) form.findViewById(R.id.cb_luggage)).setChecked(true);
        pickTime(activity, form, true);

        form.findViewById(R.id.btn_book).performClick();
        View row = firstResult(activity);
        assertEquals("90 EGP", text(row, R.id.tv_expected_cost_value));
        // The luggage check is shown as the bag icon in the result row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bag).getVisibility());
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) read("tawsela/requests/myRequests/r1")).values().iterator().next();
        assertEquals("governorate", order.get("orderType"));
        assertEquals(true, ((Map<?, ?>) order.get("rideInfo")).get("luggage"));
    }

    /** An order opened to edit, its driver picked: the pop-up, confirm, RESULT_OK. */
    @Test
    public void pickedDriverIsShownAndConfirmedIntoTheRidersBucket() {
        // Order o1 runs from Tahrir to (30.01, 31.1), close to n1's route. It is stored under
        // myRequests/r1/o1 and passed as the extra.
        AddRequestActivity activity = launch(edit(30.01));
        tab(activity, NormalRequestInfoFragment.class).getView().findViewById(R.id.btn_book).performClick();
        firstResult(activity).performClick();
        idle();
        View popUp = activity.getSupportFragmentManager().findFragmentByTag("details").getView();
        assertEquals("20 EGP", text(popUp, R.id.request_price_value_pop_up_TV));
        assertTrue(text(popUp, R.id.request_distance_value_pop_up_TV).matches("9\\.6\\d* km"));
        // Shows 3, the offer's companion count, not the order's 2.
        assertEquals("3", text(popUp, R.id.request_companions_number_value_pop_up_TV));
        List<GoogleMap> maps = new ArrayList<>();
        ((MapView) popUp.findViewById(R.id.mv_route)).getMapAsync(maps::add);
        idle();
        assertEquals(2, maps.get(0).getMarkers().size());
        assertEquals(new LatLng(30, 31.1), maps.get(0).getMarkers().get(1).getPosition());

        popUp.findViewById(R.id.request_pop_up_btn).performClick();
        // Confirming finishes the screen once the backend answers, so the test waits for
        // isFinishing before checking the result.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirmed order under r1/o1 records the offer id n1 as the driver and r1 as the
        // client.
        assertEquals("n1", read("tawsela/requests/confirmed/r1/o1/driver/id"));
        assertEquals("r1", read("tawsela/requests/confirmed/r1/o1/client/user/uid"));
    }

    /** A nearby ride: the drop-off is changed in the picker, then the ride is confirmed. */
    @Test
    public void nearbyRideTakesANewDropOffBeforeConfirming() {
        // A drop-off at latitude 30.03 is far enough from n1's that the results are marked as a
        // nearby ride and priced 21.
        AddRequestActivity activity = launch(edit(30.03));
        tab(activity, NormalRequestInfoFragment.class).getView().findViewById(R.id.btn_book).performClick();
        View row = firstResult(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nearbyRequest).getVisibility());
        row.performClick();
        idle();
        View popUp = activity.getSupportFragmentManager().findFragmentByTag("details").getView();
        assertEquals("21 EGP", text(popUp, R.id.request_price_value_pop_up_TV));
        popUp.findViewById(R.id.request_pop_up_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the dialog's positive button starts the place picker, so pickPlace can use it
        // as its trigger.
        pickPlace(activity, dialog.getButton(DialogInterface.BUTTON_POSITIVE), "Dokki", 30, 31.1);
        await(activity::isFinishing);
        // the new drop-off's 9.63 km
        assertEquals("20 EGP", text(popUp, R.id.request_price_value_pop_up_TV));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Dokki", read("tawsela/requests/confirmed/r1/o1/client/location/to/name"));
    }

    /** The normal form's checks, in order, then a repeated ride dated on its first day. */
    @Test
    public void formErrorsAreReportedUntilARepeatedRideIsComplete() {
        // Each press of book reports only the first missing item, so the fields are filled one per
        // step.
        AddRequestActivity activity = launch(null);
        View form = tab(activity, NormalRequestInfoFragment.class).getView();
        View book = form.findViewById(R.id.btn_book);
        book.performClick();
        assertEquals("Choose the pick-up place", ShadowToast.getTextOfLatestToast());
        pickPlace(activity, form.findViewById(R.id.tv_start_location), "Tahrir", 30, 31);
        book.performClick();
        assertEquals("Choose the destination", ShadowToast.getTextOfLatestToast());
        pickPlace(activity, form.findViewById(R.id.tv_destination_location), "Garden City", 30, 31.005);
        // 0.48 km: below the minimum trip cost, which is charged
        await(() -> text(form, R.id.tv_expected_cost_value).length() > 0);
        assertEquals("10 EGP", text(form, R.id.tv_expected_cost_value));
        book.performClick();
        assertEquals("Choose the movement time", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) form.findViewById(R.id.sw_repeated)).setChecked(true);
        pickTime(activity, form, false);
        book.performClick();
        assertEquals("Choose the days the ride repeats on", ShadowToast.getTextOfLatestToast());

        // the day after tomorrow only: the first ride is then
        int day = (tomorrow.get(Calendar.DAY_OF_WEEK) + 1) % 7;
        ((CompoundButton) ((android.view.ViewGroup) form.findViewById(R.id.ll_repeated_days)).getChildAt(day)).setChecked(true);
        book.performClick();
        // The repeated bucket appears only after the backend answers; read returns null until
        // then.
        await(() -> read("tawsela/requests/myRepeatedRequests/r1") != null);
        Map<?, ?> repeated = (Map<?, ?>) ((Map<?, ?>) read("tawsela/requests/myRepeatedRequests/r1")).values().iterator().next();
        assertEquals(String.valueOf(day), repeated.get("repeatedDays"));
        // The first ride's time must be exactly the day after tomorrow at 10:00, with no
        // tolerance, unlike the picker check in the first test.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), ((Number) ((Map<?, ?>) repeated.get("rideInfo")).get("when")).longValue());
    }

    /** A recycled result row shows its new ride's bags and smoking; the pop-up shows a ride
     *  without its driver or ride info. */
    @Test
    public void resultsShowEachRideAsItIs() {
        // Books so that a results list exists to serve as the parent for a hand-made row.
        RideResponse order = edit(30.01);
        AddRequestActivity activity = launch(order);
        tab(activity, NormalRequestInfoFragment.class).getView().findViewById(R.id.btn_book).performClick();
        RecyclerView list = (RecyclerView) firstResult(activity).getParent();
        ArrayList<BigRideResponse> rides = new ArrayList<>();
        for (String type : new String[]{"normal", "governorate"}) {
            BigRideResponse ride = new BigRideResponse();
            ride.setOrderType(type);
            ride.setUser(user("d1", "Sami"));
            ride.getUser().setIsSmoking(type.equals("normal"));
            rides.add(ride);
        }
        // One holder is bound twice to check that recycling resets the views. Row 0 is a normal
        // ride by a smoker, with its bag hidden. Row 1 is a governorate ride by a non-smoker, with
        // the bag shown and the not_smoker drawable.
        DriversResultsListAdapter adapter = new DriversResultsListAdapter(activity, rides, null);
        DriversResultsListAdapter.StringsListViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.ivBags.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.ivBags.getVisibility());
        assertEquals(R.drawable.not_smoker, shadowOf(row.ivSmoker.getDrawable()).getCreatedFromResId());

        BigRideResponse bare = new BigRideResponse();
        bare.setLocation(order.getLocation());
        bare.setCost("20");
        // This ride has only a location and a cost, with no user or ride info, yet the pop-up
        // still opens and shows its price.
        activity.onDriverSelected(bare, false, null);
        idle();
        View popUp = activity.getSupportFragmentManager().findFragmentByTag("details").getView();
        assertEquals("20 EGP", text(popUp, R.id.request_price_value_pop_up_TV));
    }

    /** A time picked for a repeated ride has no date: with repeat off it is asked for again. */
    @Test
    public void repeatedRideTimeIsAskedAgainWhenRepeatIsTurnedOff() {
        AddRequestActivity activity = launch(null);
        View form = tab(activity, GovernorateRequestInfoFragment.class).getView();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager_home)).setCurrentItem(1);
        idle();
        pickPlace(activity, form.findViewById(R.id.tv_start_location), "Cairo", 30.0444, 31.2357);
        Spinner toCity = form.findViewById(R.id.sp_to_city);
        await(() -> toCity.getAdapter() != null && toCity.getAdapter().getCount() == 2);
        select(toCity, 1);
        await(() -> text(form, R.id.tv_expected_cost_value).equals("90 EGP"));
        CompoundButton repeated = form.findViewById(R.id.sw_repeated);
        // The time is picked while repeat is on, so it has no date; turning repeat off must clear
        // it.
        repeated.setChecked(true);
        pickTime(activity, form, false);
        repeated.setChecked(false);
        assertEquals("", text(form, R.id.tv_movement_time));
        form.findViewById(R.id.btn_book).performClick();
        assertEquals("Choose the movement time", ShadowToast.getTextOfLatestToast());
    }

    /** A start place without an address shows its name; its pins refresh before a destination. */
    @Test
    public void startPlaceWithoutAddressIsTakenBeforeAnyDestination() {
        AddRequestActivity activity = launch(null);
        NormalRequestInfoFragment tab = tab(activity, NormalRequestInfoFragment.class);
        tab.getView().findViewById(R.id.tv_start_location).performClick();
        idle();
        // The result carries a name and coordinates but no address, so the name is shown instead.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("place_name", "Tahrir").putExtra("place_latitude", 30.0).putExtra("place_longitude", 31.0));
        idle();
        assertEquals("Tahrir", text(tab.getView(), R.id.tv_start_location));
        // Called with a start and no destination; the test passes if this does not throw.
        tab.getPresenter().updateLocationsMarker();
    }

    // ---- the screens ------------------------------------------------------------------------

    private AddRequestActivity launch(RideResponse edit) {
        // The extra is added only for edit mode. setup creates, starts and resumes the activity,
        // and idle runs the work it posted.
        Intent intent = new Intent(ctx, AddRequestActivity.class);
        if (edit != null)
            intent.putExtra("request_info", edit);
        AddRequestActivity activity = Robolectric.buildActivity(AddRequestActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The tabs are child fragments of the fragment tagged main; a missing tab fails with an
     * AssertionError.
     */
    private static <T extends Fragment> T tab(AddRequestActivity activity, Class<T> type) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
        for (Fragment f : main.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /**
     * getNext takes the picker request off the queue. A real PlacePickerActivity is built from it,
     * filled and confirmed, and its result code and Intent are handed back as the trigger's
     * answer.
     */
    private void pickPlace(Activity activity, View trigger, String name, double lat, double lng) {
        trigger.performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, started.intent).setup().get();
        picker.nameField.setText(name);
        picker.latitudeField.setText(String.valueOf(lat));
        picker.longitudeField.setText(String.valueOf(lng));
        picker.okButton.performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Tomorrow's date (when asked) and 10:00 in the form's pickers. */
    private void pickTime(Activity activity, View form, boolean withDate) {
        // The date dialog is answered first, when asked for. Calendar's zero-based month is passed
        // as it is.
        form.findViewById(R.id.tv_movement_time).performClick();
        idle();
        if (withDate) {
            DatePickerDialog date = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
            date.onDayOfMonthSelected(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            date.getView().findViewById(R.id.ok).performClick();
            idle();
        }
        // The same tag is looked up again and cast to TimePickerDialog, so after the date's OK the
        // time picker is the fragment under that tag.
        TimePickerDialog time = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        ((RadialPickerLayout) time.getView().findViewById(R.id.time_picker)).setTime(new Timepoint(10, 0, 0));
        time.getView().findViewById(R.id.ok).performClick();
        idle();
    }

    /**
     * idle lets the spinner's selection listener run before the test reads the form.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * The list view may not exist until results are shown, so null counts as not ready.
     */
    private static View firstResult(AddRequestActivity activity) {
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_riders_result);
            return list != null && list.getChildCount() > 0;
        });
        return ((RecyclerView) activity.findViewById(R.id.rv_riders_result)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ---- the data ---------------------------------------------------------------------------

    /** An order of the rider's to edit, from Tahrir to a drop-off at this latitude. */
    private RideResponse edit(double toLat) {
        // Also stored in the database under myRequests/r1/o1; the date string uses the yyyy-MM-dd
        // HH:mm:ss form with tomorrow at 10:00.
        RideResponse order = new RideResponse();
        order.setId("o1");
        order.setOrderType("normal");
        OrderLocation location = new OrderLocation();
        location.setFrom(place("Tahrir", 30, 31));
        location.setTo(place("Zamalek", toLat, 31.1));
        order.setLocation(location);
        RideInfo info = new RideInfo();
        info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(tomorrow.getTime()));
        info.setCompanion(2);
        order.setRideInfo(info);
        db.child("requests/myRequests/r1/o1").setValue(order);
        return order;
    }

    /**
     * Every offer belongs to d1. when is tomorrow 10:00 plus 600,000 ms, which is 10:10.
     */
    private DriverOrderRequest offer(String id, String type, double fromLat, double fromLng, double toLat, double toLng) {
        DriverOrderRequest offer = new DriverOrderRequest();
        offer.setId(id);
        offer.setUser(user("d1", "Sami"));
        offer.setOrderType(type);
        OrderLocation location = new OrderLocation();
        location.setFrom(place("from", fromLat, fromLng));
        location.setTo(place("to", toLat, toLng));
        offer.setLocation(location);
        RideInfo info = new RideInfo();
        info.setWhen(tomorrow.getTimeInMillis() + 600_000);
        info.setCompanion(3);
        offer.setRideInfo(info);
        Vehicle car = new Vehicle();
        car.setName("Corolla");
        offer.setVehicle(car);
        return offer;
    }

    /**
     * The phone ends in the uid's length, so both d1 and r1 get 01000000002.
     */
    private static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setFirstName(name);
        user.setLastName("Adel");
        user.setPhone("0100000000" + uid.length());
        return user;
    }

    private static LocationData place(String name, double lat, double lng) {
        LocationData place = new LocationData();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        return place;
    }
}
