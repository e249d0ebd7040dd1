package com.telrotro.StaticData;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the phone's location through the GPS and network providers.
 */
public class GPSTracker implements LocationListener {

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * Asks the enabled providers for fresh fixes and takes their last known one meanwhile.
     */
    public void getLocation() {
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null)
                        location = last;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix, and callers show the GPS alert.
            e.printStackTrace();
        }
    }

    /**
     * The latest fix, or null when there is none.
     */
    public Location getCurrentLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
