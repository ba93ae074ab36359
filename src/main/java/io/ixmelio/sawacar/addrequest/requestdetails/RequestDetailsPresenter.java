/*
 * Drives the details screen: it passes confirm requests to the repository and relays their success
 * or error to the fragment. It also runs the nearby drop-off change: dialog, place picker,
 * activity result, UpdateDropOffRequest, repository, and finally onRequestUpdated back to the
 * fragment. The fragment must call setRequestId and setBigRideResponse first, because building the
 * update reads both.
 */
package io.ixmelio.sawacar.addrequest.requestdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.requests.UpdateDropOffRequest;
import io.ixmelio.sawacar.util.ApplicationWrapper;

public class RequestDetailsPresenter extends Presenter<RequestDetailsFragment, RequestDetailsRepository>
        implements RequestDetailsContract.Presenter<RequestDetailsFragment, RequestDetailsRepository>
        , RequestDetailsContract.PresenterCallback {

    /**
     * Request code passed to the fragment's startActivityForResult and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CODE_GET_DESTINATION_LOCATION = 2;
    private OrderRequest orderRequest;
    private String requestId;
    private BigRideResponse mBigRideResponse;

    public RequestDetailsPresenter(Context context) {
        super(context);

    }


    @Override
    protected RequestDetailsRepository setUpRepository() {
        return new RequestDetailsRepository(getContext());
    }

    @Override
    public void requestRide(OrderRequest orderRequest, BigRideResponse bigRideResponse) {
        getRepository().requestRide(orderRequest, bigRideResponse);
    }

    @Override
    public void nearByRequest() {
        getViewCallback().showUpdateDropOffDialog();

    }

    /**
     * Opens the place picker for the new drop-off; its result comes back through onActivityResult.
     */
    @Override
    public void openPlacePicker() {
        getViewCallback().openPlacePicker(new PlacePicker.IntentBuilder(), REQUEST_CODE_GET_DESTINATION_LOCATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with this code starts an update; a cancelled picker or any other
        // code does nothing.
        if (requestCode == REQUEST_CODE_GET_DESTINATION_LOCATION && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(getContext(), data);
            updateTheRequest(new RequestPlace(place));
        }
    }

    private void updateTheRequest(RequestPlace place) {
        // Builds the update as a rider-side change, not a driver one. It carries the new point's
        // coordinates and label, the signed-in user's id, the request id, and the ride response id
        // as the match id.
        UpdateDropOffRequest updateDropOffRequest = new UpdateDropOffRequest();
        updateDropOffRequest.setIsDriver(false);

        updateDropOffRequest.setNewLat(place.getLatitude());
        updateDropOffRequest.setNewLng(place.getLongitude());
        updateDropOffRequest.setUserId(ApplicationWrapper.getInstance().getUser(getContext()).getUid());
        updateDropOffRequest.setNewLocationName(getPlaceAddress(place));
        updateDropOffRequest.setUserRequestId(requestId);
        updateDropOffRequest.setMatchId(mBigRideResponse.getId());
        getRepository().updateRequest(updateDropOffRequest);
    }

    private String getPlaceAddress(RequestPlace place) {
        // Uses the place address first and falls back to its name; the result is null only when
        // both are missing.
        CharSequence addressStr = place.getAddress();
        if (addressStr == null) {
            addressStr = place.getName();
        }
        return addressStr != null ? addressStr.toString() : null;
    }

    @Override
    public void onRequestSent() {
        getViewCallback().notifyRequestSent();
    }

    @Override
    public void onRequestUpdated(RideDetails rideDetails) {
        getViewCallback().updateViewData(rideDetails);
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onError(CoreError e) {
        // Errors from both network calls end in displayError, which also enables the request
        // button again.
        getViewCallback().displayError(e.getMessage());
    }

    @Override
    public void setOrderRequest(OrderRequest orderRequest) {
        this.orderRequest = orderRequest;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setBigRideResponse(BigRideResponse bigRideResponse) {
        this.mBigRideResponse = bigRideResponse;
    }
}
