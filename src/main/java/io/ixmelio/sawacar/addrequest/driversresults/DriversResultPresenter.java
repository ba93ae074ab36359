/*
 * Loads driver results for a ride request through DriversResultRepository and reflects them in the
 * fragment's view callback. getBookingRideResults stores the request, shows the loading indicator
 * and starts the repository call for the order type. The repository answers through
 * onDriversResultRetrieved or onError, which switch the loading, empty and nearby views.
 * requestRideWithDriver reuses the stored request and the nearby flag of the last result, so it
 * depends on a load having started and answered first.
 */
package io.ixmelio.sawacar.addrequest.driversresults;

import android.content.Context;
import android.util.Log;

import com.sellenex.architecture.core.Presenter;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.DriverResultContainer;
import io.ixmelio.sawacar.data.requests.OrderRequest;

import java.util.ArrayList;

public class DriversResultPresenter extends Presenter<DriversResultsFragment, DriversResultRepository>
        implements DriversResultsContract.Presenter<DriversResultsFragment, DriversResultRepository>,
                     DriversResultsContract.PresenterCallback {


    /**
     * Nearby permission from the last result; it is false until a result arrives, and it is not
     * reset by onError.
     */
    private boolean isNearBy;
    private OrderRequest orderRequest;

    public DriversResultPresenter(Context context) {
        super(context);
    }

    @Override
    protected DriversResultRepository setUpRepository() {
        return new DriversResultRepository(getContext());
    }


    @Override
    public void getBookingRideResults(String orderType, OrderRequest rideRequestObject) {

        this.orderRequest=rideRequestObject;

        getViewCallback().showLoadingIndicator(true);

        Log.d("DRIVER RESULT", "REQUESTED");
        // Only "normal" and "governorate" start a load; any other type leaves the loading
        // indicator showing, and a null type throws NullPointerException from the switch.
        switch (orderType) {

            case "normal":
                getRepository().getNormalRidesResult(rideRequestObject);
                break;

            case "governorate":
                getRepository().getGovernorateRidesResult(rideRequestObject);
                break;
        }

    }


    @Override
    public void onDriversResultRetrieved(DriverResultContainer driverResultContainer) {

        boolean hasResults=false;
        ArrayList<BigRideResponse> driversResults = driverResultContainer.getList();
        // Both branches pass the list and request id on, so the adapter and the host's request id
        // are updated even when the list is null or empty.
        if (driversResults != null && !driversResults.isEmpty()) {
            getViewCallback().showEmptyDriversResult(false);
            getViewCallback().updateRidersResult(driversResults,driverResultContainer.getRequestId());
            hasResults=true;
        } else {
            getViewCallback().showEmptyDriversResult(true);
            getViewCallback().updateRidersResult(driversResults,driverResultContainer.getRequestId());
        }

        getViewCallback().showLoadingIndicator(false);
        // The nearby option is shown only when the server allows it and at least one driver came
        // back; for example, nearby=true with an empty list keeps it hidden.
        getViewCallback().showNearby(driverResultContainer.isNearby()&&hasResults); //only if he is allowed to send nearby:
        isNearBy=driverResultContainer.isNearby();
    }

    @Override
    public void requestRideWithDriver(BigRideResponse rideResponse) {
        getViewCallback().showPopUp(rideResponse,isNearBy,orderRequest);
    }

    @Override
    public void onError(CoreError coreError) {
        // Clears loading, shows the empty text and toasts the error message, leaving any earlier
        // list in the adapter.
        getViewCallback().showLoadingIndicator(false);
        getViewCallback().showEmptyDriversResult(true);
        getViewCallback().displayError(coreError.getMessage());
    }

    @Override
    public void onViewDestroyed() {

    }
}
