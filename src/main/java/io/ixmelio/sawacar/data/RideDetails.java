/*
 * Display summary of a ride: arrival time text, cost, distance, car name, person name, route and
 * status. It can be filled by Gson, derived from a BigRideResponse, or read from a Parcel.
 * setStatus turns a missing status into "pending".
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RideDetails implements Parcelable {

    @SerializedName("arrivalTimeStr")
    private String arrivalTimeStr;

    /**
     * Cost is text while distance is a double; only distance is written with writeDouble.
     */
    private String cost;
    private double distance;

    @SerializedName("driverCarName")
    private String driverCarName;

    @SerializedName("name")
    private String name;

    private String route;
    private String status;

    public static final Creator<RideDetails> CREATOR = new Creator<RideDetails>() {
        @Override
        public RideDetails createFromParcel(Parcel in) {
            return new RideDetails(in);
        }

        @Override
        public RideDetails[] newArray(int size) {
            return new RideDetails[size];
        }
    };


    public RideDetails() {
    }

    /**
     * Copies arrival time, cost, distance, route and status from the response, and the user's
     * first name as name. The car name is set only when the response has a vehicle and is
     * otherwise left null. Both the response and its getUser() must be non-null.
     */
    public RideDetails(BigRideResponse rideResponse) {
        setArrivalTimeStr(rideResponse.getArrivalTime());
        if (rideResponse.getVehicle() != null) {
            setDriverCarName(rideResponse.getVehicle().getName());
        }

        setCost(rideResponse.getCost());
        setName(rideResponse.getUser().getFirstName());
        setDistance(rideResponse.getDistance());
        setRoute(rideResponse.getRoute());
        setStatus(rideResponse.getStatus());
    }

    /**
     * Reads in writeToParcel's order. Status goes through setStatus, so a status written as null
     * comes back as "pending".
     */
    public RideDetails(Parcel in) {
        setArrivalTimeStr(in.readString());
        setCost(in.readString());
        setDistance(in.readDouble());
        setDriverCarName(in.readString());
        setName(in.readString());
        setRoute(in.readString());
        setStatus(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written directly, not through getters. Gson fills fields by reflection
        // without calling setStatus, so a parsed response with no status holds null here, and only
        // after a parcel round trip does it read "pending".
        parcel.writeString(arrivalTimeStr);
        parcel.writeString(cost);
        parcel.writeDouble(distance);
        parcel.writeString(driverCarName);
        parcel.writeString(name);
        parcel.writeString(route);
        parcel.writeString(status);

    }

    public String getArrivalTimeStr() {
        return arrivalTimeStr;
    }

    public void setArrivalTimeStr(String arrivalTimeStr) {
        this.arrivalTimeStr = arrivalTimeStr;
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

    public String getDriverCarName() {
        return driverCarName;
    }

    public void setDriverCarName(String driverCarName) {
        this.driverCarName = driverCarName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Only null is replaced. For example, setStatus(null) stores "pending", while an empty
        // string is stored as it is.
        if (status == null) {
            status = "pending";
        }
        this.status = status;
    }
}
