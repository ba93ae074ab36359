/*
 * Collects the fields of a governorate ride request into a RequestInfo and loads lookups. It also
 * fetches a movement time from an API service and turns the collected info into an OrderRequest
 * handed to the presenter callback. The setters fill mRequestInfo. updateRiderRequestData builds
 * the OrderRequest and keeps it in mOrderRequest. updateRepeatedRequest reads that stored request,
 * so it must be called after updateRiderRequestData. Every service error is forwarded to the
 * presenter callback's onError.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.governorate;

import android.content.Context;

import com.sellenex.architecture.core.OnServiceErrorListener;
import com.sellenex.architecture.core.OnServiceSuccessListener;
import com.sellenex.architecture.core.Repository;
import com.sellenex.architecture.network.CoreError;

import io.ixmelio.sawacar.data.Driver;
import io.ixmelio.sawacar.data.DriverOrderRequest;
import io.ixmelio.sawacar.data.LocationData;
import io.ixmelio.sawacar.data.MovementTimeResponse;
import io.ixmelio.sawacar.data.OrderLocation;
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

public class GovernorateRequestInfoRepository extends Repository<GovernorateRequestInfoContract.PresenterCallback>
        implements GovernorateRequestInfoContract.Repository<GovernorateRequestInfoContract.PresenterCallback> {
    private GetLookUpsFirebaseService mLookUpsService;

    /**
     * Starts as an empty Lookups so getLookUps returns a non-null object before the first load
     * succeeds; a successful load replaces it whole.
     */
    private Lookups lookups=new Lookups();
    private RequestInfo mRequestInfo;

    /**
     * isRepeated and repeatedDays are copied into the OrderRequest when updateRiderRequestData
     * runs. Changing them later does not affect mOrderRequest until it is rebuilt.
     */
    private boolean isRepeated=false;
    /**
     * Null until updateRiderRequestData runs; updateRepeatedRequest dereferences it without a
     * check.
     */
    private OrderRequest mOrderRequest;
    private String repeatedDays;

    public GovernorateRequestInfoRepository(Context context) {
        super(context);
        mRequestInfo=new RequestInfo();
        // The order type is fixed here and set again on the built OrderRequest, so both objects
        // carry the same value.
        mRequestInfo.setOrderType("governorate");
    }


    public boolean getIsRepeated(){
        return isRepeated;
    }

    @Override
    public void setRequestInfoId(String id) {
        mRequestInfo.setId(id);
    }

    @Override
    public void setStartPlace(RequestPlace requestPlace) {
        mRequestInfo.setStartPlace(requestPlace);
    }

    public String getRepeatedDays(){
        return repeatedDays;
    }

    @Override
    public void setDestinationPlace(RequestPlace requestPlace) {
        mRequestInfo.setDestinationPlace(requestPlace);
    }

    @Override
    public void setMovementDate(String date) {
        mRequestInfo.setMovementDate(date);
    }

    @Override
    public void setMovementTime(String time) {
        mRequestInfo.setMovementTime(time);
    }

    @Override
    public void setRidersNumber(String ridersNumber) {
        mRequestInfo.setRidersNumber(ridersNumber);
    }

    @Override
    public void setHasLuggage(Boolean hasLuggage) {
        mRequestInfo.setHasLuggage(hasLuggage);
    }

    @Override
    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }


    @Override
    public void setWhen(long date) {
        // Stores the long as a decimal string in the movement time field, e.g. 1500 becomes
        // "1500". updateRiderRequestData parses it back with Long.parseLong, so text passed to
        // setMovementTime must also be digits or that parse throws NumberFormatException.
        mRequestInfo.setMovementTime(date+"");
    }

    @Override
    public void loadLookUps() {

        // A successful load only stores the result; the presenter is not notified and must call
        // getLookUps later.
        OnServiceSuccessListener onServiceSuccessListener = new OnServiceSuccessListener<Lookups>() {
            @Override
            public void onSuccess(Lookups result) {
                updateLookups(result);
            }
        };


        OnServiceErrorListener onServiceErrorListener = new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        // A new load replaces the listener of the one before.
        stopLoadingLookUps();
        mLookUpsService = new GetLookUpsFirebaseService(getContext(),onServiceSuccessListener,onServiceErrorListener);
        mLookUpsService.start();
    }

    public void stopLoadingLookUps() {
        // Null before the first loadLookUps, so stopping before any load does nothing.
        if (mLookUpsService != null)
            mLookUpsService.stop();
    }

    @Override
    public Lookups getLookUps() {
        return lookups;
    }

    private void updateLookups(Lookups result) {
        lookups=result;
    }

    public boolean isRepeated(){
        return isRepeated;
    }

    @Override
    public void updateRiderRequestData() {
        User user= ApplicationWrapper.getInstance().getUser(getContext());

        LocationData startLocationData=new LocationData(mRequestInfo.getStartPlace());
        LocationData destinationLocationData=new LocationData(mRequestInfo.getDestinationPlace());

        OrderLocation orderLocation=new OrderLocation();
        orderLocation.setFrom(startLocationData);
        orderLocation.setTo(destinationLocationData);

        RideInfo rideInfo=new RideInfo();
        // Throws NumberFormatException if the movement time is null or not a whole number.
        rideInfo.setWhen(Long.parseLong(mRequestInfo.getMovementTime()));
        // When no riders number was set the companion count defaults to 1; otherwise text such as
        // "3" becomes 3, and non-numeric text throws.
        if(mRequestInfo.getRidersNumber()!=null){
            rideInfo.setCompanion(Integer.valueOf(mRequestInfo.getRidersNumber()));
        }else{
            rideInfo.setCompanion(1);
        }

        OrderRequest orderRequest;
        // The stored user's runtime type picks the request class: a Driver gets a
        // DriverOrderRequest that also carries the driver's vehicle.
        if(user instanceof Driver){
            orderRequest=new DriverOrderRequest();

            ((DriverOrderRequest)orderRequest).setVehicle(((Driver)user).getVehicle());

        }else{
            orderRequest=new OrderRequest();
        }



        // The id is copied only when one was set, so a request without an id keeps the new
        // OrderRequest's own id value.
        if(mRequestInfo.getId()!=null){
            orderRequest.setId(mRequestInfo.getId());
        }

        rideInfo.setDate(mRequestInfo.getMovementDate());
        rideInfo.setLuggage(mRequestInfo.getHasLuggage());

        orderRequest.setUser(user);
        orderRequest.setLocation(orderLocation);
        orderRequest.setRideInfo(rideInfo);
        orderRequest.setRepeated(isRepeated);
        orderRequest.setRepeatedDays(repeatedDays);

        // Kept so that updateRepeatedRequest and removeRepeatedRequest act on this exact snapshot.
        mOrderRequest=orderRequest;
        orderRequest.setOrderType("governorate");
        getPresenterCallback().onRiderRequestDataUpdated(orderRequest);
    }

    @Override
    public void getMovementTime(String origin, String destination) {
        OnServiceSuccessListener onServiceSuccessListener=new OnServiceSuccessListener<MovementTimeResponse>() {
            @Override
            public void onSuccess(MovementTimeResponse result) {
                getPresenterCallback().onMovementTimeRetrieved(result);
            }
        };

        OnServiceErrorListener onServiceErrorListener=new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        // This service is not stored, so unlike the lookup load it cannot be stopped.
        new GetMovementTimeApiService(getContext(),origin,destination,onServiceSuccessListener,onServiceErrorListener).start();

    }

    @Override
    public void setIsRepeated(boolean isRepeated) {
        this.isRepeated=isRepeated;
    }

    @Override
    public void updateRepeatedRequest() {
        // The decision uses the flags on the last built mOrderRequest, not the current isRepeated
        // field. If it is not repeated and has an id, the stored repeated request is removed. If
        // it is not repeated and has no id, nothing happens. Only a repeated request is posted in
        // full.
        if(!mOrderRequest.isRepeated()&&mOrderRequest.getId()!=null){
            removeRepeatedRequest();
            return;
        }

        if(!mOrderRequest.isRepeated()){
            return;
        }

        // Success is ignored; only failures reach the presenter through onError.
        OnServiceSuccessListener onServiceSuccessListener=new OnServiceSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }
        };

        OnServiceErrorListener onServiceErrorListener=new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        new PostRepeatedRequestService(getContext(),onServiceSuccessListener,onServiceErrorListener,mOrderRequest).start();
    }

    private void removeRepeatedRequest() {
        OnServiceSuccessListener onServiceSuccessListener=new OnServiceSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {

            }
        };

        OnServiceErrorListener onServiceErrorListener=new OnServiceErrorListener() {
            @Override
            public void onError(CoreError coreError) {
                getPresenterCallback().onError(coreError);
            }
        };

        // Only the id is set, which is all the removal service receives to identify the record.
        RideResponse rideResponse=new RideResponse();
        rideResponse.setId(mOrderRequest.getId());

        new RemoveRepeatedRequestService(getContext(),onServiceSuccessListener,onServiceErrorListener,rideResponse).start();
    }

    @Override
    public void setRepeatedDays(String repeatedDays) {
        this.repeatedDays=repeatedDays;
    }

    @Override
    public double getCurrentKmCost() {
        // Returns a constant zero; nothing is computed here.
        return 0;
    }

}
