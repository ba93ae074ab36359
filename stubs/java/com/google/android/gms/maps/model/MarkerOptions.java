// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (Play services is not on these machines).
package com.google.android.gms.maps.model;

/** What a marker is made of: its position and icon. */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        // Null kept here; Google Maps throws.
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
