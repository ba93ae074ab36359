// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (Play services is not on these machines).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image; the stand-in keeps the bitmap it was made from. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap given to BitmapDescriptorFactory.fromBitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
