/*
 * Wraps the GoogleMap of a SupportMapFragment. The constructor asks for the map asynchronously,
 * onMapReady stores it and fires an optional callback, and the other methods add markers and move
 * the camera on that stored map. Register with setOnMapReadyCallback before the map arrives,
 * because the callback only fires inside onMapReady.
 */
package io.ixmelio.sawacar.controllers;

import android.graphics.Bitmap;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapController implements OnMapReadyCallback {

    private SupportMapFragment mMapFragment;
    public static final int NO_MARKER_ICON_RESOURCE_ID = 0;

    private GoogleMap mGoogleMap;
    private MapReady onMapReady;

    public MapController(SupportMapFragment mapFragment) {
        mMapFragment = mapFragment;
        // The controller registers itself, so the map comes back later through onMapReady rather
        // than being available right after construction.
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (onMapReady != null) {
            onMapReady.onMapReadyCallBack();
        }
    }

    public Marker addMarker(LatLng latLng, Bitmap bitmap) {
        // Before onMapReady has run there is no map, so null is returned and the marker is dropped
        // rather than queued.
        if (mGoogleMap == null) {
            return null;
        }
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return mGoogleMap.addMarker(markerOptions);
    }


    public void boundMarkers(ArrayList<LatLng> latLngs) {
        // Null or empty input leaves the camera unchanged; LatLngBounds.Builder.build throws when
        // no point was included.
        if (latLngs == null || latLngs.size() == 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }

        LatLngBounds latLngBounds = builder.build();
        // 100 is the padding in pixels between the fitted bounds and the edges of the map view.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    public void setOnMapReadyCallback(MapReady callback) {
        onMapReady = callback;
    }

    public interface MapReady {
        void onMapReadyCallBack();
    }
}
