package io.ixmelio.sawacar.main.requestslist.receivedrequestslist;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.map.MapsActivity;

import java.util.ArrayList;

/**
 * Presenter for received requests; every reply from the repository hides the loading indicator.
 */
public class ReceivedRequestsListPresenter extends Presenter<ReceivedRequestsListFragment, ReceivedRequestsListRepository> implements ReceivedRequestsListContract.Presenter<ReceivedRequestsListFragment, ReceivedRequestsListRepository>, ReceivedRequestsListContract.PresenterCallback {

    public ReceivedRequestsListPresenter(Context context) {
        super(context);
    }

    @Override
    protected ReceivedRequestsListRepository setUpRepository() {
        return new ReceivedRequestsListRepository(getContext());
    }

    @Override
    public void loadReceivedRequests() {
        getViewCallback().showLoadingIndicator(true);
        getRepository().loadReceivedRequests();
    }

    @Override
    public void onReceivedRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onReceivedRequestsLoaded(requestsList);
        getViewCallback().propagateRequestsSize(requestsList.size());
    }

    @Override
    public void cancelRequest(OrderResponse requestForCancel) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().cancelRequest(requestForCancel);
    }

    @Override
    public void onRequestCancelled(String requestId) {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().removeItemById(requestId);
    }

    @Override
    public void selectRequest(OrderResponse requestForPreview) {
        Intent i = new Intent(getContext(), MapsActivity.class);
        i.putExtra("request_response", new Gson().toJson(requestForPreview));
        i.putExtra("order_source", ReceivedRequestsListRepository.REQUEST_STATE);
        getViewCallback().openActivity(i);
    }

    @Override
    public void onError(CoreError error) {
        getViewCallback().showLoadingIndicator(false);
        if (error.getStatusCode() != -3)
            getViewCallback().displayError(error.getMessage());
        if (error.getStatusCode() == 3)
            getViewCallback().propagateRequestsSize(0);
    }

    @Override
    public void onViewDestroyed() {

    }
}
