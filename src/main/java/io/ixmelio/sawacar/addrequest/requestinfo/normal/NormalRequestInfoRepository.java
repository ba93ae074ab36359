/*
 * Collects the fields of a ride order one setter at a time into a RequestInfo tagged "normal",
 * then turns it into an OrderRequest that the presenter reads back through getOrderRequest.
 * Pricing getters read a Lookups object that is replaced when the lookups service succeeds; until
 * then they read a freshly constructed Lookups. Movement time, lookups and repeated-request work
 * run as services started here, and each of their failures is passed to the presenter's onError.
 * updateRiderRequestData must run before updateRepeatedRequest, because the latter reads the order
 * the former builds.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.normal;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.OrderLocation;
import io.ixmelio.sawacar.data.PriceRange;
import io.ixmelio.sawacar.data.RequestInfo;
import io.ixmelio.sawacar.data.RequestPlace;
import io.ixmelio.sawacar.data.RideInfo;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.data.User;
import io.ixmelio.sawacar.data.requests.OrderRequest;
import io.ixmelio.sawacar.data.services.Lookups;
import io.ixmelio.sawacar.data.services.api.GetMovementTimeApiService;
import io.ixmelio.sawacar.data.services.firebase.GetLookUpsFirebaseService;
import io.ixmelio.sawacar.data.services.firebase.PostRepeatedRequestService;
import io.ixmelio.sawacar.data.services.firebase.RemoveRepeatedRequestService;
import io.ixmelio.sawacar.util.ApplicationWrapper;

import java.util.List;

public class NormalRequestInfoRepository extends Repository<NormalRequestInfoContract.PresenterCallback> implements NormalRequestInfoContract.Repository<NormalRequestInfoContract.PresenterCallback> {
    private GetLookUpsFirebaseService mLookUpsService;

    /**
     * Holds the draft order; the setters below all write into this one object, so a later call
     * overwrites an earlier one.
     */
    private RequestInfo mRequestInfo;
    /**
     * Starts as an empty Lookups so the cost getters can be called before any load; updateLookups
     * swaps in the loaded result.
     */
    private Lookups lookups = new Lookups();
    /**
     * Null until updateRiderRequestData runs, and replaced by a new object on each of its calls.
     */
    private OrderRequest mOrderRequest;
    /**
     * Copied into the order only by updateRiderRequestData, so a change made after that call does
     * not reach mOrderRequest until it runs again; the same holds for repeatedDays.
     */
    private boolean isRepeated;
    private String repeatedDays;

    public boolean isRepeated() {
        return isRepeated;
    }

    public String getRepeatedDays() {
        return repeatedDays;
    }

    public OrderRequest getOrderRequest() {
        return mOrderRequest;
    }

    public NormalRequestInfoRepository(Context context) {
        super(context);
        mRequestInfo = new RequestInfo();


        mRequestInfo.setOrderType("normal");
    }

    @Override
    public void setStartPlace(RequestPlace requestPlace) {


        mRequestInfo.setStartPlace(requestPlace);

    }

    @Override
    public void setDestinationPlace(RequestPlace requestPlace) {
        mRequestInfo.setDestinationPlace(requestPlace);
    }

    @Override
    public void setMovementDate(String movementDate) {
        mRequestInfo.setMovementDate(movementDate);
    }

    @Override
    public void setMovementTime(String movementTime) {
        mRequestInfo.setMovementTime(movementTime);
    }

    @Override
    public void setRidersNumber(String ridersNumber) {
        mRequestInfo.setRidersNumber(ridersNumber);
    }


    @Override
    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    @Override
    public void setWhen(long when) {
        // Writes the same field as setMovementTime, as decimal text, so updateRiderRequestData can
        // parse it back; for example 1500 is stored as "1500" and read back as 1500L.
        mRequestInfo.setMovementTime(when + "");
    }

    @Override
    public double getCurrentKmCost() {
        return lookups.getCostPerKm();
    }

    @Override
    public int getCurrentMinimumAmount() {
        return lookups.getMinTripCost();
    }

    @Override
    public void getLookUps() {


        OnServiceSuccessListener<Lookups> onServiceSuccessListener = new OnServiceSuccessListener<Lookups>() {
            @Override
            public void onSuccess(Lookups result) {
                updateLookups(result);
            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // A new load replaces the listener of the one before.
        stopLoadingLookUps();
        mLookUpsService = new GetLookUpsFirebaseService(getContext(), onServiceSuccessListener, onServiceErrorListener);


        mLookUpsService.start();

    }

    /**
     * Stops only a service created by getLookUps; before any load the field is null and nothing
     * happens.
     */
    public void stopLoadingLookUps() {
        if (mLookUpsService != null)
            mLookUpsService.stop();
    }

    @Override
    public List<PriceRange> getNormalKmCost() {
        return lookups.getNormalKmCost();
    }

    private void updateLookups(Lookups result) {
        this.lookups = result;
    }

    @Override
    public void updateRiderRequestData() {

        User user = ApplicationWrapper.getInstance().getUser(getContext());

        LocationData sLocationData = new LocationData(mRequestInfo.getStartPlace());
        LocationData eLocationData = new LocationData(mRequestInfo.getDestinationPlace());

        //OrderLocation
        OrderLocation orderLocation = new OrderLocation();
        orderLocation.setFrom(sLocationData);
        orderLocation.setTo(eLocationData);

        //RideInfo
        RideInfo rideInfo = new RideInfo();

        // The movement time must be whole-number text, as setWhen writes it; text from
        // setMovementTime that is not a number, or null, makes Long.parseLong throw
        // NumberFormatException.
        rideInfo.setWhen(Long.parseLong(mRequestInfo.getMovementTime()));
        // Without a riders count the order defaults to one companion; a count such as "3" becomes
        // 3, while non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (mRequestInfo.getRidersNumber() != null) {

            rideInfo.setCompanion(Integer.valueOf(mRequestInfo.getRidersNumber()));
        } else {

            rideInfo.setCompanion(1);
        }
        rideInfo.setDate(getRequestInfo().getMovementDate());

        OrderRequest orderRequest = new OrderRequest();
        // updateRepeatedRequest checks this id: a non-repeated order without one needs no remove
        // call.
        if (mRequestInfo.getId() != null) {

            orderRequest.setId(mRequestInfo.getId());
        }
        orderRequest.setUser(user);
        orderRequest.setLocation(orderLocation);
        orderRequest.setRideInfo(rideInfo);
        orderRequest.setRepeated(isRepeated);
        orderRequest.setRepeatedDays(repeatedDays);

        orderRequest.setOrderType("normal");
        mOrderRequest = orderRequest;

        // The presenter is told right after the order is stored, so it can read getOrderRequest
        // from this callback.
        getPresenterCallback().onRiderRequestDataUpdated();

    }

    @Override
    public void getMovementTime(String  origin, String  destination) {

        OnServiceSuccessListener<MovementTimeResponse> onServiceSuccessListener = new OnServiceSuccessListener<MovementTimeResponse>() {
            @Override
            public void onSuccess(MovementTimeResponse result) {
                getPresenterCallback().onMovementTimeRetrieved(result);
            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // Each call starts a new service that is not kept, so overlapping calls can each report
        // back to the presenter.
        new GetMovementTimeApiService(getContext(),origin,destination, onServiceSuccessListener, onServiceErrorListener).start();
    }

    @Override
    public void setRequestInfoId(String id) {

        mRequestInfo.setId(id);
    }

    @Override
    public void setIsRepeated(boolean isRepeated) {

        this.isRepeated = isRepeated;
    }

    @Override
    public void setRepeatedDays(String repeatedDays) {
        this.repeatedDays = repeatedDays;
    }

    @Override
    public void updateRepeatedRequest() {
        // mOrderRequest is null until updateRiderRequestData has run, so that call must come
        // first. A non-repeated order with an id sends a remove and stops, a non-repeated order
        // without one does nothing, and a repeated order posts the whole order.
        if (!mOrderRequest.isRepeated() && mOrderRequest.getId() != null) {
            removeRepeatedRequest();
        }
        if (!mOrderRequest.isRepeated())
            return;



        // Success is not passed on to the presenter; only errors are.
        OnServiceSuccessListener<Boolean> onServiceSuccessListener = new OnServiceSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        new PostRepeatedRequestService(getContext(), onServiceSuccessListener, onServiceErrorListener, mOrderRequest).start();

    }

    private void removeRepeatedRequest() {


        OnServiceSuccessListener<Void> onServiceSuccessListener = new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {

            }
        };

        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError error) {
                getPresenterCallback().onError(error);
            }
        };

        // The remove service receives only the order id, wrapped in a RideResponse.
        RideResponse rideResponse = new RideResponse();
        rideResponse.setId(mOrderRequest.getId());

        RemoveRepeatedRequestService removeRepeatedRequestService =
                new RemoveRepeatedRequestService(getContext(), onServiceSuccessListener, onServiceErrorListener, rideResponse);


        removeRepeatedRequestService.start();
    }


}
