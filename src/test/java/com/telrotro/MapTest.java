/*
 * Exercises the locate tab's map after a search: the markers it draws, their info windows, and the
 * redraw when the location fix moves. The map object offers markers(), showInfoWindow,
 * clickInfoWindow and setMyLocation, through which the tests read and drive it. Camera moves are
 * checked through log lines under GoogleMap.TAG.
 */
package com.telrotro;

import static com.telrotro.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppHost {

    private static GoogleMap locate(TabBarController tabs) {
        // Selecting the locate tab through AppHost.tab builds its screen, whose MapView supplies
        // the map.
        return ((MapView) AppHost.tab(tabs, TabBarController.TAB_LOCATE_INDEX).findViewById(R.id.map_view)).getMap();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theLocateTabMarksTheSearchAndEachTradesmanAndOpensTheirDetails() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Plumbers");
        // Clearing the log first means only a camera move made while the locate tab draws can
        // match below.
        ShadowLog.clear();
        GoogleMap map = locate(tabs);

        List<Marker> markers = map.markers();
        // There are three markers: the search point first in blue, then the two plumbers found
        // near it in red.
        assertEquals(3, markers.size());
        assertEquals("Current Location", markers.get(0).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, markers.get(0).icon().hue(), 0);
        assertEquals("Placeholder Plumbing & Heating", markers.get(1).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_RED, markers.get(1).icon().hue(), 0);
        assertTrue(ShadowLog.getLogsForTag(GoogleMap.TAG).stream().anyMatch(l -> l.msg.startsWith("moveCamera bounds")));

        View window = map.showInfoWindow(markers.get(1));
        assertEquals("Placeholder Plumbing & Heating", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // The info window joins the address parts with bare commas, whereas the results list uses
        // a comma and a space.
        assertEquals("88 Canal Street,Leeds,LS2 7EE", ((TextView) window.findViewById(R.id.subtitle)).getText().toString());
        map.clickInfoWindow(markers.get(1));
        AppHost.idle();
        AppHost.awaitProgress();
        // Opening details from a marker sets Constants.isComingFromMap and the selected tradesman.
        assertTrue(Constants.isComingFromMap);
        assertEquals("Placeholder Plumbing & Heating", Constants.selectedTradesman.title);
        assertNotNull(screen(tabs).findViewById(R.id.detailsList));
    }

    @Test
    public void aMapDetailsPageShowsItsOwnReviewsAndLogoAfterAnotherTradesman() {
        TabBarController tabs = AppHost.launch();
        AppHost.detailsOfNearest(tabs, "Builders");
        assertEquals(3, Constants.reviewsList.size());
        // The logo loads in the background, so the test waits for it before moving on.
        AppHost.idleUntil(() -> Constants.logo != null);

        GoogleMap map = locate(tabs);
        Marker roofer = map.markers().stream().filter(m -> m.getTitle().equals("Test Town Roofing")).findFirst().get();
        map.clickInfoWindow(roofer);
        AppHost.idle();
        AppHost.awaitProgress();
        // The second tradesman has no reviews and no logo, so both must be cleared rather than
        // left over from the first.
        assertEquals(0, Constants.reviewsList.size());
        assertNull(Constants.logo);
    }

    @Test
    public void aFixOver100MetresAwayRedrawsTheMarkers() {
        TabBarController tabs = AppHost.launch();
        AppHost.fixAt(53.80, -1.55);
        AppHost.click(screen(tabs), R.id.currentLocation);
        AppHost.awaitProgress();
        AppHost.pickCategory(tabs, "Joiners");
        GoogleMap map = locate(tabs);

        // 0.0006 degrees of latitude is about 67 m, at roughly 111 km per degree. That is under
        // 100 m, so the search marker stays at 53.80.
        map.setMyLocation(at(53.8006, -1.55));
        assertEquals(53.80, map.markers().get(0).getPosition().latitude, 1e-9);
        // 0.0020 degrees is about 222 m, so the marker is redrawn at the new fix and the count
        // stays at three.
        map.setMyLocation(at(53.8020, -1.55));
        assertEquals(53.8020, map.markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(3, map.markers().size());
    }
}
