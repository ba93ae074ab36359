/*
 * Builds the trip screen from whatever the intent carries, leaves the fetching to MapsPresenter
 * and redraws whenever the presenter calls updateViewData. Two map callbacks arrive separately:
 * onMapReady stores the GoogleMap, and MapController's onMapReadyCallBack sets the ready flag.
 * drawTrip runs only when that flag and an order are both present, so the map and the trip can
 * arrive in either order and still end in one full draw. showActions decides from the status which
 * of the five action buttons show, and taps on them go to the presenter, which answers through the
 * on… callbacks. The listeners started on the first update are stopped in onDestroy.
 */
package io.ixmelio.sawacar.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.sellenex.architecture.core.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.driversresults.DriversResultsListAdapter;
import io.ixmelio.sawacar.controllers.MapController;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.util.CircleTransform;
import io.ixmelio.sawacar.util.StringUtil;

/**
 * The trip map. Started from the sent-requests list ("request_response" = the order as Gson JSON,
 * "order_source" = the list's state: 1 confirmed, 2 received, 3 sent) or from a notification
 * ("requestId" of a confirmed trip, or "sentRequestId" of a request a driver sent; "status",
 * "title"). It loads the trip from its branch, shows the driver, price, status, route and the
 * driver's place, offers the status actions that fit the status, and follows the status and the
 * driver's location while it is open.
 */
