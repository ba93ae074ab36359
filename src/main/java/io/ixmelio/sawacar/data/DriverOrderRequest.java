/*
 * Appends a Vehicle after the parcel layout of OrderRequest. The superclass fields come first,
 * then the vehicle's, and the Parcel constructor reads them back in that same order.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.ixmelio.sawacar.data.requests.OrderRequest;

/**
 * Order request used in the driver part, carrying the driver's vehicle
 * (extends from OrderRequest and implements Parcelable )
 */
public class DriverOrderRequest extends OrderRequest implements Parcelable {

    private Vehicle vehicle;

    public static final Creator<DriverOrderRequest> CREATOR = new Creator<DriverOrderRequest>() {
        @Override
        public DriverOrderRequest createFromParcel(Parcel in) {
            return new DriverOrderRequest(in);
        }

        @Override
        public DriverOrderRequest[] newArray(int size) {
            return new DriverOrderRequest[size];
        }
    };

    public DriverOrderRequest() {
    }

    /**
     * super(in) must run first because it consumes the OrderRequest part of the stream;
     * Vehicle(in) then reads the bytes that follow.
     */
    public DriverOrderRequest(Parcel in) {
        super(in);
        setVehicle(new Vehicle(in));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A missing vehicle is replaced by an empty one and stored on this object, so the reader,
        // which always builds a Vehicle, finds matching bytes.
        if (getVehicle() == null) {
            setVehicle(new Vehicle());
        }
        getVehicle().writeToParcel(parcel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

}
