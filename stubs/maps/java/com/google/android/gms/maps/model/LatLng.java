// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (not available here).
package com.google.android.gms.maps.model;

/** A latitude/longitude pair in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** e.g. "53.7997,-1.5492" (the form used in the stand-in's log lines). */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
