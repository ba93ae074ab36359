/*
 * Mediates between the list fragment and its repository. Each action shows the loading indicator
 * and calls the repository, and each repository answer hides the indicator and forwards the result
 * to the view. It remembers the state of the last load so that a preview can tell MapsActivity
 * which bucket the order came from. Errors are shown unless their status code is -3, and a code of
 * 3 also resets the host's count to 0.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.map.MapsActivity;

import java.util.ArrayList;

/**
 * Presenter for pending (and received) requests; every reply from the repository hides the loading
 * indicator.
 */
public class PendingRequestsListPresenter extends Presenter<PendingRequestsListFragment, PendingRequestsListRepository> implements PendingRequestsListContract.Presenter<PendingRequestsListFragment, PendingRequestsListRepository>, PendingRequestsListContract.PresenterCallback {
    /**
     * Set by loadPendingRequests; it stays 0 until the first load, so a preview made earlier
     * carries order_source 0.
     */
    private int mRequestState;

    public PendingRequestsListPresenter(Context context) {
        super(context);
    }

    @Override
    protected PendingRequestsListRepository setUpRepository() {
        return new PendingRequestsListRepository(getContext());
    }

    @Override
    public void loadPendingRequests(int requestState) {
        mRequestState = requestState;
        getViewCallback().showLoadingIndicator(true);
        getRepository().loadPendingRequests(requestState);
    }

    @Override
    public void onPendingRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onPendingRequestsLoaded(requestsList);
        // The size goes to the host after the list is shown; an empty list reports 0.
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
        Intent intent = new Intent(getContext(), MapsActivity.class);
        // The order travels as Gson JSON, and MapsActivity parses it back into OrderResponse with
        // Gson.
        intent.putExtra("request_response", new Gson().toJson(requestForPreview));
        intent.putExtra("order_source", mRequestState);
        getViewCallback().openActivity(intent);
    }

    @Override
    public void onError(CoreError error) {
        getViewCallback().showLoadingIndicator(false);
        // Status -3 hides the spinner but shows no message.
        if (error.getStatusCode() != -3)
            getViewCallback().displayError(error.getMessage());
        // The repository sets 3 on every load failure, so a failed load tells the host the list
        // holds 0 requests; a cancel failure keeps its own code.
        if (error.getStatusCode() == 3)
            getViewCallback().propagateRequestsSize(0);
    }

    @Override
    public void onViewDestroyed() {
        // The list loads again on the next start.
        getRepository().stopLoading();
    }
}
