/*
 * Runs the two network calls of the details screen. Each method wraps the presenter callback in a
 * success listener and an error listener, builds its request body and starts an API service.
 * Results come back through those listeners: confirmation as onRequestSent, a drop-off update as
 * onRequestUpdated with the new ride details, and any failure as onError.
 */
package io.ixmelio.sawacar.addrequest.requestdetails;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.requests.ConfirmRequest;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.requests.UpdateDropOffRequest;
import io.ixmelio.sawacar.data.services.api.ConfirmRequestApiService;
import io.ixmelio.sawacar.data.services.api.UpdateDropOffLocationApiService;

import java.util.Locale;

public class RequestDetailsRepository
        extends Repository<RequestDetailsContract.PresenterCallback>
        implements RequestDetailsContract.Repository<RequestDetailsContract.PresenterCallback> {

    public RequestDetailsRepository(Context context) {
        super(context);
    }


    @Override
    public void requestRide(OrderRequest orderRequest, BigRideResponse bigRideResponse) {

        OnServiceSuccessListener<Void> successListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                RequestDetailsRepository.this.getPresenterCallback().onRequestSent();
            }
        };

        OnServiceErrorListener errorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                RequestDetailsRepository.this.getPresenterCallback().onError(error);
            }
        };

        ConfirmRequest confirmRequest = new ConfirmRequest(orderRequest, bigRideResponse);
        // The confirm carries an English flag taken from the device's default language: "en" gives
        // true, and any other language, such as "fr", gives false.
        if (Locale.getDefault().getLanguage().toString().equals(Locale.ENGLISH.toString()))
            confirmRequest.setEnglish(true);
        else
            confirmRequest.setEnglish(false);

        new ConfirmRequestApiService(getContext(), confirmRequest, successListener, errorListener).start();
    }

    @Override
    public void updateRequest(UpdateDropOffRequest updateDropOffRequest) {
        OnServiceSuccessListener<RideDetails> successListener = new OnServiceSuccessListener<RideDetails>() {
            @Override
            public void onSuccess(RideDetails rideDetails) {
                // The recalculated ride goes to the presenter, which has the fragment refresh its
                // card and then confirm the ride.
                RequestDetailsRepository.this.getPresenterCallback().onRequestUpdated(rideDetails);
            }
        };

        OnServiceErrorListener errorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                RequestDetailsRepository.this.getPresenterCallback().onError(error);
            }
        };

        new UpdateDropOffLocationApiService(getContext(), updateDropOffRequest, successListener, errorListener).start();
    }


}
