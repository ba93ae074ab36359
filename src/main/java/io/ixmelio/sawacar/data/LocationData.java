package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.SerializedName;

/**
 * One end of a ride: its name and coordinates, stored as {"name", "lat", "long"} (the same "long"
 * key as the trip services' LocationChild). The parcel holds name, lat, lng.
 */
public class LocationData implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private double lat;

    @SerializedName("long")
    private double lng;

    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    /**
     * The database mapper and Gson build instances through this empty constructor.
     */
    public LocationData() {
    }

    /**
     * The name is the place's address, or its name when it has no address, as the request screens
     * show it.
     */
    public LocationData(RequestPlace place) {
        name = place.getAddress() != null ? place.getAddress() : place.getName();
        lat = place.getLatitude();
        lng = place.getLongitude();
    }

    public LocationData(Parcel in) {
        // Reads name, lat, lng in the order writeToParcel writes them; change both together.
        name = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    @PropertyName("long")
    public double getLng() {
        return lng;
    }

    @PropertyName("long")
    public void setLng(double lng) {
        this.lng = lng;
    }
}
