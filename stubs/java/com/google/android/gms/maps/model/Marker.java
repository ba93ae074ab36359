// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (Play services is not on these machines).
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map; it stays in its map's list until removed. */
public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker, which hands in its own marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        owner.remove(this);
    }

    /** Stand-in only: the icon the marker was added with (null for the default pin). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
