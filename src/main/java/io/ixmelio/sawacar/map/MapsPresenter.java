/*
 * Runs the trip map screen. User actions show the loading indicator and hand the held order to
 * MapsRepository, and repository callbacks update that order's status, the view and the driver
 * location listener. Trip actions and listener registration work on the single order held in
 * mOrderResponse, which onGetTrip replaces with each freshly read trip. When a trip ends, the
 * presenter stores it as unrated and opens the rating screen. It then submits the rating that
 * comes back through onActivityResult and clears the stored trip once the server accepts it.
 */
package io.ixmelio.sawacar.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.requests.RateRequest;
import io.ixmelio.sawacar.popup.RatingActivity;

public class MapsPresenter extends Presenter<MapsActivity, MapsRepository> implements MapsContract.Presenter<MapsActivity, MapsRepository>, MapsContract.PresenterCallback {
    /**
     * Request code for the rating screen; onActivityResult acts only on results carrying this
     * value.
     */
    private final int REQUEST_CODE_RATE = 1;
    /**
     * The trip that actions and listeners use. It may start null, and only
     * startListeningToDriverLocationIfRequired checks for that, so the other actions need an order
     * to be set first.
     */
    private OrderResponse mOrderResponse;

    public MapsPresenter(Context context, OrderResponse orderResponse) {
        super(context);
        this.mOrderResponse = orderResponse;
    }

    public void setOrderResponse(OrderResponse orderResponse) {
        this.mOrderResponse = orderResponse;
    }

    @Override
    public void startMoving() {
        // The indicator is shown before the request. onError hides it on failure, but the success
        // path, onMovingStarted, does not touch it.
        getViewCallback().showLoadingIndicator(true);
        getRepository().startMoving(mOrderResponse);
    }

