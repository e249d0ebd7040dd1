/*
 * Hosts the map tab, with a MapTradesmanFragment as the root of its fragment stack, and resets
 * that stack when the shared "clearMap" flag is set or back is pressed at the root. It also
 * receives my-location updates from the fragment's map and, when the user has moved far enough,
 * asks the root fragment to redraw its markers. A settings result on request code 0 with
 * Constants.settingsChanged set drops the shared results and switches to the Category tab.
 */
package com.telrotro.ViewControllers;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;

import java.util.Locale;

public class MapFragmentActivity extends RootFragmentActivity implements GoogleMap.OnMyLocationChangeListener {

    private static final String PREF_CLEAR_STACK = "clearMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_container);
        addInitialFragment(new MapTradesmanFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Other screens request a reset through stackToClear; the flag is checked here so the
        // reset happens when this activity next resumes.
        if (isStackToClear(this, PREF_CLEAR_STACK)) {
            clearStack();
        }

        FragmentManager fm = getSupportFragmentManager();

        // Markers are wiped only when the root map fragment is the sole stack entry; a deeper
        // fragment such as the details screen is left untouched.
        if (fm.getBackStackEntryCount() == 1) {
            Fragment fragment = fm.getFragments().get(0);

            if (fragment instanceof MapTradesmanFragment)
                ((MapTradesmanFragment)fragment).clearMap();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0 && Constants.settingsChanged){
            Constants.tradesmanList = null;
            clearStack();
            TabBarController.selectTab(TabBarController.TAB_CATEGORY_INDEX);
        }
    }
    private void clearStack(){
        clearStack(MapFragmentActivity.this, new MapTradesmanFragment(), PREF_CLEAR_STACK);
    }

    public static void stackToClear(Context context) {
        stackToClear(context, PREF_CLEAR_STACK);
    }

    @Override
    public void onBackPressed() {
        // Override the default behavior so as to maintain stack
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();

        // At the root, back resets the stack to a fresh map fragment instead of leaving the
        // activity.
        if (backStackCount <= 1) {

            clearStack();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Registered as the listener in MapTradesmanFragment.updateMapMarkers; updates are acted
        // on only while Constants.isCurrentLocation is set.
        if (Constants.isCurrentLocation) {
            Double prevLatitude, prevLongitude;

            prevLatitude = location.getLatitude();
            prevLongitude = location.getLongitude();

            // The previous point defaults to the new fix, so the first update with no stored
            // address gives a distance of 0 and no redraw.
            if (Constants.address != null) {
                prevLatitude = Constants.address.getLatitude();
                prevLongitude = Constants.address.getLongitude();
            }

            // The stored address is replaced before the comparison, so the next update measures
            // from this fix.
            Constants.address = new Address(Locale.getDefault());
            Constants.address.setLatitude(location.getLatitude());
            Constants.address.setLongitude(location.getLongitude());

            Location positionA = new Location("pointA");
            positionA.setLatitude(prevLatitude);
            positionA.setLongitude(prevLongitude);

            Location positionB = new Location("pointB");
            positionB.setLatitude(location.getLatitude());
            positionB.setLongitude(location.getLongitude());

            double distance = positionA.distanceTo(positionB);

            Log.d("DISTANCE CHANGED", "" + distance);

            // distanceTo returns metres: a move of 150 m redraws the markers and a move of 80 m
            // does not, while the stored address advances either way.
            if (distance > 100) {
                FragmentManager fm = getSupportFragmentManager();

                if (fm.getBackStackEntryCount() == 1) {
                    Fragment fragment = fm.getFragments().get(0);

                    if (fragment instanceof MapTradesmanFragment)
                        ((MapTradesmanFragment)fragment).updateMapMarkers();
                }
            }
        }

    }

}
