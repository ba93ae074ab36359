/*
 * Bundles a sender's OrderRequest and a receiver's BigRideResponse into one confirmation payload,
 * along with driver and English-language flags and ride details. Gson field names decide the JSON
 * keys.
 */
package io.ixmelio.sawacar.data.requests;

import com.google.gson.annotations.SerializedName;

import io.ixmelio.sawacar.data.BigRideResponse;
import io.ixmelio.sawacar.data.RideDetails;

public class ConfirmRequest {
    /**
     * Gson writes and reads these two fields under the keys senderRequest and receiverRequest
     * instead of their Java names.
     */
    @SerializedName("senderRequest")
    private OrderRequest orderRequest;
    @SerializedName("receiverRequest")
    private BigRideResponse bigRideResponse;
    private boolean isDriver;
    private boolean isEnglish;
    private RideDetails rideInfo;

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public OrderRequest getOrderRequest() {
        return orderRequest;
    }

    public void setOrderRequest(OrderRequest orderRequest) {
        this.orderRequest = orderRequest;
    }

    public BigRideResponse getBigRideResponse() {
        return bigRideResponse;
    }

    public void setBigRideResponse(BigRideResponse bigRideResponse) {
        this.bigRideResponse = bigRideResponse;
    }

    /**
     * rideInfo is derived from bigRideResponse only here. A later setBigRideResponse leaves
     * rideInfo unchanged, so the two can drift apart unless setRideInfo is also called. isEnglish
     * keeps its default of false.
     */
    public ConfirmRequest(OrderRequest orderRequest, BigRideResponse bigRideResponse) {
        this.orderRequest = orderRequest;
        this.bigRideResponse = bigRideResponse;
        isDriver = false;
        rideInfo = new RideDetails(bigRideResponse);
    }

    public boolean isDriver() {
        return isDriver;
    }

    public void setDriver(boolean driver) {
        isDriver = driver;
    }

    public RideDetails getRideInfo() {
        return rideInfo;
    }

    public void setRideInfo(RideDetails rideInfo) {
        this.rideInfo = rideInfo;
    }
}
