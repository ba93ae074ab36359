/*
 * Wraps two services: a GetRequestsFirebaseService that delivers the requests of one state, and an
 * UpdateRequestApiService that posts a cancel. Results and errors go to the presenter callback,
 * and load errors get status 3 first. Only one load service is held at a time: a new load stops
 * the previous one, and stopLoading stops the current one.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.UpdateRequest;
import io.ixmelio.sawacar.data.services.api.UpdateRequestApiService;
import io.ixmelio.sawacar.data.services.firebase.GetRequestsFirebaseService;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fetches the requests of the GetRequestsFirebaseService state the list asks for (the rider's sent
 * or received bucket) and sends cancel updates.
 */
public class PendingRequestsListRepository extends Repository<PendingRequestsListContract.PresenterCallback> implements PendingRequestsListContract.Repository<PendingRequestsListContract.PresenterCallback> {
    /**
     * The running load service, or null before the first load; kept so that it can be stopped.
     */
    private GetRequestsFirebaseService mService;

    public PendingRequestsListRepository(Context context) {
        super(context);
    }

    @Override
    public void loadPendingRequests(int requestState) {
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<ArrayList<OrderResponse>>() {
            @Override
            public void onSuccess(ArrayList<OrderResponse> orderResponses) {
                getPresenterCallback().onPendingRequestsLoaded(orderResponses);
            }
        };
        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                // status 3 marks a failed load, so the presenter resets the requests count
                error.setStatusCode(3);
                getPresenterCallback().onError(error);
            }
        };
        // A new load replaces the listener of the one before.
        stopLoading();
        mService = new GetRequestsFirebaseService(getContext(), requestState, onServiceSuccessListener, onServiceErrorListener);
        // Started only after both listeners are wired into the new service.
        mService.start();
    }

    public void stopLoading() {
        if (mService != null)
            mService.stop();
    }

    @Override
    public void cancelRequest(final OrderResponse requestForCancel) {
        UpdateRequest updateRequest = new UpdateRequest();
        // The passed order is changed in place, so the same object held by the adapter row also
        // reads cancel. The update carries the status twice: inside the order and on the update
        // itself.
        requestForCancel.getRideInfo().setStatus("cancel");
        // The flag is true when the device language code equals English's "en"; for example en-GB
        // gives true and ar gives false.
        updateRequest.setEnglish(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()));
        updateRequest.setRequest(requestForCancel);
        updateRequest.setStatus("cancel");
        // Marks the update as coming from the rider, not the driver.
        updateRequest.setIsDriver(false);
        new UpdateRequestApiService(getContext(), updateRequest, new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The id is read from the order captured when the cancel began.
                getPresenterCallback().onRequestCancelled(requestForCancel.getId());
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        }).start();
    }
}
