/*
 * Declares the contract between the home screen's view, presenter and repository. The view hands
 * user actions, activity results and the sizes of its four request lists to the presenter. The
 * presenter drives the view by starting activities for a result, toggling loading and overlay
 * indicators and opening the rating screen, while the repository submits ratings and reports back
 * through onRateSubmitted.
 */
package io.ixmelio.sawacar.main.home;

import android.content.Intent;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.requests.RateRequest;

public class HomeContract {
    /**
     * Repository side: submitRate sends a rating, and completion is reported through the
     * PresenterCallback type it is bound to.
     */
    public interface Repository<P extends PresenterCallback> extends BaseRepository<P>{

        void submitRate(RateRequest request);

    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {


        void addRequest();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The four list callbacks below carry the item count each list fragment reported after
         * loading.
         */
        void onSentRequestsListRetrieved(int size);

        void onPendingRequestsListRetrieved(int size);

        void onViewsAndDataInitialized();

        void onMyRequestsListRetrieved(int size);

        void onReceivedRequestsListRetrieved(int size);

        void onStart();
    }

    public interface PresenterCallback extends BasePresenterCallback {

        void onRateSubmitted();

    }

    /**
     * Implemented by HomeFragment; goToActivity and openRatingScreen both start an activity for a
     * result, which returns through the presenter's onActivityResult.
     */
    public interface ViewCallback <P extends BasePresenter>extends BaseViewCallback<P> {

        void goToActivity(Intent intent, int requestCode);

        void showLoadingIndication(boolean showLoad);

        void showOverlay(boolean show);

        void openRatingScreen(Intent intent, int requestCode);
    }

}
