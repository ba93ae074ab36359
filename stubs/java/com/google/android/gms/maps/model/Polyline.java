// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline (Play services is not on these machines).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on a map, kept with its points, width and colour. */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
