/*
 * Hosts the add-request flow and switches its fragments through AddRequestFragmentsController. It
 * opens view 3 with a RequestInfo that is either null or pre-filled from a ride passed in the
 * intent. A book-ride press moves to view 1 with the order type and the request. A driver pick
 * moves to view 2, and a sent request returns RESULT_OK to the caller. The request id and the
 * request are reported earlier by callbacks and kept in fields, so view 2 gets null for either one
 * if its callback has not run yet.
 */
package io.ixmelio.sawacar.addrequest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sellenex.architecture.core.BaseActivity;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.addrequest.driversresults.DriversResultsFragment;
import io.ixmelio.sawacar.addrequest.requestdetails.RequestDetailsFragment;
import io.ixmelio.sawacar.addrequest.requestinfo.MainRequestInfoFragment;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.managers.AddRequestFragmentsController;
import io.ixmelio.sawacar.util.Utility;

public class AddRequestActivity extends BaseActivity implements MainRequestInfoFragment.OnAddRequestFragmentListener,
        DriversResultsFragment.OnDriverSelectedListener, RequestDetailsFragment.OnRequestDetailsListener {


    /**
     * Set by updateOrderRequestId when the results screen gets a response; it stays null until
     * then and is forwarded to view 2 on driver selection.
     */
    private String mRequestId;
    /**
     * Request from the most recent book-ride press; it is passed to view 2 next to the
     * OrderRequest that the results screen returns.
     */
    private Parcelable mOrderRequest;
    private AddRequestFragmentsController mAddRequestFragmentsController;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void initializeViewsAndData() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stays null when there is no "request_info" extra, so view 3 opens without pre-filled
        // data.
        RequestInfo requestInfo = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The ride is copied field by field into a RequestInfo; location, its from/to ends and
            // ride info are dereferenced without checks, so they must be non-null here.
            RideResponse rideResponse = intent.getParcelableExtra("request_info");
            if (rideResponse != null) {
                requestInfo = new RequestInfo();
                requestInfo.setOrderType(rideResponse.getOrderType());
                requestInfo.setId(rideResponse.getId());
                requestInfo.setRepeated(rideResponse.isRepeated());
                requestInfo.setRepeatedDay(rideResponse.getRepeatedDays());

                RequestPlace destinationPlace = new RequestPlace();
                destinationPlace.setAddress(rideResponse.getLocation().getTo().getName());
                destinationPlace.setLatitude(rideResponse.getLocation().getTo().getLat());
                destinationPlace.setLongitude(rideResponse.getLocation().getTo().getLng());

                RequestPlace startPlace = new RequestPlace();
                startPlace.setAddress(rideResponse.getLocation().getFrom().getName());
                startPlace.setLatitude(rideResponse.getLocation().getFrom().getLat());
                startPlace.setLongitude(rideResponse.getLocation().getFrom().getLng());

                requestInfo.setDestinationPlace(destinationPlace);
                requestInfo.setStartPlace(startPlace);

                requestInfo.setHasLuggage(rideResponse.getRideInfo().isLuggage());
                requestInfo.setMovementDate(rideResponse.getRideInfo().getDate());
                // The same ride date is stored twice: raw as the movement date, and as a timestamp
                // turned into a String by concatenating "".
                requestInfo.setMovementTime(Utility.getTimeStamp(rideResponse.getRideInfo().getDate()) + "");
                requestInfo.setRidersNumber(rideResponse.getRideInfo().getCompanion() + "");
            }
        }
        // Resets the "open_add_request" preference to false; apply() writes it without waiting for
        // the disk write.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("open_add_request", false);
        editor.apply();
        mAddRequestFragmentsController = AddRequestFragmentsController.getInstance();
        // View 3 is shown with requestInfo, which may be null when no ride was passed.
        mAddRequestFragmentsController.displayView(this, 3, requestInfo);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_request;
    }


    @Override
    public void onNormalBookRidePressed(Parcelable rideRequest) {
        // Kept so that onDriverSelected can forward the request that started this search.
        mOrderRequest = rideRequest;
        mAddRequestFragmentsController.displayView(this, 1,
                "normal", rideRequest);
    }

    @Override
    public void onGovernorateBookRidePressed(Parcelable rideRequest) {
        mOrderRequest = rideRequest;
        mAddRequestFragmentsController.displayView(this, 1,
                "governorate", rideRequest);
    }

    @Override
    public void onDriverSelected(BigRideResponse rideResponse, boolean isNearBy, OrderRequest orderRequest) {
        // Both the stored mOrderRequest and the orderRequest carried back from the results
        // presenter are forwarded, along with the nearby flag.
        mAddRequestFragmentsController.displayView(this, 2,
                mRequestId, mOrderRequest, rideResponse, isNearBy, orderRequest);
    }


    @Override
    public void updateOrderRequestId(String id) {
        mRequestId = id;
    }

    @Override
    public void onRequestSent() {
        // RESULT_OK tells the starting screen that the request was sent before this activity
        // closes.
        setResult(Activity.RESULT_OK);
        finish();
    }


}
