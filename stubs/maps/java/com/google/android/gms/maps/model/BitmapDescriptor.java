// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not available here).
package com.google.android.gms.maps.model;

/** A marker icon. The stand-in only remembers the default-marker hue it was made with. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Stand-in only: the hue given to BitmapDescriptorFactory.defaultMarker. */
    public float hue() {
        return hue;
    }

    @Override
    public String toString() {
        return Float.toString(hue);
    }
}
