/*
 * Checks `HomeFragment` and its four request tabs against data written for the signed-in rider
 * before the main screen launches. `setUp` signs in, starts the local backend and keeps a
 * reference to `tawsela/requests`, the root of the request buckets each test fills. Tab counts are
 * read from the presenter's private fields by reflection. Rows are found by laying out each tab's
 * `RecyclerView` at a fixed size. The `order` and `ride` helpers build nested maps in the shape
 * the app reads back as `OrderResponse` and `RideResponse`. Cancel, remove and rating flows go
 * through the backend and are awaited, since their results arrive asynchronously.
 */
package io.ixmelio.sawacar.main.home;

import static io.ixmelio.sawacar.Screens.await;
import static io.ixmelio.sawacar.Screens.idle;
import static io.ixmelio.sawacar.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.ixmelio.backendstub.BackendServer;
import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.Screens;
import io.ixmelio.sawacar.TestSupport;
import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.RecycleViewSection;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.help.ReadMore;
import io.ixmelio.sawacar.main.requestslist.myrequestslist.MyOrdersAdapter;
import io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist.SentRequestsListFragment;
import io.ixmelio.sawacar.popup.RatingActivity;

/** The home tab and its request lists as the main screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    private Context ctx;
    private DatabaseReference req;
    /**
     * The signed-in rider's uid, and the owner of every seeded bucket.
     */
    private String r1;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        r1 = TestSupport.signIn("sara@mail.example", "secret1").getUid();
        BackendServer.start(ctx);
        req = FirebaseDatabase.getInstance().getReference().child("tawsela/requests");
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    /** The counts the four tabs reported to the home's presenter (sent, pending, received, my). */
    private static List<Object> reports(HomeFragment home) throws ReflectiveOperationException {
        List<Object> counts = new ArrayList<>();
        for (String tab : new String[]{"Sent", "Pending", "Received", "My"}) {
            // Field names are built as "mNumberOf" + tab + "Requests", so renaming any of the four
            // fields makes this throw `NoSuchFieldException`.
            Field count = HomePresenter.class.getDeclaredField("mNumberOf" + tab + "Requests");
            count.setAccessible(true);
            counts.add(count.get(home.getPresenter()));
        }
        return counts;
    }

    @Test
    public void tabsListTheirBucketsAndReportCounts() throws Exception {
        // The expected counts [2, 1, 1, 2] come from the buckets: confirmed c1 and c2 give Sent 2,
        // sent s1 gives Pending 1, received v1 gives Received 1, and m1 plus p1 give My 2.
        req.child("confirmed/" + r1 + "/c1").setValue(order("c1", "Sami", 2000));
        req.child("confirmed/" + r1 + "/c2").setValue(order("c2", "Omar", 1000));
        req.child("sent/" + r1 + "/s1").setValue(order("s1", "Hany", 1000));
        req.child("received/" + r1 + "/v1").setValue(order("v1", "Adel", 1000));
        req.child("myRequests/" + r1 + "/m1").setValue(ride("m1", false));
        req.child("myRepeatedRequests/" + r1 + "/p1").setValue(ride("p1", true));
        FragmentActivity act = Screens.launch();
        HomeFragment home = Screens.shown(act);

        TabLayout tabs = act.findViewById(R.id.tablayout_requests);
        assertEquals("Sent", tabs.getTabAt(0).getText());
        assertEquals("My Requests", tabs.getTabAt(3).getText());
        assertEquals(List.of(2, 1, 1, 2), reports(home));
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        assertEquals(4, pages.size());
        SentRequestsListFragment sent = (SentRequestsListFragment) pages.get(0);
        assertEquals(2, sent.getAdapter().getItemCount());
        // Row 0 is c1, the trip with the later `when` (2000 against 1000). It shows the first and
        // last names joined, and its cost "20" with the currency suffix.
        assertEquals("Sami X", ((TextView) row(sent.getView(), 0).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("20 EGP", ((TextView) row(sent.getView(), 0).findViewById(R.id.tv_expected_cost_value)).getText().toString());
        // The My tab holds four items: two section headers and one row under each.
        assertEquals(4, ((RecyclerView) pages.get(3).getView().findViewById(R.id.rv_sent_requests)).getAdapter().getItemCount());
        // No list is empty, so nothing is started at launch.
        assertNull(shadowOf(act).getNextStartedActivity());

        // a row without a driver shows nothing of the row its holder showed; a null list is empty
        ((OrderResponse) sent.getAdapter().getItems().get(0)).setDriver(null);
        sent.getAdapter().notifyDataSetChanged();
        assertEquals("", ((TextView) row(sent.getView(), 0).findViewById(R.id.tv_user_name)).getText().toString());
        sent.getPresenter().onSentRequestsLoaded(null);
        assertEquals(0, sent.getAdapter().getItemCount());
    }

    @Test
    public void aSentCountArrivingLastEndsTheFirstLoad() {
        req.child("myRequests/" + r1 + "/m1").setValue(ride("m1", false));
        FragmentActivity act = Screens.launch();
        // the sent count comes last: with a request, then with none and an unrated trip stored
        HomePresenter sentLast = presenter(act, 0);
        // The first sent count (1) completes the load with a request present. The second call (0)
        // comes after the load and must not open the add-request screen.
        sentLast.onSentRequestsListRetrieved(1);
        sentLast.onSentRequestsListRetrieved(0);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("unrated_trips", "h9").commit();
        HomePresenter unrated = presenter(act, 1);
        // With an unrated trip stored, the counts arrive as sent 0 and then my 0, and this too
        // must not open the add-request screen.
        unrated.onSentRequestsListRetrieved(0);
        unrated.onMyRequestsListRetrieved(0);
        idle();
        // The loop drains every activity started for a result and fails if any was
        // `AddRequestActivity`.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(act).getNextStartedActivityForResult()) != null; )
            assertNotEquals(AddRequestActivity.class.getName(), i.intent.getComponent().getClassName());
    }

    /** A new presenter of the home shown, told every count but the sent one (none pending or received). */
    private static HomePresenter presenter(FragmentActivity main, int my) {
        // A fresh presenter attached to the same activity and the fragment already shown, so its
        // counts are told directly instead of loaded.
        HomePresenter p = new HomePresenter(main);
        p.setViewCallback(Screens.shown(main));
        p.onViewsAndDataInitialized();
        p.onPendingRequestsListRetrieved(0);
        p.onReceivedRequestsListRetrieved(0);
        p.onMyRequestsListRetrieved(my);
        return p;
    }

    @Test
    public void allEmptyOpensAddRequestOnce() {
        FragmentActivity act = Screens.launch();
        int opened = 0;
        // With nothing stored, all four counts are zero, and exactly one add-request screen opens
        // rather than one per count.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(act).getNextStartedActivityForResult()) != null; )
            if (i.intent.getComponent().getClassName().equals(AddRequestActivity.class.getName()))
                opened++;
        assertEquals(1, opened);
    }

    @Test
    public void unratedTripOpensRatingAndARatingClearsIt() {
        // The stored history trip and the driver's first name are what the rating screen reads. m1
        // keeps the lists from being all empty.
        FirebaseDatabase.getInstance().getReference().child("tawsela/history/" + r1 + "/h1").setValue(order("h1", "Sami", 1000));
        FirebaseDatabase.getInstance().getReference().child("tawsela/users/drivers/d1/firstName").setValue("Sami");
        req.child("myRequests/" + r1 + "/m1").setValue(ride("m1", false));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("unrated_trips", "h1").commit();
        FragmentActivity act = Screens.launch();

        // The unrated trip id in preferences makes the first screen started for a result the
        // rating screen.
        ShadowActivity.IntentForResult rating = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(RatingActivity.class.getName(), rating.intent.getComponent().getClassName());
        RatingActivity pop = Robolectric.buildActivity(RatingActivity.class, rating.intent).setup().get();
        idle();
        ((SimpleRatingBar) pop.findViewById(R.id.rating_rate_bar_popup)).setRating(4);
        pop.findViewById(R.id.rate_pop_up_btn).performClick();
        // The rating screen's result is handed back to the main screen, which sends the rating.
        shadowOf(act).receiveResult(rating.intent, Activity.RESULT_OK, shadowOf(pop).getResultIntent());

        // Success clears the unrated-trip preference and stores the rating under the driver's uid
        // (d1) and the trip id.
        await(() -> PreferenceManager.getDefaultSharedPreferences(ctx).getString("unrated_trips", null) == null);
        assertNotNull(read("tawsela/ratings/d1/h1"));
        // the same rating again: the backend refuses it and says why
        Screens.<HomeFragment>shown(act).onActivityResult(2, Activity.RESULT_OK, shadowOf(pop).getResultIntent());
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("no finished trip"));
    }

    @Test
    public void cancelAsksThenLeavesTheSentListThroughTheBackend() {
        req.child("confirmed/" + r1 + "/c1").setValue(order("c1", "Sami", 1000));
        // The order is written under both the rider's and the driver's confirmed buckets.
        req.child("confirmed/d1/c1").setValue(order("c1", "Sami", 1000));
        FragmentActivity act = Screens.launch();
        SentRequestsListFragment sent = (SentRequestsListFragment) page(act, 0);

        row(sent.getView(), 0).findViewById(R.id.btn_cancel).performClick();
        // The neutral button opens the cancellation policy page, with its title and URL.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent policy = shadowOf(act).getNextStartedActivity();
        ReadMore page = Robolectric.buildActivity(ReadMore.class, policy).setup().get();
        assertEquals("Cancellation policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://docs.example/cancelation-policy", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        row(sent.getView(), 0).findViewById(R.id.btn_cancel).performClick();
        // The negative button leaves the order in place.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, sent.getAdapter().getItemCount());

        row(sent.getView(), 0).findViewById(R.id.btn_cancel).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The toast appears at once, but the row is removed only after the backend answers, hence
        // the await.
        assertEquals(ctx.getString(R.string.cancel_request), ShadowToast.getTextOfLatestToast());
        await(() -> sent.getAdapter().getItemCount() == 0);
        assertNotNull(read("tawsela/requests/cancelled/" + r1 + "/c1"));
        assertEquals(View.INVISIBLE, sent.getLoadingStatus());
    }

    @Test
    public void aRefusedCancelShowsTheErrorAndClearsTheSpinner() {
        Map<String, Object> broken = order("c1", "Sami", 1000);
        ((Map<String, Object>) ((Map<String, Object>) broken.get("driver")).get("user")).remove("uid");
        req.child("confirmed/" + r1 + "/c1").setValue(broken);
        SentRequestsListFragment sent = (SentRequestsListFragment) page(Screens.launch(), 0);

        row(sent.getView(), 0).findViewById(R.id.btn_cancel).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> ShadowToast.getTextOfLatestToast().toString().contains("missing"));
        assertEquals(View.INVISIBLE, sent.getLoadingStatus());
        assertEquals(1, sent.getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensAddRequestAndRemoveTakesPlainAndRepeatedAway() throws Exception {
        req.child("myRequests/" + r1 + "/m1").setValue(ride("m1", false));
        req.child("myRepeatedRequests/" + r1 + "/p1").setValue(ride("p1", true));
        FragmentActivity act = Screens.launch();
        View list = page(act, 3).getView();
        assertEquals("My Requests", title(list, 0));
        // The stored time 22:30:00 is shown as "10:30 PM".
        assertEquals("10:30 PM", ((TextView) row(list, 1).findViewById(R.id.tv_movement_time)).getText().toString());
        assertEquals("My Repeated Requests", title(list, 2));

        // Tapping a row opens `AddRequestActivity` with that request as a parcelable.
        row(list, 1).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(AddRequestActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("m1", ((RideResponse) edit.getParcelableExtra("request_info")).getId());

        row(list, 1).findViewById(R.id.btn_cancel).performClick();
        // After m1 is removed, two items remain: the repeated header and p1. The repeated header
        // moves to position 0 and the My count drops to 1.
        await(() -> read("tawsela/requests/myRequests/" + r1 + "/m1") == null && adapterCount(list) == 2);
        assertEquals("My Repeated Requests", title(list, 0));
        assertEquals(1, reports(Screens.shown(act)).get(3));

        // Row 1 is now p1. Removing it empties the list and shows the empty view.
        row(list, 1).findViewById(R.id.btn_cancel).performClick();
        await(() -> read("tawsela/requests/myRepeatedRequests/" + r1 + "/p1") == null && adapterCount(list) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_request).getVisibility());
    }

    @Test
    public void myRequestsSectionsWithOneOrBothListsEmpty() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        act.setTheme(R.style.AppTheme);
        MyOrdersAdapter adapter = new MyOrdersAdapter(act, new ArrayList<RideResponse>(), null);
        RecycleViewSection mine = new RecycleViewSection("My Requests", 0);
        RecycleViewSection repeated = new RecycleViewSection("My Repeated Requests", 1);

        // An empty section adds no header, so 0 + (1 header + 2 rows) = 3 items with the repeated
        // title first.
        adapter.updateDataWithSection(new ArrayList<RideResponse>(), mine);
        adapter.updateDataWithSection(new ArrayList<>(List.of(ride("p1"), ride("p2"))), repeated);
        assertEquals(3, adapter.getItemCount());
        assertEquals("My Repeated Requests", boundTitle(adapter, act, 0));
        // Position 1 has view type 1 in both arrangements, whichever section the row belongs to.
        assertEquals(1, adapter.getItemViewType(1));

        adapter.updateDataWithSection(new ArrayList<>(List.of(ride("m1"))), mine);
        adapter.updateDataWithSection(new ArrayList<RideResponse>(), repeated);
        assertEquals(2, adapter.getItemCount());
        assertEquals("My Requests", boundTitle(adapter, act, 0));
        assertEquals(1, adapter.getItemViewType(1));

        adapter.updateDataWithSection(new ArrayList<RideResponse>(), mine);
        // With both sections empty there are no items at all, headers included.
        assertEquals(0, adapter.getItemCount());
    }

    // ---- helpers ----

    /** A tab of the home the main screen shows first (0 sent ... 3 my requests). */
    private static Fragment page(FragmentActivity main, int tab) {
        // Child fragments are listed in tab order, 0 sent through 3 my requests.
        return ((HomeFragment) Screens.shown(main)).getChildFragmentManager().getFragments().get(tab);
    }

    /** Presses a button of the showing dialog; the dialog hands the press on through the looper. */
    private static void press(int which) {
        // This is the most recent dialog, and it must be showing for the press to count.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        idle();
    }

    private static RecyclerView list(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_sent_requests);
        // Each call measures and lays the list out at 1080x1920 so view holders exist for the
        // current adapter contents. Without a layout, `findViewHolderForAdapterPosition` returns
        // `null`.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(View root, int position) {
        // A position not laid out within that area has no holder, and this throws
        // `NullPointerException`.
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View root, int position) {
        return ((TextView) row(root, position).findViewById(R.id.tv_section_title)).getText().toString();
    }

    private static int adapterCount(View root) {
        return list(root).getAdapter().getItemCount();
    }

    private static String boundTitle(MyOrdersAdapter adapter, Context c, int position) {
        // The holder is created and bound by hand against a bare parent, without any
        // `RecyclerView`.
        ViewGroup parent = new FrameLayout(c);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_section_title)).getText().toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments are read as alternating key/value pairs. An odd count throws
        // `ArrayIndexOutOfBoundsException` on the last key, and a non-String key throws
        // `ClassCastException`.
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> place() {
        // Coordinates use the key `long`.
        return map("from", map("name", "Cairo", "lat", 30.0, "long", 31.0), "to", map("name", "Giza", "lat", 30.0, "long", 31.1));
    }

    /** A matched order as the backend stores it (OrderResponse): the signed-in rider r1, driver d1. */
    private Map<String, Object> order(String id, String driverName, long when) {
        // The driver's request is always n1 with last name "X", and the cost is always "20".
        return map("id", id,
                "client", map("id", id, "user", map("uid", r1), "location", place(), "orderType", "normal"),
                "driver", map("id", "n1", "user", map("uid", "d1", "firstName", driverName, "lastName", "X"),
                        "rideInfo", map("when", when), "location", place(), "vehicle", map("name", "Lancer")),
                "rideInfo", map("cost", "20", "status", "pending"));
    }

    /** One of the rider's own orders (RideResponse). */
    private Map<String, Object> ride(String id, boolean repeated) {
        // Every ride has the same `when` and a 22:30 date; only the id and the repeated flag vary.
        return map("id", id, "user", map("uid", r1), "orderType", "normal", "repeated", repeated, "location", place(),
                "rideInfo", map("when", 1000, "date", "2030-01-05 22:30:00", "companion", 1));
    }

    /**
     * A bare ride carrying only its id, used where the adapter needs nothing else.
     */
    private static RideResponse ride(String id) {
        RideResponse r = new RideResponse();
        r.setId(id);
        return r;
    }
}
