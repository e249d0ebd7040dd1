/*
 * Checks how Back moves through the tab bar: from a tradesman's details down each stack to its
 * root, across to the Home tab, and at last sending the task to the background instead of
 * finishing it. A second case checks that details opened from a map marker's info window return to
 * the map.
 */
package com.telrotro;

import static com.telrotro.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BackTest extends AppHost {

    /**
     * Sends key-down and then key-up, as a real key does, then runs the looper so that fragment
     * pops and tab switches are done before the asserts.
     */
    private static void pressBack(TabBarController tabs) {
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    @Test
    public void backWalksEachStackToItsRootAndHomeSendsTheAppAway() {
        TabBarController tabs = AppHost.launch();
        AppHost.detailsOfNearest(tabs, "Builders");

        pressBack(tabs);
        assertNull(screen(tabs).findViewById(R.id.detailsList));
        assertNotNull(screen(tabs).findViewById(R.id.tradesmanList));
        pressBack(tabs);
        // A second Back leaves the results and lands on the Category tab; a third goes on from
        // there to Home.
        assertEquals(TabBarController.TAB_CATEGORY_INDEX, tabs.getTabHost().getCurrentTab());
        pressBack(tabs);
        assertEquals(TabBarController.TAB_HOME_INDEX, tabs.getTabHost().getCurrentTab());

        AppHost.tab(tabs, TabBarController.TAB_INFO_INDEX);
        pressBack(tabs);
        assertEquals(TabBarController.TAB_HOME_INDEX, tabs.getTabHost().getCurrentTab());

        // Back on Home moves the whole task to the back while the activity stays alive, so
        // returning to the app finds the same tabs.
        assertFalse(((ShadowActivity) Shadow.extract(tabs)).isTaskMovedToBack());
        pressBack(tabs);
        assertTrue(((ShadowActivity) Shadow.extract(tabs)).isTaskMovedToBack());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void backOnMapDetailsReturnsToTheMap() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Plumbers");
        com.google.android.gms.maps.GoogleMap map = ((com.google.android.gms.maps.MapView) AppHost
                .tab(tabs, TabBarController.TAB_LOCATE_INDEX).findViewById(R.id.map_view)).getMap();
        map.clickInfoWindow(map.markers().get(1));
        AppHost.idle();
        AppHost.awaitProgress();

        pressBack(tabs);
        assertNull(screen(tabs).findViewById(R.id.detailsList));
        assertNotNull(screen(tabs).findViewById(R.id.map_view));
    }
}
