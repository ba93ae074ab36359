/*
 * Declares the interfaces that tie the requests list together. The view calls the Presenter and
 * the Presenter calls the Repository; results come back through PresenterCallback to the Presenter
 * and then through ViewCallback to the view.
 */
package io.ixmelio.sawacar.main.requestslist.myrequestslist;

import android.content.Intent;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.RideResponse;

import java.util.ArrayList;

public class MyOrdersListContract {

    public interface PresenterCallback extends BasePresenterCallback {
        void onMyRequestsLoaded(ArrayList<RideResponse> requests);
        void onMyRepeatedRequestsLoaded(ArrayList<RideResponse> requests);
        /**
         * Receives the id of a removed request so the view can drop it from the adapter's section
         * data.
         */
        void onRequestRemoved(String id);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {
        void loadMyRequests();
        void selectRequest(RideResponse item);
        void removeRequest(RideResponse item);
    }

    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void loadMyRequests();
        void loadMyRepeatedRequests();
        void removeRequest(RideResponse item);
        void removeRepeatedRequest(RideResponse item);
    }

    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {
        void openActivity(Intent intent);
        void displayError(String message);
        void showLoadingIndicator(boolean active);
        void onMyRequestsLoaded(ArrayList<RideResponse> myRequests);
        void onMyRepeatedRequestsLoaded(ArrayList<RideResponse> myRepeatedRequests);
        void removeItemById(String id);
        void propagateMyRequestsSize(int size);
        /**
         * Read by the presenter to skip reporting list sizes when the screen was opened from a
         * notification.
         */
        boolean gettingFromNotification();

    }
}
