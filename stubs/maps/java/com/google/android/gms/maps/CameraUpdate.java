// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not available here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, made by CameraUpdateFactory. toString describes it (used in the log). */
public final class CameraUpdate {
    private final String description;

    CameraUpdate(LatLng target, float zoom) {
        description = "target=" + target + " zoom=" + zoom;
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        description = "bounds " + bounds + " width=" + width + " height=" + height + " padding=" + padding;
    }

    @Override
    public String toString() {
        return description;
    }
}
