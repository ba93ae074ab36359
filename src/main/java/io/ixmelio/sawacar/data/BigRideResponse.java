/*
 * Adds a driver's offer details to RideResponse and moves the whole object between components as a
 * Parcelable. writeToParcel lets the parent write its fields first and then appends this class's
 * fields; the Parcel constructor reads them back in the same order. CREATOR is the static entry
 * point Android uses to rebuild instances from a parcel.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver's ride offer: the driver's ride (user, location, ride info, order type, id, from
 * RideResponse) with the vehicle, cost, distance in metres, route, arrival time and status.
 * The parcel holds the RideResponse part first, then these fields in declaration order.
 */
public class BigRideResponse extends RideResponse {

    private Vehicle vehicle;
    private String cost;
    private double distance;
    private String route;
    private String arrivalTime;
    private String status;

    /**
     * Android looks up this static CREATOR field to unparcel the object as a BigRideResponse, so
     * the subclass fields are read too.
     */
    public static final Parcelable.Creator<BigRideResponse> CREATOR = new Parcelable.Creator<BigRideResponse>() {
        @Override
        public BigRideResponse createFromParcel(Parcel in) {
            return new BigRideResponse(in);
        }

        @Override
        public BigRideResponse[] newArray(int size) {
            return new BigRideResponse[size];
        }
    };

    public BigRideResponse() {
    }

    public BigRideResponse(Parcel in) {
        // The parent's fields were written first, so they must be read first; any change to the
        // order here or in writeToParcel must be mirrored in the other, or every later value is
        // read from the wrong place.
        super(in);
        // The vehicle is a nested Parcelable and needs Vehicle's class loader to be rebuilt; a
        // null vehicle written by writeParcelable reads back as null.
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        cost = in.readString();
        distance = in.readDouble();
        route = in.readString();
        arrivalTime = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(vehicle, flags);
        parcel.writeString(cost);
        parcel.writeDouble(distance);
        parcel.writeString(route);
        parcel.writeString(arrivalTime);
        parcel.writeString(status);
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
