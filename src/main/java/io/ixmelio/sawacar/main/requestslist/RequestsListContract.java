/*
 * Declares the MVP contract for order-list screens. The presenter can be told which order was
 * selected. The view can show an error message, toggle a loading indicator and open an activity.
 * The repository and presenter-callback interfaces add nothing to their base types.
 */
package io.ixmelio.sawacar.main.requestslist;

import android.content.Intent;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.OrderResponse;

public class RequestsListContract
{
    public interface Repository<P extends PresenterCallback> extends
            BaseRepository<P> {
    }

    public interface PresenterCallback extends
            BasePresenterCallback {
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends
            BasePresenter<V, R> {

        void selectRequest(OrderResponse orderResponse);

    }

    public interface ViewCallback<P extends BasePresenter> extends
            BaseViewCallback<P> {

        void displayError(String errorMessage);

        void showLoadingIndicator(boolean show);

        void openActivity(Intent intent);
    }
}
