// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not available here).
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap; a snapshot of the options it was added with. */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker; public only because GoogleMap lives in another package. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Stand-in only: the icon it was added with (null when none was set). */
    public BitmapDescriptor icon() {
        return icon;
    }
}
