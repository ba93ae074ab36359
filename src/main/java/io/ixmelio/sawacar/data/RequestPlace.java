/*
 * Flat, parcelable snapshot of a place: address, name, latitude and longitude. It can be built
 * from a Play Services Place, from a MuMod or from a Parcel. The MuMod constructor picks English
 * or default names based on the device locale.
 */
package io.ixmelio.sawacar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.Place;

import io.ixmelio.sawacar.addrequest.requestinfo.governorate.MuMod;

import java.util.Locale;

public class RequestPlace implements Parcelable {
    private String address, name;
    private double latitude, longitude;

    public RequestPlace() {
    }

    public RequestPlace(Place place) {
        // A null place gives an object with null texts and coordinates of 0.0.
        if (place == null) {
            return;
        }
        // Text is copied only when present, so a Place without an address keeps address null while
        // its name and coordinates are still set.
        if (place.getAddress() != null) {
            setAddress(place.getAddress().toString());
        }
        if (place.getName() != null) {
            setName(place.getName().toString());
        }
        setLatitude(place.getLatLng().latitude);
        setLongitude(place.getLatLng().longitude);
    }

    public RequestPlace(MuMod place) {
        if (place == null) {
            return;
        }
        // For a MuMod, the address only decides whether the field is filled; the value stored is
        // the same localized name used for name below.
        if (place.getAddress() != null) {
            // getLanguage returns a code such as "en", and Locale.ENGLISH.toString() is "en", so
            // an English device gets getNameEn; a device set to French, for example, gets getName.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                setAddress(place.getNameEn().toString());
            } else {
                setAddress(place.getName().toString());
            }
        }
        if (place.getName() != null) {
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                setName(place.getNameEn().toString());
            } else {
                setName(place.getName().toString());
            }
        }
        setLatitude(place.getLatLng().latitude);
        setLongitude(place.getLatLng().longitude);
    }

    /**
     * Reads address, name, latitude and longitude in the order writeToParcel writes them.
     */
    public RequestPlace(Parcel in) {
        setAddress(in.readString());
        setName(in.readString());
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getAddress());
        parcel.writeString(getName());
        parcel.writeDouble(getLatitude());
        parcel.writeDouble(getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public static final Creator<RequestPlace> CREATOR = new Creator<RequestPlace>() {
        @Override
        public RequestPlace createFromParcel(Parcel in) {
            return new RequestPlace(in);
        }

        @Override
        public RequestPlace[] newArray(int size) {
            return new RequestPlace[size];
        }
    };
}
