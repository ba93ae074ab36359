/*
 * Declares the interfaces that link the driver-results screen. The fragment implements
 * ViewCallback and calls Presenter, the presenter calls Repository, and the repository reports
 * back through PresenterCallback. A request therefore travels view to presenter to repository, and
 * the result comes back through the presenter callback to the view.
 */
package io.ixmelio.sawacar.addrequest.driversresults;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.DriverResultContainer;
import io.ixmelio.sawacar.data.requests.OrderRequest;

import java.util.ArrayList;

public class DriversResultsContract {


    public interface ViewCallback<Presenter extends BasePresenter> extends BaseViewCallback<Presenter> {


        /**
         * The requestId is delivered together with the list so the host can keep it for the detail
         * step.
         */
        void updateRidersResult(ArrayList<BigRideResponse> resultsList,String requestId);

        void showLoadingIndicator(boolean show);

        void showEmptyDriversResult(boolean visibility);

        void displayError(String message);

        void toastMessage(String message);

        /**
         * The nearby flag and the original request travel with the chosen ride to the host.
         */
        void showPopUp(BigRideResponse rideResponse,boolean isNearBy,OrderRequest orderRequest);

        void showNearby(boolean visibility);
    }

    public interface Presenter<V extends ViewCallback,
            R extends BaseRepository> extends BasePresenter<V,R> {

        /**
         * orderType picks the repository method, "normal" or "governorate".
         */
        void getBookingRideResults(String orderType, OrderRequest rideRequest);

        void requestRideWithDriver(BigRideResponse rideResponse);

    }

    public interface Repository<Presenter extends PresenterCallback>
            extends BaseRepository<Presenter> {

        void getNormalRidesResult(OrderRequest rideRequest);

        void getGovernorateRidesResult(OrderRequest rideRequest);
    }

    /**
     * Success arrives here; errors use onError from the base callback.
     */
    public interface PresenterCallback extends BasePresenterCallback {

        void onDriversResultRetrieved(DriverResultContainer driverResultContainer);


    }

}
