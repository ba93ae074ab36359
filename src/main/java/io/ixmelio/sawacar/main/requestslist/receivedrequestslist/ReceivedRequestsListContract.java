package io.ixmelio.sawacar.main.requestslist.receivedrequestslist;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BaseRepository;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.main.requestslist.RequestsListContract;

import java.util.ArrayList;

/**
 * Contract for the received-requests list (the requests drivers sent to the rider), shaped like
 * the sent-requests one.
 */
public class ReceivedRequestsListContract extends RequestsListContract {
    public interface Repository<P extends PresenterCallback> extends RequestsListContract.Repository<P> {
        void loadReceivedRequests();

        void cancelRequest(OrderResponse requestForCancel);
    }

    public interface PresenterCallback extends RequestsListContract.PresenterCallback {
        void onReceivedRequestsLoaded(ArrayList<OrderResponse> requestsList);

        void onRequestCancelled(String requestId);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends RequestsListContract.Presenter<V, R> {
        void loadReceivedRequests();

        void cancelRequest(OrderResponse requestForCancel);
    }

    public interface ViewCallback<P extends BasePresenter> extends RequestsListContract.ViewCallback<P> {
        void onReceivedRequestsLoaded(ArrayList<OrderResponse> requestsList);

        void removeItemById(String id);

        void propagateRequestsSize(int requestsSize);
    }
}
