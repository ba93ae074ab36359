/*
 * Runs the driver-search API call for either order type and passes its outcome to the presenter
 * callback. Each method builds a success listener that hands the DriverResultContainer to
 * onDriversResultRetrieved and an error listener that hands the CoreError to onError. It then
 * constructs the matching API service with the context, the request and both listeners, and starts
 * it. The two paths differ only in the service class used.
 */
package io.ixmelio.sawacar.addrequest.driversresults;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.DriverResultContainer;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.services.api.GetGovernorateDriversApiService;
import io.ixmelio.sawacar.data.services.api.GetNormalDriversApiService;

public class DriversResultRepository extends Repository<DriversResultsContract.PresenterCallback>
                           implements DriversResultsContract.Repository<DriversResultsContract.PresenterCallback> {

    public DriversResultRepository(Context context) {
        super(context);
    }

    @Override
    public void getNormalRidesResult(OrderRequest rideRequest) {


        // The container is forwarded unchanged; the presenter decides on the empty, list and
        // nearby display.
        OnServiceSuccessListener<DriverResultContainer> distributeListener = new OnServiceSuccessListener<DriverResultContainer>() {
            @Override
            public void onSuccess(DriverResultContainer driverResultContainer) {
                getPresenterCallback().onDriversResultRetrieved(driverResultContainer);

            }
        };

        // Errors go to the presenter's onError, which hides loading and shows the empty text.
        OnServiceErrorListener onErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        // The service receives the request and both listeners; nothing runs until start() is
        // called.
        GetNormalDriversApiService getNormalDriversAPIService = new GetNormalDriversApiService(this.getContext(), rideRequest, distributeListener, onErrorListener);

        getNormalDriversAPIService.start();
    }

    @Override
    public void getGovernorateRidesResult(OrderRequest rideRequest) {


        OnServiceSuccessListener<DriverResultContainer> distributeListener = new OnServiceSuccessListener<DriverResultContainer>() {
            @Override
            public void onSuccess(DriverResultContainer driverResultContainer) {
                getPresenterCallback().onDriversResultRetrieved(driverResultContainer);

            }
        };

        OnServiceErrorListener onErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        // Same wiring as the normal path, but through the governorate service.
        GetGovernorateDriversApiService getGovernorateDriversApiService = new GetGovernorateDriversApiService(this.getContext(), rideRequest, distributeListener, onErrorListener);

        getGovernorateDriversApiService.start();
    }

}