public class MapsActivity extends BaseActivity implements MapsContract.ViewCallback<MapsPresenter>,
        View.OnClickListener, OnMapReadyCallback, MapController.MapReady {

    /**
     * The request lists' states, as "order_source" and the status listener number them.
     */
    private static final int SOURCE_CONFIRMED = 1;
    private static final int SOURCE_RECEIVED = 2;
    private static final int SOURCE_SENT = 3;

    private MapsPresenter mPresenter;
    private MapController mMapController;
    private GoogleMap mGoogleMap;
    /**
     * Set only by MapController's callback; drawTrip and the first driver marker wait for it.
     */
    private boolean mMapReady;

    private OrderResponse mOrderResponse;
    /**
     * The bucket the order came from. Values 1 to 3 turn on live listeners; any other value shows
     * the passed order as it is.
     */
    private int mSource;
    /**
     * Guards the one-time start of the listeners in updateViewData.
     */
    private boolean mListening;
    /**
     * True from opening the rating screen until its result comes back.
     */
    private boolean mRatingOpen;
    /**
     * The last known driver position: first the start of the ride offer, then each location
     * update.
     */
    private LatLng mDriverPlace;
    /**
     * The marker for mDriverPlace. drawTrip re-creates it on every draw and onLocationUpdated
     * moves it.
     */
    private Marker mDriverMarker;

    private ProgressBar mLoading;
    private ImageView mDriverPhoto;
    private TextView mDriverName;
    private TextView mCarModel;
    private TextView mPrice;
    private TextView mStartLocation;
    private TextView mDestinationLocation;
    private TextView mStatus;
    private Button mAcceptButton;
    private Button mStartMovingButton;
    private Button mStartTripButton;
    private Button mEndTripButton;
    private Button mCancelButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_maps;
    }

    @Override
    protected void initializeViewsAndData() {
        mLoading = findViewById(R.id.pb_loading);
        mDriverPhoto = findViewById(R.id.iv_user_photo);
        mDriverName = findViewById(R.id.tv_user_name);
        mCarModel = findViewById(R.id.tv_car_model);
        mPrice = findViewById(R.id.tv_trip_price);
        mStartLocation = findViewById(R.id.tv_start_location);
        mDestinationLocation = findViewById(R.id.tv_destination_location);
        mStatus = findViewById(R.id.tv_trip_status);
        mAcceptButton = findViewById(R.id.btn_accept_trip);
        mStartMovingButton = findViewById(R.id.btn_start_moving);
        mStartTripButton = findViewById(R.id.btn_start_trip);
        mEndTripButton = findViewById(R.id.btn_end_trip);
        mCancelButton = findViewById(R.id.btn_cancel_trip);
        mAcceptButton.setOnClickListener(this);
        mStartMovingButton.setOnClickListener(this);
        mStartTripButton.setOnClickListener(this);
        mEndTripButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The route is drawn on the map itself, the markers through the controller; both answers
        // come in the order asked, so the map is here when the controller reports it ready.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mMapController = new MapController(mapFragment);
        mMapController.setOnMapReadyCallback(this);

        // Missing extras are treated as an empty bundle, which falls through to the not-found
        // branch.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        String json = extras.getString("request_response");
        // Parsed before the presenter is built because setUpPresenter hands mOrderResponse to
        // MapsPresenter. When the screen comes from a notification it is null.
        mOrderResponse = json != null ? new Gson().fromJson(json, OrderResponse.class) : null;
        setPresenter(setUpPresenter());
        // The view callback is set before any fetch so that the answers have somewhere to go.
        mPresenter.setViewCallback(this);

        if (mOrderResponse != null) {
            // getInt returns 0 when the key is missing, which lands in the default branch.
            mSource = extras.getInt("order_source");
            // Each list state reads from its own branch; for example, source 3 (sent) loads
            // through getTripDataFromPending and source 2 through getTripDataFromSent.
            switch (mSource) {
                case SOURCE_CONFIRMED:
                    mPresenter.getTripDataFromConfirmed(mOrderResponse.getId());
                    break;
                case SOURCE_RECEIVED:
                    mPresenter.getTripDataFromSent(mOrderResponse.getId());
                    break;
                case SOURCE_SENT:
                    mPresenter.getTripDataFromPending(mOrderResponse.getId());
                    break;
                default:
                    // A state with no live branch (cancelled): the passed order is all there is.
                    updateViewData(mOrderResponse);
            }
        } else if (extras.getString("requestId") != null) {
            mSource = SOURCE_CONFIRMED;
            // An ended trip has moved to history; its status there still reaches the listener.
            if ("endTrip".equals(extras.getString("status"))) {
                mPresenter.getTripDataFromHistory(extras.getString("requestId"));
            } else {
                mPresenter.getTripDataFromConfirmed(extras.getString("requestId"));
            }
        } else if (extras.getString("sentRequestId") != null) {
            // A request a driver sent is in the rider's received branch.
            mSource = SOURCE_RECEIVED;
            mPresenter.getTripDataFromSent(extras.getString("sentRequestId"));
        } else {
            // With neither an order nor an id, nothing is fetched and mSource stays 0, so no
            // listener is ever started.
            displayError(getString(R.string.trip_not_found));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    @Override
    public void onMapReadyCallBack() {
        mMapReady = true;
        drawTrip();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_accept_trip) {
            mPresenter.acceptTrip();
        } else if (id == R.id.btn_start_moving) {
            mPresenter.startMoving();
        } else if (id == R.id.btn_start_trip) {
            mPresenter.startTrip();
        } else if (id == R.id.btn_end_trip) {
            mPresenter.endTrip();
        } else if (id == R.id.btn_cancel_trip) {
            // The same button rejects or cancels, decided at tap time from the source and the
            // current status.
            if (isRejectable()) {
                mPresenter.rejectTrip();
            } else {
                mPresenter.cancelTrip();
            }
        }
    }

    @Override
    public void updateViewData(OrderResponse orderResponse) {
        // Stored even when null, so later drawTrip calls skip drawing.
        mOrderResponse = orderResponse;
        if (orderResponse == null) {
            displayError(getString(R.string.trip_not_found));
            return;
        }
        BigRideResponse driver = orderResponse.getDriver();
        RideDetails rideInfo = orderResponse.getRideInfo();
        User user = driver != null ? driver.getUser() : null;
        if (user != null) {
            // A null last name is left out, which gives the first name followed by a trailing
            // space.
            mDriverName.setText(user.getFirstName() + " " + (user.getLastName() != null ? user.getLastName() : ""));
            if (!StringUtil.isEmpty(user.getImageUrl())) {
                // Image URLs are switched from http to https before loading, and the placeholder
                // shows while the image loads.
                Picasso.with(this)
                        .load(user.getImageUrl().replace("http://", "https://"))
                        .placeholder(R.drawable.progress_placeholder)
                        .transform(new CircleTransform())
                        .into(mDriverPhoto);
            } else {
                Picasso.with(this)
                        .load(R.drawable.img_placeholder)
                        .transform(new CircleTransform())
                        .into(mDriverPhoto);
            }
        }
        // The car name comes from the driver's vehicle first, else from the ride info. With
        // neither, the previous text stays.
        if (driver != null && driver.getVehicle() != null) {
            mCarModel.setText(driver.getVehicle().getName());
        } else if (rideInfo != null) {
            mCarModel.setText(rideInfo.getDriverCarName());
        }
        // The price comes from the ride info first, then from the driver's offer; for example, a
        // null ride cost and a driver cost of "50" show the currency string with 50.
        String cost = rideInfo != null && rideInfo.getCost() != null ? rideInfo.getCost()
                : driver != null ? driver.getCost() : null;
        mPrice.setText(cost != null ? getString(R.string.currency_egypt_placeHolder, cost) : "");
        LocationData from = getEnd(true);
        LocationData to = getEnd(false);
        mStartLocation.setText(from != null ? from.getName() : "");
        mDestinationLocation.setText(to != null ? to.getName() : "");

        String status = rideInfo != null ? rideInfo.getStatus() : null;
        mStatus.setText(getStatusText(status));
        showActions(status);
        // Redraws on every update so the route and markers follow the new order.
        drawTrip();

        // Live updates start once, when the trip is first known; they need its id and driver.
        if (!mListening && mSource >= SOURCE_CONFIRMED && mSource <= SOURCE_SENT) {
            mListening = true;
            mPresenter.startListeningToRequestStatus(mSource);
            // The driver location listener starts only if the first update has a status. With a
            // null status it never starts, because mListening is already true.
            if (status != null) {
                mPresenter.startListeningToDriverLocationIfRequired();
            }
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        mDriverPlace = new LatLng(location.getLatitude(), location.getLongitude());
        // An existing marker is moved. Before the map is ready no marker is made, but the position
        // is kept for drawTrip.
        if (mDriverMarker != null) {
            mDriverMarker.setPosition(mDriverPlace);
        } else if (mMapReady) {
            mDriverMarker = mMapController.addMarker(mDriverPlace, getBitmap(R.drawable.map_pin_driver));
        }
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMovingStarted() {
        showLoadingIndicator(false);
        // The buttons move on at once, without waiting for the status listener to report the
        // change.
        showActions("startMoving");
    }

    @Override
    public void updateTripStatus(String status) {
        mStatus.setText(status);
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onArrived() {
        showActions("arrived");
    }

    @Override
    public void onTripStarted() {
        showLoadingIndicator(false);
        showActions("startTrip");
    }

    @Override
    public void onTripEnded() {
        showLoadingIndicator(false);
        showActions("endTrip");
    }

    @Override
    public void onTripCancelled() {
        // The order already holds the status that was sent ("cancel" or "reject").
        String status = mOrderResponse.getRideInfo().getStatus();
        mStatus.setText(getStatusText(status));
        showActions(status);
    }

    @Override
    public void onRateSubmitted() {
        Toast.makeText(this, R.string.rate_submitted, Toast.LENGTH_LONG).show();
        // The screen closes once the rating has been accepted.
        finish();
    }

    /**
     * The end of a trip can arrive twice (the action's answer and the status in history), so a
     * rating screen that is already open is not opened again.
     */
    @Override
    public void openRatingScreen(Intent intent, int requestCode) {
        if (!mRatingOpen) {
            mRatingOpen = true;
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before forwarding, so a later end-of-trip event can open the rating screen
        // again.
        mRatingOpen = false;
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Both live listeners are stopped before the presenter's own teardown.
            mPresenter.stopListeningToRequestStatus();
            mPresenter.stopListeningToDriverLocation();
            mPresenter.onViewDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public MapsPresenter setUpPresenter() {
        // Runs after mOrderResponse is parsed, so the presenter receives the list's order, or null
        // when the screen comes from a notification.
        return new MapsPresenter(this, mOrderResponse);
    }

    @Override
    public void setPresenter(MapsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public MapsPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * A pending request a driver sent is the rider's to accept or reject; anything else is
     * cancelled.
     */
    private boolean isRejectable() {
        // For example, source 2 with status "pending" rejects, while source 3 with "pending"
        // cancels.
        return mSource == SOURCE_RECEIVED && mOrderResponse != null && mOrderResponse.getRideInfo() != null
                && "pending".equals(mOrderResponse.getRideInfo().getStatus());
    }

    /**
     * The actions that fit a ride status: accept or reject while pending, then start moving, start
     * the trip and end it; the trip can be cancelled until it starts.
     */
    private void showActions(String status) {
        boolean pending = "pending".equals(status);
        boolean accepted = "accept".equals(status);
        boolean moving = "startMoving".equals(status) || "arrived".equals(status);
        // Accept shows only for a pending request in the received bucket; a sent request waits for
        // the driver instead.
        mAcceptButton.setVisibility(pending && mSource == SOURCE_RECEIVED ? View.VISIBLE : View.GONE);
        mStartMovingButton.setVisibility(accepted ? View.VISIBLE : View.GONE);
        mStartTripButton.setVisibility(moving ? View.VISIBLE : View.GONE);
        mEndTripButton.setVisibility("startTrip".equals(status) ? View.VISIBLE : View.GONE);
        // Once the status is startTrip, endTrip, cancel or reject, no cancel button is offered.
        mCancelButton.setVisibility(pending || accepted || moving ? View.VISIBLE : View.GONE);
        // The label follows isRejectable, so it reads as reject only in the received pending case.
        mCancelButton.setText(isRejectable() ? R.string.reject_trip : R.string.cancel_trip);
    }

    private String getStatusText(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "pending":
                return getString(R.string.status_pending);
            case "accept":
                return getString(R.string.status_accept);
            case "startMoving":
                return getString(R.string.status_start_moving);
            case "arrived":
                return getString(R.string.status_arriving);
            case "startTrip":
                return getString(R.string.status_start_trip);
            case "endTrip":
                return getString(R.string.status_end_trip);
            case "cancel":
                return getString(R.string.status_cancelled);
            case "reject":
                return getString(R.string.status_rejected);
        }
        // An unknown status is shown as its raw value.
        return status;
    }

    /**
     * The rider's pick-up (start) or drop-off; null when the order does not carry it.
     */
    private LocationData getEnd(boolean start) {
        // updateViewData and drawTrip call this only after checking that the order is not null.
        if (mOrderResponse.getClient() == null || mOrderResponse.getClient().getLocation() == null) {
            return null;
        }
        return start ? mOrderResponse.getClient().getLocation().getFrom()
                : mOrderResponse.getClient().getLocation().getTo();
    }

    /**
     * Draws the route, its two ends and the driver's place, and fits the camera to them; waits
     * until both the map and the trip are here.
     */
    private void drawTrip() {
        if (!mMapReady || mOrderResponse == null) {
            return;
        }
        // Every draw starts from a cleared map and rebuilds its contents from the current order.
        mGoogleMap.clear();
        ArrayList<LatLng> points = new ArrayList<>();

        // The route comes from the ride info first, else from the driver's offer. It is an encoded
        // polyline, which DriversResultsListAdapter.decode turns into points.
        String route = mOrderResponse.getRideInfo() != null ? mOrderResponse.getRideInfo().getRoute() : null;
        if (route == null && mOrderResponse.getDriver() != null) {
            route = mOrderResponse.getDriver().getRoute();
        }
        List<LatLng> line = route != null ? DriversResultsListAdapter.decode(route) : null;
        // A route of a single point draws no line and adds nothing to the camera bounds.
        if (line != null && line.size() > 1) {
            PolylineOptions options = new PolylineOptions()
                    .width(8)
                    .color(ContextCompat.getColor(this, R.color.colorPrimary));
            for (LatLng point : line) {
                options.add(point);
            }
            mGoogleMap.addPolyline(options);
            points.addAll(line);
        }

        LocationData from = getEnd(true);
        if (from != null) {
            LatLng start = new LatLng(from.getLat(), from.getLng());
            mMapController.addMarker(start, getBitmap(R.drawable.map_pin_start));
            points.add(start);
        }
        LocationData to = getEnd(false);
        if (to != null) {
            LatLng end = new LatLng(to.getLat(), to.getLng());
            mMapController.addMarker(end, getBitmap(R.drawable.map_pin_end));
            points.add(end);
        }

        // Until the driver's location comes in, the driver is where the ride offer starts.
        if (mDriverPlace == null && mOrderResponse.getDriver() != null
                && mOrderResponse.getDriver().getLocation() != null
                && mOrderResponse.getDriver().getLocation().getFrom() != null) {
            LocationData driverFrom = mOrderResponse.getDriver().getLocation().getFrom();
            mDriverPlace = new LatLng(driverFrom.getLat(), driverFrom.getLng());
        }
        // The old marker reference is dropped and a new marker is made on this draw, so
        // onLocationUpdated moves the current one.
        mDriverMarker = null;
        if (mDriverPlace != null) {
            mDriverMarker = mMapController.addMarker(mDriverPlace, getBitmap(R.drawable.map_pin_driver));
            points.add(mDriverPlace);
        }
        // Fits the camera to every gathered point: the route, both ends and the driver.
        mMapController.boundMarkers(points);
    }

    private Bitmap getBitmap(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(this, drawableId);
        // Paints the drawable at its intrinsic size, because MapController.addMarker takes a
        // Bitmap; for example, a 48×64 drawable becomes a 48×64 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
