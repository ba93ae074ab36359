/*
 * Holds one city entry of the governorate lists, mapped to and from Firebase Realtime Database
 * through its getter and setter pairs, with the empty constructor the mapper needs to build
 * instances. The longitude lives in lng but is stored under "long" through the annotated
 * accessors. getLatLng joins both coordinates into a map point and stays out of stored data.
 */
package io.ixmelio.sawacar.addrequest.requestinfo.governorate;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

/**
 * A city of the governorate ride lists, as stored in the database: its name (Arabic and English),
 * address, trip price, and coordinates under "lat" and "long".
 */
public class MuMod {
    private String name;
    private String nameEn;
    private String address;
    private double price;
    private double lat;
    private double lng;

    public MuMod() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Both the getter and the setter carry the annotation, so reads and writes use the same key;
     * without them the mapper would use "lng".
     */
    @PropertyName("long")
    public double getLng() {
        return lng;
    }

    @PropertyName("long")
    public void setLng(double lng) {
        this.lng = lng;
    }

    @Exclude
    public LatLng getLatLng() {
        // A new LatLng is built from the current fields on every call.
        return new LatLng(lat, lng);
    }
}
