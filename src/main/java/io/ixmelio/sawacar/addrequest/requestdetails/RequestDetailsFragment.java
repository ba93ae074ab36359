/*
 * Shows a pop-up card for one matched ride, all read from the BigRideResponse in the fragment
 * arguments. The card holds the rider, car, route ends on a map, departure and meeting times,
 * price, distance, companions and a smoking flag. For a normal match the request button confirms
 * the ride directly. For a nearby match it first asks to change the drop-off and opens the place
 * picker; once the server sends the recalculated ride, it refreshes the card and confirms. The
 * fragment hands its OrderRequest and BigRideResponse objects to the presenter, and success goes
 * to a host activity that implements OnRequestDetailsListener.
 */
package io.ixmelio.sawacar.addrequest.requestdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sellenex.architecture.core.BaseFragment;
import com.squareup.picasso.Picasso;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.util.CircleTransform;
import io.ixmelio.sawacar.util.StringUtil;
import io.ixmelio.sawacar.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class RequestDetailsFragment extends BaseFragment<RequestDetailsPresenter> implements
        RequestDetailsContract.ViewCallback<RequestDetailsPresenter>, View.OnClickListener {

    /**
     * Argument keys written by getNewInstance and read back in initializeViewsAndData; both sides
     * must use the same key.
     */
    private static final String ARG_RIDE_REQUEST = "ride_request";
    private static final String ARG_DRIVER_RESPONSE = "driver_response";
    private static final String ARG_IS_NEAR_BY = "is_near_by";
    private static final String ARG_REQUEST_ID = "request_id";

    private Button BtnRequest;
    private TextView mTvRiderName, mTvCarModel;
    private TextView mTvMovementTime, mTvStartLocation, mTvDestinationLocation;
    private TextView mTvPriceValuePopUp, mTvDistanceValuePopUp, mTvMeetingTimeValuePopUp, mTvCompanionsNumberValuePopUp;

    private OrderRequest mOrderRequest;
    private BigRideResponse mBigRideResponse;
    /**
     * Set from the arguments; decides whether the request button confirms directly or starts the
     * drop-off update flow.
     */
    private boolean isNearBy;

    private OnRequestDetailsListener mOnRequestDetailsListener;
    /**
     * Rider phone taken from the ride's user in populateViews, or null when the ride has no user.
     */
    private String mPhone;


    private ImageView mIvRiderImage;

    /**
     * Twelve-hour clock with an AM/PM marker in English, so the marker reads AM or PM whatever the
     * device language; its time zone is set to GMT before each use in populateViews.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);

    GoogleMap map;
    MapView mapView;
    private ImageView smoker;

    /**
     * Packs everything into the argument Bundle so it survives the fragment being recreated;
     * requestId is stored separately and later written into the OrderRequest, replacing any id it
     * carried.
     */
    public static RequestDetailsFragment getNewInstance(String requestId, Parcelable requestDetails, Parcelable response, boolean isNearBy) {
        RequestDetailsFragment fragment = new RequestDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_REQUEST_ID, requestId);
        bundle.putParcelable(ARG_RIDE_REQUEST, requestDetails);
        bundle.putParcelable(ARG_DRIVER_RESPONSE, response);
        bundle.putBoolean(ARG_IS_NEAR_BY, isNearBy);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_request_pop_up;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements OnRequestDetailsListener;
        // otherwise notifyRequestSent does nothing.
        if (context instanceof OnRequestDetailsListener)
            mOnRequestDetailsListener = (OnRequestDetailsListener) context;
    }


    @Override
    protected void initializeViewsAndData(View view) {

        mapView = view.findViewById(R.id.mv_route);
        // A MapView needs its lifecycle calls forwarded by hand; onCreate with no saved state and
        // onResume are called at once so the map starts drawing.
        mapView.onCreate(null);
        mapView.onResume();
        // Maps is initialized so BitmapDescriptorFactory can build the custom pins; a failure is
        // only printed and setup goes on.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                // Reads the ride's start and end coordinates from mBigRideResponse, which the
                // arguments below provide, and places a pin for each, rendered from its own pin
                // layout.
                LatLng startPoint = new LatLng(mBigRideResponse.getLocation().getFrom().getLat(), mBigRideResponse.getLocation().getFrom().getLng());
                Bitmap startImage = getPinBitmap(R.layout.pin_start);
                map.addMarker(new MarkerOptions().position(startPoint).
                        icon(BitmapDescriptorFactory.fromBitmap(startImage)));


                LatLng endPoint = new LatLng(mBigRideResponse.getLocation().getTo().getLat(), mBigRideResponse.getLocation().getTo().getLng());
                Bitmap endImage = getPinBitmap(R.layout.pin_end);
                map.addMarker(new MarkerOptions().position(endPoint).
                        icon(BitmapDescriptorFactory.fromBitmap(endImage)));


                // The camera centers on the start point only, at zoom 12; the end pin is placed
                // but not used to frame the view.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(startPoint)
                        .zoom(12)
                        .build();


                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            }
        });

        mTvRiderName = view.findViewById(R.id.tv_user_name);
        mTvCarModel = view.findViewById(R.id.tv_car_model);
        mTvStartLocation = view.findViewById(R.id.tv_start_location);
        mTvDestinationLocation = view.findViewById(R.id.tv_destination_location);
        mTvMovementTime = view.findViewById(R.id.tv_movement_time);
        mTvPriceValuePopUp = view.findViewById(R.id.request_price_value_pop_up_TV);
        mTvDistanceValuePopUp = view.findViewById(R.id.request_distance_value_pop_up_TV);
        mTvMeetingTimeValuePopUp = view.findViewById(R.id.request_meeting_time_value_pop_up_TV);
        mTvCompanionsNumberValuePopUp = view.findViewById(R.id.request_companions_number_value_pop_up_TV);
        mIvRiderImage = view.findViewById(R.id.iv_user_photo);
        BtnRequest = view.findViewById(R.id.request_pop_up_btn);
        smoker= view.findViewById(R.id.smoker);
        BtnRequest.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderRequest = bundle.getParcelable(ARG_RIDE_REQUEST);
            // The order's id is replaced with the separately passed request id. Order, id and ride
            // response then go to the presenter, which needs the id and the ride response later to
            // build a drop-off update.
            mOrderRequest.setId(bundle.getString(ARG_REQUEST_ID));

            mBigRideResponse = bundle.getParcelable(ARG_DRIVER_RESPONSE);
            isNearBy = bundle.getBoolean(ARG_IS_NEAR_BY);
            getPresenter().setOrderRequest(mOrderRequest);
            getPresenter().setRequestId(mOrderRequest.getId());
            getPresenter().setBigRideResponse(mBigRideResponse);

            populateViews(mBigRideResponse);
        }


        // A tap outside the card, on the parent layout, closes the pop-up through the activity's
        // back handling.
        view.findViewById(R.id.parent_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        // swallow clicks on the card so they don't reach the parent layout
        view.findViewById(R.id.cardView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Runs once on creation and again after a drop-off update. A field whose source value is
     * missing (user, vehicle, locations, ride info, arrival time, cost) keeps whatever text it
     * already had.
     */
    private void populateViews(BigRideResponse bigRideResponse) {
        // A ride may come without its user (see the null check below); then no phone is kept.
        mPhone = bigRideResponse.getUser() != null ? bigRideResponse.getUser().getPhone() : null;

        User user = bigRideResponse.getUser();
        if (user != null) {

            mTvRiderName.setText(bigRideResponse.getUser().getFirstName() + " " + bigRideResponse.getUser().getLastName());
            String profileUrl = user.getImageUrl();
            // An empty or missing image URL loads a local placeholder instead; http URLs are
            // switched to https before loading, and either image is cropped to a circle.
            if (profileUrl != null && !profileUrl.isEmpty()) {

                Picasso.with(getActivity())
                        .load(profileUrl.replace("http://", "https://"))
                        .placeholder(R.drawable.progress_placeholder)
                        .transform(new CircleTransform())
                        .into(mIvRiderImage);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.img_placeholder)
                        .placeholder(R.drawable.progress_placeholder)
                        .transform(new CircleTransform())
                        .into(mIvRiderImage);
            }
        }

        if (bigRideResponse.getVehicle() != null) {
            mTvCarModel.setText(bigRideResponse.getVehicle().getName());
        }

        OrderLocation orderLocation = bigRideResponse.getLocation();
        if (orderLocation != null) {

            LocationData locationData = orderLocation.getFrom();
            if (locationData != null) {
                mTvStartLocation.setText(locationData.getName());
            }

            locationData = orderLocation.getTo();
            if (locationData != null) {
                mTvDestinationLocation.setText(locationData.getName());
            }

        }

        RideInfo rideInfo = bigRideResponse.getRideInfo();
        if (rideInfo != null) {
            // Example: a departure at 14:05 GMT shows as 02:05PM.
            mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String movementTime = mSimpleDateFormat.format(rideInfo.getWhen());
            mTvMovementTime.setText(movementTime);


        }
        if (!StringUtil.isEmpty(bigRideResponse.getArrivalTime())) {
            mTvMeetingTimeValuePopUp.setText(Utility.changeDateFormatRequestDetails(bigRideResponse.getArrivalTime()));
        }

        if (!StringUtil.isEmpty(bigRideResponse.getCost()))
            mTvPriceValuePopUp.setText(bigRideResponse.getCost());


        // This check tests the same cost as the one above, so when a cost exists this write
        // replaces the first and the price shows with the currency label appended, e.g. "45"
        // followed by the currency string.
        if (!StringUtil.isEmpty(bigRideResponse.getCost()))
            mTvPriceValuePopUp.setText(bigRideResponse.getCost()+" "+getString(R.string.currency_egypt));


        // Distances below 1000 show in meters, larger ones in kilometers: 850 shows as "850" plus
        // the meters label, 2500 as "2.5" plus the kilometers label.
        if ( bigRideResponse.getDistance() < 1000) {
            mTvDistanceValuePopUp.setText(String.valueOf(bigRideResponse.getDistance())+" "+getString(R.string.meters));

        }
        else {
            mTvDistanceValuePopUp.setText(String.valueOf(bigRideResponse.getDistance()/1000.0)+" "+getString(R.string.kilo_meters));

        }

        // A ride with no user shows the not-smoker icon.
        if (user != null && user.getIsSmoking()){
            smoker.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.smoke));
        }
        else {
            smoker.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.not_smoker));
        }

        // Like the when-field above, the companions show only when the ride info is there.
        if (rideInfo != null)
            mTvCompanionsNumberValuePopUp.setText(String.valueOf(rideInfo.getCompanion()));

    }

    @Override
    public RequestDetailsPresenter setUpPresenter() {
        return new RequestDetailsPresenter(getContext());
    }

    @Override
    public void toastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayError(String message) {
        // The request failed, so the user may send it again.
        BtnRequest.setEnabled(true);
        toastMessage(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is disabled while a confirm is in flight to stop duplicate requests;
        // displayError enables it again.
        if (id == R.id.request_pop_up_btn && BtnRequest.isEnabled()) {
            // For a normal match the button is disabled and the confirm is sent. For a nearby
            // match it stays enabled and only the update dialog is shown.
            if (!isNearBy) {
                BtnRequest.setEnabled(false);

                getPresenter().requestRide(mOrderRequest, mBigRideResponse);
            } else {
                getPresenter().nearByRequest();

            }
        }
    }

    @Override
    public void notifyRequestSent() {
        if (mOnRequestDetailsListener != null) {
            mOnRequestDetailsListener.onRequestSent();
        }
    }

    @Override
    public void showUpdateDropOffDialog() {
        // Only the positive button moves the flow on, by asking the presenter to open the place
        // picker; the negative button just cancels.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("update Drop off locations");
        builder.setMessage("are u sure you want to update drop ");

        builder.setPositiveButton("update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().openPlacePicker();
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Back and outside taps cannot dismiss the dialog, so the user has to choose one of its
        // two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    @Override
    public void openPlacePicker(PlacePicker.IntentBuilder intentBuilder, int REQUEST_CODE) {
        try {
            // Started from the fragment so the result lands in this fragment's onActivityResult.
            // If Play services are missing or need repair, the error is printed and nothing opens.
            startActivityForResult(intentBuilder.build(getActivity()), REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewData(RideDetails rideDetails) {
        // Copies the recalculated route, distance, arrival time and cost into the ride response
        // also held by the presenter. It redraws the card text from them, then confirms the ride
        // at once with the updated response.
        mBigRideResponse.setRoute(rideDetails.getRoute());
        mBigRideResponse.setDistance(rideDetails.getDistance());
        mBigRideResponse.setArrivalTime(rideDetails.getArrivalTimeStr());
        mBigRideResponse.setCost(rideDetails.getCost());

        populateViews(mBigRideResponse);
        getPresenter().requestRide(mOrderRequest, mBigRideResponse);

    }

    public interface OnRequestDetailsListener {
        void onRequestSent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result on; the presenter acts only on the place picker's request
        // code.
        getPresenter().onActivityResult(requestCode, resultCode, data);

    }

    private Bitmap getPinBitmap(int pinResId) {
        // render the marker layout
        View marker = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(pinResId, (ViewGroup) getView().findViewById(R.id.ll_request_info), false);

        // create bitmap from it
        return getBitmapFromView(marker);

    }

    public static Bitmap getBitmapFromView(View view) {
        // Define a bitmap with the same size as the view
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED lets the detached view take its own preferred size, and the
        // layout call that follows gives it bounds to draw into; a view that measures to zero
        // width or height makes Bitmap.createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // Apply the view layout
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Draw the view on the canvas
        view.draw(canvas);
        // Return the bitmap
        return returnedBitmap;
    }
}
