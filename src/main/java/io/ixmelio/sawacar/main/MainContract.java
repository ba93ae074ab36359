/*
 * Defines the main screen's view, presenter, repository and presenter-callback roles. The
 * presenter asks the repository to look up a nearby request by id. The repository then reports
 * exactly one outcome through PresenterCallback: a found request, no requests, or not found. The
 * generic bounds tie each presenter to its view type and repository type.
 */
package io.ixmelio.sawacar.main;

import android.content.Intent;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.RideResponse;

public interface MainContract {
    interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {
        void showLoadingIndication(boolean shouldAppear);

        void goToActivity(Intent intent, int requestCode);

        void showOverlay(boolean shouldAppear);

        void showToast(String message);
    }

    interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {
        void onViewsAndDataInitialized();

        void startSearchForRequest(String requestId);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStart();

        void setRequestDate(String requestDate);
    }

    interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void startSearchForTheNearbyRequest(String id);

    }

    interface PresenterCallback extends BasePresenterCallback {
        void onReceivedRequest(RideResponse requestInfoFromServer);

        void onDoesNotContainRequests();

        void onCanNotFound();

    }
}
