/*
 * Groups the four interfaces of the request-info screen. The view calls Presenter, and the
 * presenter asks Repository to load. Repository reports back through PresenterCallback, and the
 * presenter drives the screen through ViewCallback.
 */
package io.ixmelio.sawacar.addrequest.requestinfo;

import com.google.android.gms.common.ConnectionResult;
import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import java.util.ArrayList;

public class MainRequestInfoContract {
    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {
        void onGoogleClientConnectionFailed(ConnectionResult connectionResult);

        /**
         * Starts the riders-numbers load; the list returns through onRidersNumbersLoaded and
         * reaches the screen through updateRidersNumber.
         */
        void startLoadingData();
    }

    public interface PresenterCallback extends BasePresenterCallback {
        void onRidersNumbersLoaded(ArrayList<String> ridersNumbersList);
    }

    public interface ViewCallback <P extends BasePresenter> extends BaseViewCallback<P> {
        void displayToastMessage(String message);

        void showLoadingIndicator(boolean show);

        void updateRidersNumber(ArrayList<String> ridersNumbers);

        void displayError(String message);
    }

    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void loadRidersNumbers();
    }
}
