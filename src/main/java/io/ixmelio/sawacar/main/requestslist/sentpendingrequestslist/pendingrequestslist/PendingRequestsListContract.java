/*
 * Declares the four roles of the pending list, and each extends its RequestsListContract
 * counterpart. The view asks the presenter to load or cancel, and the presenter forwards the call
 * to the repository. The repository answers through PresenterCallback, and the presenter pushes
 * lists, removals and counts back through ViewCallback.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.pendingrequestslist;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BaseRepository;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.main.requestslist.RequestsListContract;

import java.util.ArrayList;

/**
 * Contract for the pending-requests list (the requests the rider sent that wait for the driver's
 * answer; the received list shares it), shaped like the sent-requests one.
 */
public class PendingRequestsListContract extends RequestsListContract {
    public interface Repository<P extends PresenterCallback> extends RequestsListContract.Repository<P> {
        /**
         * requestState picks the bucket: the fragment passes 3 for the sent list and the received
         * subclass passes 2.
         */
        void loadPendingRequests(int requestState);

        void cancelRequest(OrderResponse requestForCancel);
    }

    public interface PresenterCallback extends RequestsListContract.PresenterCallback {
        void onPendingRequestsLoaded(ArrayList<OrderResponse> requestsList);

        /**
         * Carries the cancelled order's id so the view can drop that single row.
         */
        void onRequestCancelled(String requestId);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends RequestsListContract.Presenter<V, R> {
        void loadPendingRequests(int requestState);

        void cancelRequest(OrderResponse requestForCancel);
    }

    public interface ViewCallback<P extends BasePresenter> extends RequestsListContract.ViewCallback<P> {
        void onPendingRequestsLoaded(ArrayList<OrderResponse> requestsList);

        void removeItemById(String id);

        /**
         * Reports the number of loaded requests, or 0 after a failed load, to whoever hosts the
         * list.
         */
        void propagateRequestsSize(int requestsSize);
    }
}
