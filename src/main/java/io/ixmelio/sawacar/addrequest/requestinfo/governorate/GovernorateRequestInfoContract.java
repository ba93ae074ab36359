/*
 * Declares the three interfaces of the governorate request screen and the calls that pass between
 * them. The view side hands user actions to the presenter and offers display calls, plus two
 * getters that read the repeat controls back. The repository side holds the request's fields
 * through setters and getRequestInfo, has methods for lookups and movement times, and answers its
 * presenter through PresenterCallback. The generic bounds tie each part to the next: the view
 * names its presenter type and the repository names its callback type, so a changed signature
 * reaches every implementer.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.governorate;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.services.Lookups;

import java.util.ArrayList;

/**
 * Contract for the governorate (intercity) request screen: view, presenter and repository talk
 * only through these interfaces.
 */
public class GovernorateRequestInfoContract {

    /**
     * Implemented by GovernorateRequestInfoFragment. Besides the display calls it has two getters,
     * getIsRepeated and getRepeatedDays, that read the repeat switch and the day checkboxes back
     * from the view.
     */
    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {

        void updateStartPinLocation(LatLng latLng);

        void updateEndPinLocation(LatLng latLng);

        void openPlacePicker(PlacePicker.IntentBuilder builder, int code);

        void displayStartLocationText(String location);

        void displayDestinationLocationText(String location);

        void displayToastMessage(String message);

        void updateRidersNumber(ArrayList<String> ridersNumber);

        void onMovementTimeSelected(String movementTime);

        void notifyBookingRide(Parcelable riderRequest);

        void updateExpectedCost(double expectedCost);

        /**
         * Offered when the trip is short enough for the normal tab.
         */
        void showTransferDialog();

        void sendObject(RequestInfo requestInfo);

        void displayError(String message);

        void showLoadingIndicator(boolean show);

        void showRepeatedMovementTime(boolean show);

        /**
         * The fragment's implementation reads seven flags, with index 0 for Saturday, so an array
         * with fewer flags throws.
         */
        void displayRepeatedDays(boolean[] daysOfWeek);

        /**
         * Shows the price of the destination city that matches this place.
         */
        void setPrice(RequestPlace destinationPlace);

        void updateLuggageToggle(boolean hasLuggage);

        boolean getIsRepeated();

        String getRepeatedDays();
    }

    /**
     * Presenter.setRepository hands the presenter to its repository only when the presenter
     * implements BasePresenterCallback, and these calls depend on that link.
     */
    public interface PresenterCallback extends BasePresenterCallback {

        void onRiderRequestDataUpdated(OrderRequest orderRequest);

        void onMovementTimeRetrieved(MovementTimeResponse movmentTimeResponse);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {

        void updateLocationsMarker();

        void getStartLocation();

        void getDestinationLocation();

        /**
         * The fragment passes the city item behind the spinner row the user picked. The prompt row
         * never reaches this method.
         */
        void onStartGovernorateSelected(MuMod mod);

        void onDestinationGovernorateSelected(MuMod mod);

        void onGoogleClientConnectionFailed(ConnectionResult connectionResult);

        /**
         * Loads the price lookups.
         */
        void startLoadingData();

        void onRidersNumberSelected(String ridersNumber);

        /**
         * Boxed, like setHasLuggage. The fragment passes the checkbox state, which is never null.
         */
        void onHasLuggageSelected(Boolean hasLuggage);

        void onMovementTimeSelected(String movementTime);

        void bookRide();

        /**
         * Fills the repository from an existing RequestInfo (an edit, or the normal tab's data).
         */
        void updateRequestInfo(RequestInfo requestInfo);

        /**
         * The fragment forwards every result it gets here unchanged, so the presenter must tell
         * the codes it gave to openPlacePicker apart from any others.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Passes the current RequestInfo on through sendObject.
         */
        void transferObjectToNormalFragment();

        void displayDaysOfTheWeek(boolean show);

        void showMovementTimeDialog(Activity activity);
    }

    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {

        void setRequestInfoId(String id);

        void setStartPlace(RequestPlace requestPlace);

        void setDestinationPlace(RequestPlace requestPlace);

        void setMovementDate(String movementDate);

        void setMovementTime(String movementTime);

        void setRidersNumber(String ridersNumber);

        void setHasLuggage(Boolean hasLuggage);

        RequestInfo getRequestInfo();

        void setWhen(long date);

        void loadLookUps();

        Lookups getLookUps();

        /**
         * Builds the OrderRequest and hands it to onRiderRequestDataUpdated.
         */
        void updateRiderRequestData();

        void getMovementTime(String origin, String destination);

        void setIsRepeated(boolean isRepeated);

        /**
         * Must follow updateRiderRequestData, which builds the request it saves or removes.
         */
        void updateRepeatedRequest();

        void setRepeatedDays(String repeatedDays);

        double getCurrentKmCost();
    }
}
