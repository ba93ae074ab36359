// Stand-in for Play services' legacy Places com.google.android.gms.location.places.Place (Play services is not on these machines).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place picked in the stand-in picker: its name, address and point. */
public final class Place {
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
