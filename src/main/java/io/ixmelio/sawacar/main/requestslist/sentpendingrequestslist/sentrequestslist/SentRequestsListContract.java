/*
 * Declares the four roles of the sent-requests screen as nested interfaces, each extending its
 * counterpart in RequestsListContract: the view asks the presenter to load or cancel, the
 * presenter forwards to the repository, the repository answers through PresenterCallback, and the
 * presenter reports back through ViewCallback.
 */
package io.ixmelio.sawacar.main.requestslist.sentpendingrequestslist.sentrequestslist;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BaseRepository;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.main.requestslist.RequestsListContract;

import java.util.ArrayList;

public class SentRequestsListContract extends RequestsListContract {
    public interface Repository<P extends PresenterCallback> extends RequestsListContract.Repository<P> {
        void loadSentRequests();

        void cancelRequest(OrderResponse requestForCancel);

    }

    public interface PresenterCallback extends RequestsListContract.PresenterCallback {
        void onSentRequestsLoaded(ArrayList<OrderResponse> requestsList);

        void onRequestCancelled(String requestId);

    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends RequestsListContract.Presenter<V, R> {
        void loadSentRequests();

        void cancelRequest(OrderResponse requestForCancel);
    }


    public interface ViewCallback<P extends BasePresenter> extends RequestsListContract.ViewCallback<P> {
        void onSentRequestsLoaded(ArrayList<OrderResponse> requestsList);

        /**
         * Takes the id that onRequestCancelled receives, so a cancelled request leaves the list
         * without a reload.
         */
        void removeItemById(String id);

        void propagateRequestsSize(int requestsSize);
    }
}
