/*
 * Checks the state right after launch: default limits loaded into Constants, and six tabs with
 * Home current. The category and locate tabs are disabled, the list tab is hidden, and both ways
 * to search are shown on Home.
 */
package com.telrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;

import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.HomeController;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void splashLoadsDefaultsAndOpensTheTabsOnHome() {
        TabBarController tabs = AppHost.launch();

        // Without a savedSettings call, these are the defaults: 50 miles and 23 results.
        assertEquals(50, Constants.distance);
        assertEquals(23, Constants.numberOfResults);
        assertEquals("miles", Constants.selectedDistanceUnits);

        TabWidget widget = tabs.getTabHost().getTabWidget();
        assertEquals(6, widget.getTabCount());
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertTrue(AppHost.screen(tabs) instanceof HomeController);
        assertTrue(widget.getChildTabViewAt(TabBarController.TAB_HOME_INDEX).isEnabled());
        assertFalse(widget.getChildTabViewAt(TabBarController.TAB_CATEGORY_INDEX).isEnabled());
        assertFalse(widget.getChildTabViewAt(TabBarController.TAB_LOCATE_INDEX).isEnabled());
        // The list tab is checked with isShown because it is hidden rather than disabled.
        assertFalse(widget.getChildTabViewAt(TabBarController.TAB_LIST_INDEX).isShown());
        assertTrue(AppHost.shown(AppHost.screen(tabs), R.id.currentLocation));
        assertTrue(AppHost.shown(AppHost.screen(tabs), R.id.defineLocation));
    }
}
