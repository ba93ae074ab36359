/*
 * Fetches sent requests through GetRequestsFirebaseService and sends cancellations through
 * UpdateRequestApiService, reporting each outcome to the presenter callback. Only one load service
 * is kept at a time in mService, and stopLoading stops it so the presenter can end updates when
 * its view goes away.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist;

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

public class SentRequestsListRepository extends Repository<SentRequestsListContract.PresenterCallback> implements SentRequestsListContract.Repository<SentRequestsListContract.PresenterCallback> {
    /**
     * Holds the service of the latest load only; null until the first load.
     */
    private GetRequestsFirebaseService mService;

    public SentRequestsListRepository(Context context) {
        super(context);
    }


    @Override
    public void loadSentRequests() {
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<ArrayList<OrderResponse>>() {
            @Override
            public void onSuccess(ArrayList<OrderResponse> orderResponses) {
                getPresenterCallback().onSentRequestsLoaded(orderResponses);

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
        // The argument 1 selects which requests the service returns; the presenter passes the same
        // value as "order_source" when opening a preview.
        // A new load replaces the listener of the one before.
        stopLoading();
        mService = new GetRequestsFirebaseService(getContext(),1,onServiceSuccessListener,onServiceErrorListener);
        mService.start();

    }

    public void stopLoading() {
        if (mService != null)
            mService.stop();
    }

    @Override
    public void cancelRequest(final OrderResponse requestForCancel) {
        sendUpdateRequest(requestForCancel, "cancel", new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Reports the request id rather than the object, which the view uses to remove the
                // matching list item.
                getPresenterCallback().onRequestCancelled(requestForCancel.getId());
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                // Cancel errors pass through with their own status code, unlike load errors, which
                // are set to 3.
                getPresenterCallback().onError(error);

            }
        });

    }

    private void sendUpdateRequest(OrderResponse orderRequest, String status, OnServiceSuccessListener<Void> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        UpdateRequest updateRequest = new UpdateRequest();
        // Sets the status on the order itself, so the object the caller holds carries it too, and
        // the status is sent again in the UpdateRequest.
        orderRequest.getRideInfo().setStatus(status);
        // Locale.ENGLISH.toString() is "en", so a device language of en sets English to true and
        // any other, such as fr, sets it to false.
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
            updateRequest.setEnglish(true);
        else
            updateRequest.setEnglish(false);

        updateRequest.setRequest(orderRequest);
        updateRequest.setStatus(status);
        // Marks the update as sent from the non-driver side.
        updateRequest.setIsDriver(false);
        new UpdateRequestApiService(getContext(), updateRequest, onServiceSuccessListener, onServiceErrorListener).start();

    }


}
