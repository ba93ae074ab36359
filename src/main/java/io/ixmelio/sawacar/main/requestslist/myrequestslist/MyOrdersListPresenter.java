/*
 * Connects the requests screen to its repository. loadMyRequests starts both list loads, and each
 * result is stored, passed to the fragment and counted. selectRequest opens AddRequestActivity
 * with the chosen request as the "request_info" extra. removeRequest sends the cancellation, and
 * its success callback tells the fragment which id to drop.
 */
package io.ixmelio.sawacar.main.requestslist.myrequestslist;

import android.content.Context;
import android.content.Intent;

import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.addrequest.AddRequestActivity;
import io.ixmelio.sawacar.data.RideResponse;

import java.util.ArrayList;

public class MyOrdersListPresenter extends Presenter<MyOrdersListFragment,MyOrdersListRepository>
    implements MyOrdersListContract.Presenter<MyOrdersListFragment, MyOrdersListRepository>,
            MyOrdersListContract.PresenterCallback{

    /**
     * Latest results of the two loads, kept only to add up their sizes; each stays null until its
     * first result arrives.
     */
    private ArrayList<RideResponse> myRequests;
    private ArrayList<RideResponse> myRepeatedRequests;
    public MyOrdersListPresenter(Context context) { super(context); }

    @Override
    protected MyOrdersListRepository setUpRepository() {
        return new MyOrdersListRepository(getContext());
    }

    @Override
    public void onViewDestroyed() {
        // Both lists load again on the next resume.
        getRepository().stopLoading();
    }

    /**
     * Method that loads the requests.
     *
     */
    @Override
    public void loadMyRequests() {
        // One indicator covers both loads, and the first result of either hides it.
        getViewCallback().showLoadingIndicator(true);
        getRepository().loadMyRequests();
        getRepository().loadMyRepeatedRequests();
    }

    /**
     * Method that starts request add activity with request info attached as extra.
     *
     * @param item
     */
    @Override
    public void selectRequest(RideResponse item) {
        Intent intent = new Intent(getContext(), AddRequestActivity.class);
        intent.putExtra("request_info", item);
        getViewCallback().openActivity(intent);
    }

    @Override
    public void removeRequest(RideResponse item) {
        getViewCallback().showLoadingIndicator(true);

        // A repeated request runs both removals, and each success calls onRequestRemoved with the
        // same id. The fragment may then remove it twice; the second pass finds no match and only
        // rebuilds the list.
        if (item.isRepeated() ) {
            getRepository().removeRepeatedRequest(item);
        }

        getRepository().removeRequest(item);
    }

    @Override
    public void onMyRequestsLoaded(ArrayList<RideResponse> requests) {
        myRequests = requests;
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onMyRequestsLoaded(requests);
        propagateMyRequestsSize();
    }

    @Override
    public void onMyRepeatedRequestsLoaded(ArrayList<RideResponse> requests) {
        myRepeatedRequests = requests;
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().onMyRepeatedRequestsLoaded(requests);
        propagateMyRequestsSize();
    }

    /**
     * Either list's result reports the size, once both lists have arrived at least once, and
     * never when opened from a notification.
     */
    private void propagateMyRequestsSize() {
        if(myRequests != null && myRepeatedRequests != null && !getViewCallback().gettingFromNotification()) {
            getViewCallback().propagateMyRequestsSize(myRequests.size() + myRepeatedRequests.size());
        }
    }

    @Override
    public void onRequestRemoved(String id){
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().removeItemById(id);
    }

    @Override
    public void onError(CoreError error) {
        getViewCallback().showLoadingIndicator(false);
        // Errors with status code -3 only hide the indicator; all others also show their message.
        if (error.getStatusCode()!=-3)
        getViewCallback().displayError(error.getMessage());
    }
}
