/*
 * Declares the three roles of the trip map screen and the calls between them. The presenter takes
 * user actions and asks the repository to change or read a trip. The repository answers through
 * PresenterCallback, and the presenter turns those answers into ViewCallback updates. Most
 * repository calls take the order the presenter currently holds, so the presenter's copy is the
 * one those requests and listeners work on.
 */
package io.ixmelio.sawacar.map;

import android.content.Intent;
import android.location.Location;

import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.OrderResponse;
import io.ixmelio.sawacar.data.requests.RateRequest;

public class MapsContract {
    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {

        void updateViewData(OrderResponse orderResponse);

        void onLocationUpdated(Location location);

        void showLoadingIndicator(boolean show);

        void onMovingStarted();

        void updateTripStatus(String status);

        void displayError(String error);

        void onArrived();

        void onTripStarted();

        void onTripEnded();

        void onTripCancelled();

        void onRateSubmitted();

        /**
         * requestCode is the value the presenter later matches in onActivityResult, so the rating
         * result must come back through that method with the same code.
         */
        void openRatingScreen(Intent intent, int requestCode);

    }

    public interface PresenterCallback extends BasePresenterCallback {

        void onGetTrip(OrderResponse orderResponse);

        void onMovingStarted();

        void onLocationUpdateError();

        void onLocationChanged(Location location);

        void onArrived();

        void onTripAccepted();

        void onTripStarted();

        void onTripEnded();

        void onTripCancelled();

        void onRateSubmitted();

    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {
        void startMoving();

        void getTripDataFromPending(String id);

        void getTripDataFromHistory(String id);

        void getTripDataFromConfirmed(String id);

        void getTripDataFromSent(String id);

        void startTrip();

        void endTrip();

        void cancelTrip();

        void rejectTrip();

        void acceptTrip();

        /**
         * The presenter starts the location listener only while the held order's status is
         * startMoving or startTrip; any other status, or no order at all, leaves it off.
         */
        void startListeningToDriverLocationIfRequired();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void startListeningToDriverLocation();

        void stopListeningToDriverLocation();

        /**
         * The type picks which requests branch is watched: 1 confirmed, 2 received, 3 sent, as the
         * request lists number their states; any other value leaves the branch name empty.
         */
        void startListeningToRequestStatus(int type);

        void stopListeningToRequestStatus();

        void updateOrderStatus(String tripStatus);

    }

    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {
        void startMoving(OrderResponse mOrderResponse);

        void startTrip(OrderResponse mOrderResponse);

        void endTrip(OrderResponse mOrderResponse);

        void cancelTrip(OrderResponse mOrderResponse);

        void rejectTrip(OrderResponse mOrderResponse);

        void acceptTrip(OrderResponse mOrderResponse);

        void submitRate(RateRequest rateRequest);

        /**
         * type is the name of the requests branch to read the trip from, not the numeric type that
         * registerToRequestStatusNode takes.
         */
        void getTripData(String id, String type);

        void getTripDataFromHistory(String id, String type);

        /**
         * Attaches one location listener for the order's driver; registering again replaces the
         * listener added before.
         */
        void registerToDriverLocationNode(OrderResponse mOrderResponse);

        void registerToRequestStatusNode(OrderResponse mOrderResponse, int type);

        void unRegisterToRequestStatusNode(OrderResponse mOrderResponse);

        void unRegisterDriverLocationNode(OrderResponse mOrderResponse);
    }

}
