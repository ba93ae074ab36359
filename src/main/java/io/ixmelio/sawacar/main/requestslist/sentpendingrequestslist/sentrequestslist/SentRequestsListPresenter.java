/*
 * Mediates between SentRequestsListFragment and SentRequestsListRepository: each request to load
 * or cancel first shows the loading indicator, and every answer from the repository, success or
 * error, hides it before updating the view. It also builds the intent that previews a request on
 * the map.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.map.MapsActivity;

import java.util.ArrayList;

public class SentRequestsListPresenter extends Presenter<SentRequestsListFragment, SentRequestsListRepository> implements SentRequestsListContract.Presenter<SentRequestsListFragment, SentRequestsListRepository>, SentRequestsListContract.PresenterCallback {

    public SentRequestsListPresenter(Context context) {
        super(context);
    }

    @Override
    protected SentRequestsListRepository setUpRepository() {
        return new SentRequestsListRepository(getContext());
    }

    @Override
    public void loadSentRequests() {
        getViewCallback().showLoadingIndicator(true);
        getRepository().loadSentRequests();

    }

    @Override
    public void onSentRequestsLoaded(ArrayList<OrderResponse> requestsList) {
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onSentRequestsLoaded(requestsList);
        // A null list still reaches the view, which then shows the empty arrow, but no count is
        // sent; for a list of three orders the listener gets 3.
        if (requestsList != null)
        getViewCallback().propagateRequestsSize(requestsList.size());
    }

    @Override
    public void cancelRequest(OrderResponse requestForCancel) {
        getViewCallback().showLoadingIndicator(true);
        getRepository().cancelRequest(requestForCancel);

    }

    @Override
    public void onRequestCancelled(String requestId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Clears the stored unrated_trips value before the item is removed.
        editor.putString("unrated_trips", null);
        editor.apply();

        getViewCallback().showLoadingIndicator(false);
        getViewCallback().removeItemById(requestId);
    }

    @Override
    public void selectRequest(OrderResponse requestForPreview) {
        Intent intent = new Intent(getContext(), MapsActivity.class);
        // The request travels to MapsActivity as Gson JSON, with order_source 1, the same value
        // the repository passes when loading.
        intent.putExtra("request_response", new Gson().toJson(requestForPreview));
        intent.putExtra("order_source", 1);
        getViewCallback().openActivity(intent);
    }



    @Override
    public void onError(CoreError error) {
        getViewCallback().showLoadingIndicator(false);
        // Errors with status -3 show no message; load failures always carry status 3, set by the
        // repository, so they also report a count of zero.
        if (error.getStatusCode() != -3)
        getViewCallback().displayError(error.getMessage());

        if (error.getStatusCode() == 3)
            getViewCallback().propagateRequestsSize(0);

    }

    @Override
    public void onViewDestroyed() {
        // The list loads again on the next start.
        getRepository().stopLoading();
    }
}