    @Override
    public void getTripDataFromConfirmed(String id) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().getTripData(id, getContext().getString(R.string.requests_confirmed_child));
    }

    @Override
    public void getTripDataFromSent(String id) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().getTripData(id, getContext().getString(R.string.requests_received_child));
    }

    @Override
    public void onGetTrip(OrderResponse orderResponse) {
        Log.i("MapsActivity","onGetTrip");
        this.mOrderResponse = orderResponse;
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().updateViewData(orderResponse);
    }

    @Override
    public void startTrip() {
        getViewCallback().showLoadingIndicator(true);
        getRepository().startTrip(mOrderResponse);
    }

    @Override
    public void endTrip() {
        getViewCallback().showLoadingIndicator(true);
        getRepository().endTrip(mOrderResponse);
    }

    @Override
    public void cancelTrip() {
        getViewCallback().showLoadingIndicator(true);
        getRepository().cancelTrip(mOrderResponse);
    }


    @Override
    protected MapsRepository setUpRepository() {
        return new MapsRepository(getContext());
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onMovingStarted() {
        // The status is set before the tracking check, so a status that comes from the database
        // (not from sendUpdateRequest) starts tracking too.
        getViewCallback().onMovingStarted();
        getViewCallback().updateTripStatus(getContext().getString(R.string.status_start_moving));

        mOrderResponse.getRideInfo().setStatus("startMoving");
        startListeningToDriverLocationIfRequired();

    }

    @Override
    public void onTripStarted() {
        // Mirrors onMovingStarted: the view is told first, then the held status is set to
        // startTrip so the tracking check keeps the driver location listener on.
        getViewCallback().onTripStarted();
        getViewCallback().updateTripStatus(getContext().getString(R.string.status_start_trip));

        mOrderResponse.getRideInfo().setStatus("startTrip");
        startListeningToDriverLocationIfRequired();
    }

    @Override
    public void onTripEnded() {
        /**
         * remove current order location listener
         */
        getRepository().unRegisterDriverLocationNode(mOrderResponse);
        getViewCallback().onTripEnded();
        getViewCallback().updateTripStatus(getContext().getString(R.string.status_end_trip));
        stopListeningToDriverLocation();
        // Stores the trip that just ended as the unrated one before the rating screen opens (the
        // screen closes when none is stored, and home asks for it later); the key is cleared once
        // a rating is submitted.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Only one trip id is kept under this key, so a later ended trip overwrites an earlier
        // unrated one.
        editor.putString("unrated_trips", mOrderResponse.getId());
        editor.apply();

        Log.v("Rating", "openRatingScreen onTripEnded");

        openRatingScreen();
    }

    @Override
    public void onTripCancelled() {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onTripCancelled();
    }

    @Override
    public void onRateSubmitted() {
        // Default preferences resolve to the same app-wide file from any context, so this reaches
        // the key written in onTripEnded; storing null under it removes it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("unrated_trips", null);
        editor.apply();
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onRateSubmitted();
    }

    @Override
    public void onError(CoreError error) {
        // Shared failure path for repository requests and listener errors: the indicator is hidden
        // and the message is shown.
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().displayError(error.getMessage());
    }

    @Override
    public void onArrived() {
        // Unlike the moving and trip callbacks, arrival changes neither the held status nor the
        // location listener.
        getViewCallback().onArrived();
        getViewCallback().updateTripStatus(getContext().getString(R.string.status_arriving));
    }

    @Override
    public void onTripAccepted() {
        Log.i("MapsActivity","onTripAccepted");
        // Records accept on the held order before the view is redrawn from it, so the view sees
        // the accepted status.
        updateOrderStatus("accept");
        getViewCallback().updateTripStatus(getContext().getString(R.string.status_accept));
        getViewCallback().updateViewData(mOrderResponse);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled rating screen, or any other request code, is ignored, so the trip stays
        // stored as unrated. An OK result must carry a RateRequest under rate_request.
        if (requestCode == REQUEST_CODE_RATE && resultCode == Activity.RESULT_OK) {
            RateRequest rateRequest = data.getParcelableExtra("rate_request");
            getViewCallback().showLoadingIndicator(true);
            getRepository().submitRate(rateRequest);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        getViewCallback().onLocationUpdated(location);
    }

    @Override
    public void onLocationUpdateError() {
        // No message is shown here, unlike onError.
        getViewCallback().showLoadingIndicator(false);
    }

    @Override
    public void startListeningToRequestStatus(int type) {
        getRepository().registerToRequestStatusNode(mOrderResponse, type);
    }

    @Override
    public void stopListeningToRequestStatus() {
        getRepository().unRegisterToRequestStatusNode(mOrderResponse);
    }

    @Override
    public void startListeningToDriverLocation() {
        getRepository().registerToDriverLocationNode(mOrderResponse);
    }

    @Override
    public void startListeningToDriverLocationIfRequired() {
        if (mOrderResponse != null) {
            // The status must be non-null here, because a switch on a null String throws. For
            // example, startMoving or startTrip attach the listener, while accept or arrived leave
            // it as it is.
            switch (mOrderResponse.getRideInfo().getStatus()) {
                case "startTrip":
                case "startMoving":
                    startListeningToDriverLocation();
                    break;
            }
        }
    }

    @Override
    public void stopListeningToDriverLocation() {
        getRepository().unRegisterDriverLocationNode(mOrderResponse);
    }

    @Override
    public void acceptTrip() {
        getRepository().acceptTrip(mOrderResponse);
    }

    @Override
    public void updateOrderStatus(String tripStatus) {
        // Changes the held order in place; the repository builds its requests from this same
        // object.
        mOrderResponse.getRideInfo().setStatus(tripStatus);
    }

    @Override
    public void rejectTrip() {
        getRepository().rejectTrip(mOrderResponse);
    }

    @Override
    public void getTripDataFromHistory(String id) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().getTripDataFromHistory(id,getContext().getString(R.string.requests_history_child));
    }

    @Override
    public void getTripDataFromPending(String id) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().getTripData(id, getContext().getString(R.string.requests_sent_child));
    }

    private void openRatingScreen() {
        Log.v("Rating", "openRatingScreen");
        Log.d("RAtingScreen", "Maps Presenter,Open Rating Screen");
        Intent intent = new Intent(getContext(), RatingActivity.class);
        // The whole held order goes as JSON under request_response and is handed to the view with
        // REQUEST_CODE_RATE, the code that onActivityResult checks.
        intent.putExtra("request_response", new Gson().toJson(mOrderResponse));
        getViewCallback().openRatingScreen(intent,REQUEST_CODE_RATE);
    }
}
