/*
 * Defines the contract for the ride request details screen. The view shows a matched ride and
 * reports outcomes. The presenter takes clicks and activity results. The repository runs the
 * confirm and drop-off update network calls, and the presenter callback carries their results
 * back. Calls go view to presenter to repository; results go repository to presenter callback to
 * view.
 */
package io.ixmelio.sawacar.addrequest.requestdetails;

import android.content.Intent;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RideDetails;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.requests.UpdateDropOffRequest;

public class RequestDetailsContract {

    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {

        void toastMessage(String message);

        void displayError(String message);

        void notifyRequestSent();

        void showUpdateDropOffDialog();

        /**
         * The view starts the picker itself, so the result comes back to its own onActivityResult,
         * which passes it to Presenter.onActivityResult with the same request code.
         */
        void openPlacePicker(PlacePicker.IntentBuilder intentBuilder, int REQUEST_CODE);


        void updateViewData(RideDetails rideDetails);
    }


    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {

        void requestRide(OrderRequest orderRequest, BigRideResponse bigRideResponse);

        void setOrderRequest(OrderRequest orderRequest);

        void nearByRequest();

        void openPlacePicker();

        void onActivityResult(int requestCode, int resultCode, Intent data);


    }


    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {

        void requestRide(OrderRequest orderRequest, BigRideResponse bigRideResponse);

        void updateRequest(UpdateDropOffRequest updateDropOffRequest);
    }


    public interface PresenterCallback extends BasePresenterCallback {

        void onRequestSent();

        /**
         * Carries the route, distance, arrival time and cost recalculated after the drop-off point
         * changes.
         */
        void onRequestUpdated(RideDetails rideDetails);
    }
}
