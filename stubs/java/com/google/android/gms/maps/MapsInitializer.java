// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer (Play services is not on these machines).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load for a map that draws nothing. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
