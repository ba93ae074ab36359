/*
 * An order with Gson names client, driver, id and rideInfo. It is parceled in a different order:
 * driver, client, rideInfo, then id. Writing fills in any missing part with a default object and
 * keeps it, so the reading constructor, which always builds all three objects, gets a complete
 * record.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderResponse implements Parcelable {
    @SerializedName("client")
    private RideResponse client;

    @SerializedName("driver")
    private BigRideResponse driver;

    @SerializedName("id")
    private String id;
    @SerializedName("rideInfo")
    private RideDetails rideInfo;


    public static final Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel in) {
            return new OrderResponse(in);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };

    public OrderResponse() {
    }

    /**
     * The reads must mirror writeToParcel: driver first, then client and ride info, with id last.
     * The Gson field order plays no part here.
     */
    public OrderResponse(Parcel in) {
        setDriver(new BigRideResponse(in));
        setClient(new RideResponse(in));
        setRideInfo(new RideDetails(in));
        setId(in.readString());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null parts are replaced in place, so writing a response to a parcel also changes the
        // response object itself.
        if (getDriver() == null) {
            setDriver(new BigRideResponse());
        }
        getDriver().writeToParcel(parcel, flags);
        if (getClient() == null) {
            setClient(new RideResponse());
        }
        getClient().writeToParcel(parcel, flags);
        // The default ride info is derived from the driver, which the check above has already made
        // non-null. For example, a response with a driver but no rideInfo gets a RideDetails built
        // from that driver's arrival time, cost, distance, name, route and status.
        if (getRideInfo() == null) {
            setRideInfo(new RideDetails(driver));
        }
        getRideInfo().writeToParcel(parcel, flags);
        parcel.writeString(getId());

    }

    public RideResponse getClient() {
        return client;
    }

    public void setClient(RideResponse client) {
        this.client = client;
    }

    public BigRideResponse getDriver() {
        return driver;
    }

    public void setDriver(BigRideResponse driver) {
        this.driver = driver;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RideDetails getRideInfo() {
        return rideInfo;
    }

    public void setRideInfo(RideDetails rideInfo) {
        this.rideInfo = rideInfo;
    }

}
