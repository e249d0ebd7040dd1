// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (not available here).
package com.google.android.gms.maps;

/** The map's UI switches: accepted, and nothing is drawn. */
public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
