// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not available here).
package com.google.android.gms.maps;

import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing. Keeps its markers and listeners, and logs each addMarker, clear
 * and moveCamera with Log.d under the tag "GoogleMapStub". The methods under "Test hooks" let a test
 * act as the user or device, since only the real map would call the listeners.
 */
public final class GoogleMap {
    public static final String TAG = "GoogleMapStub";

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    GoogleMap() {
    }

    /** Logs "addMarker title=T snippet=S LAT,LNG hue=H" (hue "none" when no icon was set). */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        Log.d(TAG, "addMarker title=" + marker.getTitle() + " snippet=" + marker.getSnippet() + " "
                + marker.getPosition() + " hue=" + (marker.icon() == null ? "none" : marker.icon()));
        return marker;
    }

    /** Removes all markers; logs "clear". */
    public void clear() {
        markers.clear();
        Log.d(TAG, "clear");
    }

    /**
     * Logs "moveCamera target=LAT,LNG zoom=Z" or
     * "moveCamera bounds sw=LAT,LNG ne=LAT,LNG width=W height=H padding=P".
     */
    public void moveCamera(CameraUpdate update) {
        Log.d(TAG, "moveCamera " + update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Accepted: the stand-in has no my-location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    // ---- Test hooks (stand-in only) ----

    /** A copy of the markers currently on the map, in the order added. */
    public List<Marker> markers() {
        return new ArrayList<>(markers);
    }

    /**
     * The user taps a marker: answers the adapter's getInfoWindow view, else its getInfoContents
     * view; null when no adapter is set.
     */
    public View showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return null;
        View view = infoWindowAdapter.getInfoWindow(marker);
        return view != null ? view : infoWindowAdapter.getInfoContents(marker);
    }

    /** The user taps a marker's info window: calls the click listener, if one is set. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /**
     * The device reports a location fix: calls the my-location listener, if one is set, whether or
     * not setMyLocationEnabled(true) was called.
     */
    public void setMyLocation(Location location) {
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }
}
