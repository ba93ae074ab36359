/*
 * Defines the presenter, view and repository interfaces for the normal ride request screen. The
 * view draws pins, shows place pickers, texts, costs and dialogs, and reports the repeat settings.
 * The presenter reacts to user choices and activity results. The repository holds the request data
 * and reports results back through PresenterCallback.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.sellenex.architecture.core.BasePresenter;
import com.sellenex.architecture.core.BasePresenterCallback;
import com.sellenex.architecture.core.BaseRepository;
import com.sellenex.architecture.core.BaseViewCallback;

import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.PriceRange;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;

import java.util.ArrayList;
import java.util.List;

public class NormalRequestInfoContract {

    public interface ViewCallback<P extends BasePresenter> extends BaseViewCallback<P> {

        void updateStartPinLocation(LatLng latLng);

        void updateEndPinLocation(LatLng latLng);

        void openPlacePicker(PlacePicker.IntentBuilder builder, int code);

        void displayStartLocationText(String location);

        void displayDestinationLocationText(String location);

        void displayToastMessage(String message);

        void updateRidersNumber(ArrayList<String> ridersNumber);

        void onMovementTimeSelected(String movementTime);

        /**
         * The built request is handed over as a Parcelable, so the view can put it into an Intent
         * or Bundle.
         */
        void notifyBookingRide(Parcelable riderRequest);

        void setExpectedCost(int expectedCost);

        void showTransferToSafarniDialog();

        void sendSafarniObject(RequestInfo requestInfo);

        void displayError(String message);

        void showLoadingIndicator(boolean show);

        void showRepeatedMovementTime(boolean show);

        void displayRepeatedDays(boolean[] daysOfWeek);

        /**
         * The repeat flag and repeat days are read from the view, which makes the view the source
         * of these values when a request is built.
         */
        boolean getIsRepeated();

        String getRepeatedDays();
    }


    public interface PresenterCallback extends BasePresenterCallback {
        /**
         * Takes no argument, unlike the callback the governorate repository calls with the built
         * OrderRequest. An implementer therefore has to obtain the request data another way.
         */
        void onRiderRequestDataUpdated();
        void onMovementTimeRetrieved(MovementTimeResponse movmentTimeResponse);
    }

    public interface Presenter<V extends ViewCallback, R extends BaseRepository> extends BasePresenter<V, R> {

        void updateLocationsMarker();

        void getStartLocation();

        void getDestinationLocation();

        void onRidersNumberSelected(String ridersNumber);

        void onMovementTimeSelected(String movementTime);

        void bookRide();

        void updateOrderRequest(RequestInfo requestInfo);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void transferObjectToSafarniFragment();

        void getLookUps();

        void displayDaysOfTheWeek(boolean show);

        void showMovementTimeDialog(Activity activity);
    }

    public interface Repository<P extends PresenterCallback> extends BaseRepository<P> {

        void setStartPlace(RequestPlace activePlace);

        void setDestinationPlace(RequestPlace activePlace);

        void setMovementDate(String movementDate);

        void setMovementTime(String movementTime);

        void setRidersNumber(String ridersNumber);

        void updateRiderRequestData();

        RequestInfo getRequestInfo();

        /**
         * Returns a whole amount, whereas getCurrentKmCost returns a double, so per-kilometre
         * costs may be fractional.
         */
        int getCurrentMinimumAmount();

        double getCurrentKmCost();

        /**
         * Takes the time as a number, while setMovementTime takes text; both describe the movement
         * time of the same request.
         */
        void setWhen(long date);

        void getLookUps();

        /**
         * Gives cost per kilometre as a list of PriceRange entries rather than a single value like
         * getCurrentKmCost.
         */
        List<PriceRange> getNormalKmCost();

        void getMovementTime(String origin, String destination);

        void setIsRepeated(boolean isRepeated);

        void updateRepeatedRequest();

        /**
         * Setting an id marks the request as an existing one; the governorate repository uses the
         * presence of an id to decide whether a non-repeated request is removed.
         */
        void setRequestInfoId(String id);

        void setRepeatedDays(String repeatedDays);

    }

}
