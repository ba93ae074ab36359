// Stand-in for Play services' legacy place picker com.google.android.gms.location.places.ui.PlacePicker (Play services is not on these machines).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Opens PlacePickerActivity, a form, and reads the place it returns. */
public final class PlacePicker {
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LATITUDE = "place_latitude";
    static final String EXTRA_LONGITUDE = "place_longitude";

    private PlacePicker() {
    }

    /** The place in a picker result, or null when there is none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE)) {
            return null;
        }
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS),
                new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        /** The picker opens with the centre of these bounds in its latitude and longitude fields. */
        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /** Nothing to be missing here, but the signature keeps Play services' two exceptions. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlacePickerActivity.class);
            if (bounds != null) {
                LatLng centre = bounds.getCenter();
                intent.putExtra(EXTRA_LATITUDE, centre.latitude);
                intent.putExtra(EXTRA_LONGITUDE, centre.longitude);
            }
            return intent;
        }
    }
}
