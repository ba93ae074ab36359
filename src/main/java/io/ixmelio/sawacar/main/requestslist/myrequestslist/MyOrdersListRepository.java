/*
 * Fetches and cancels the user's ride requests and reports every result to the presenter callback.
 * Each of the two loads keeps its service in a field, so that a new load or stopLoading can stop
 * it. Each removal instead creates a one-off service: RemoveMyOrderApiService, built from a
 * CancelRequestObject, for any request, and RemoveRepeatedRequestService for repeated ones.
 * Success and error listeners are created per call and pass results straight on to
 * onMyRequestsLoaded, onMyRepeatedRequestsLoaded, onRequestRemoved or onError.
 */
package io.ixmelio.sawacar.main.requestslist.myrequestslist;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.CancelRequestObject;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.services.api.RemoveMyOrderApiService;
import io.ixmelio.sawacar.data.services.firebase.GetMyOrdersFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.GetMyRepeatedOrdersFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.RemoveRepeatedRequestService;

import java.util.ArrayList;

public class MyOrdersListRepository extends Repository<MyOrdersListContract.PresenterCallback>
    implements MyOrdersListContract.Repository<MyOrdersListContract.PresenterCallback> {
    /**
     * Held so the next load or stopLoading can stop it; each stays null until its first load.
     */
    private GetMyOrdersFirebaseService mMyOrdersService;
    private GetMyRepeatedOrdersFirebaseService mMyRepeatedOrdersService;

    public MyOrdersListRepository(Context context) {
        super(context);
    }

    /**
     * Method that load ride request.
     */
    @Override
    public void loadMyRequests() {
        // Passes the loaded list on unchanged; the presenter stores it and forwards it to the
        // fragment.
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<ArrayList<RideResponse>>() {
            @Override
            public void onSuccess(ArrayList<RideResponse> value) {
                getPresenterCallback().onMyRequestsLoaded(value);
            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // A new load replaces the listener of the one before.
        if (mMyOrdersService != null)
            mMyOrdersService.stop();
        mMyOrdersService = new GetMyOrdersFirebaseService(
                getContext(),
                onServiceSuccessListener,
                onServiceErrorListener);

        mMyOrdersService.start();
    }

    @Override
    public void removeRequest(RideResponse item) {
        // On success it reports the item's own id, which the adapter matches against each row's
        // getId.
        sendUpdateRequest(item,"accept",new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void value) {
                getPresenterCallback().onRequestRemoved(item.getId());
            }
        }, new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        });
    }

    @Override
    public void removeRepeatedRequest(RideResponse item) {

        OnServiceSuccessListener<Void> onServiceSuccessListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void value) {
                // Reports the same id as removeRequest, so a repeated request leads to two
                // onRequestRemoved calls when both removals succeed.
                getPresenterCallback().onRequestRemoved(item.getId());
            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // Not kept in a field, so stopLoading does not stop it.
        new RemoveRepeatedRequestService(getContext(), onServiceSuccessListener, onServiceErrorListener, item).start();
    }

    /**
     * Builds the cancellation body from the request. item must carry a non-null order type and
     * user, since both are dereferenced here.
     */
    private void sendUpdateRequest(RideResponse item, String status, OnServiceSuccessListener<Void> onServiceSuccessListener, OnServiceErrorListener onServiceErrorListener) {
        CancelRequestObject cancelRequestObject = new CancelRequestObject();
        cancelRequestObject.setDriver(false);     //when it is a user
        // Order type "governorate" sets setSafarni to true; any other type sets it to false.
        if (item.getOrderType().equals("governorate"))
            cancelRequestObject.setSafarni(true);
        else
            cancelRequestObject.setSafarni(false);
        cancelRequestObject.setRequestId(item.getId());
        cancelRequestObject.setUserId(item.getUser().getUid());

        RemoveMyOrderApiService removeMyOrderApiService = new RemoveMyOrderApiService(getContext(),
                cancelRequestObject,
                onServiceSuccessListener, onServiceErrorListener);
        removeMyOrderApiService.start();
    }

    @Override
    public void loadMyRepeatedRequests() {
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<ArrayList<RideResponse>>() {
            @Override
            public void onSuccess(ArrayList<RideResponse> value) {
                getPresenterCallback().onMyRepeatedRequestsLoaded(value);
            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // Stops the previous repeated-requests service before replacing it, the same way
        // loadMyRequests does for the other list.
        if (mMyRepeatedOrdersService != null)
            mMyRepeatedOrdersService.stop();
        mMyRepeatedOrdersService = new GetMyRepeatedOrdersFirebaseService(
                getContext(),
                onServiceSuccessListener,
                onServiceErrorListener);

        mMyRepeatedOrdersService.start();
    }

    /**
     * Stops both load services if they were ever started. The fields keep their references, so a
     * later load stops them again before replacing them.
     */
    public void stopLoading() {
        if (mMyOrdersService != null)
            mMyOrdersService.stop();
        if (mMyRepeatedOrdersService != null)
            mMyRepeatedOrdersService.stop();
    }
}
