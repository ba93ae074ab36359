/*
 * Carries a single name between components as a Parcelable: writeToParcel writes that one string,
 * the Parcel constructor reads it back, and CREATOR lets Android rebuild it, as BigRideResponse
 * does for its vehicle.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver's vehicle as shown on ride offers (its name, e.g. the car model).
 */
public class Vehicle implements Parcelable {
    private String name;

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    public Vehicle() {
    }

    public Vehicle(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
