/*
 * Checks the settings screen opened over a search with results: it shows the stored limits and
 * saves any change to the MyPrefsFile shared preferences. On close it reruns the search under the
 * new limits, or keeps the results and the list tab when nothing changed.
 */
package com.telrotro;

import static com.telrotro.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.CategoriesController;
import com.telrotro.ViewControllers.SettingsController;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

    @Test
    public void changedSettingsAreSavedAndRefreshTheSearch() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Builders");

        ActivityController<SettingsController> settings = AppHost.openSettings(tabs);
        SettingsController screen = settings.get();
        // The defaults of 23 results and 50 miles show as progress 18 and 45, so each slider sits
        // 5 below its value. Progress 0 therefore saves 5.
        assertEquals(18, ((SeekBar) screen.findViewById(R.id.seekbarNumberofResults)).getProgress());
        assertEquals(45, ((SeekBar) screen.findViewById(R.id.seekbardistance)).getProgress());
        assertTrue(((RadioButton) screen.findViewById(R.id.mile)).isChecked());
        ((SeekBar) screen.findViewById(R.id.seekbardistance)).setProgress(0);
        ((SeekBar) screen.findViewById(R.id.seekbarNumberofResults)).setProgress(0);
        AppHost.click(screen, R.id.km);
        AppHost.closeSettings(settings);

        // Preferences are read back from the file the app writes; mode 0 is private mode.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
        assertEquals(5, saved.getInt("distance", 0));
        assertEquals(5, saved.getInt("numberOfResults", 0));
        assertEquals("km", saved.getString("selectedDistanceUnits", null));
        // The refreshed search runs in the background and lands back on the categories list. With
        // a 5 km radius fewer categories are near, the old results are cleared to null and
        // settingsChanged is reset.
        AppHost.awaitProgress();
        assertTrue(screen(tabs) instanceof CategoriesController);
        assertEquals(List.of("All", "Builders", "Electricians", "Joiners", "Plumbers", "Roofers"),
                AppHost.rows((ListView) screen(tabs).findViewById(R.id.categoriesList), R.id.categoryName));
        assertTrue(Constants.tradesmanList == null);
        assertFalse(Constants.settingsChanged);
    }

    @Test
    public void closingUnchangedSettingsKeepsTheSearch() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Builders");
        ActivityController<SettingsController> settings = AppHost.openSettings(tabs);
        // Backing out without changing anything keeps the list tab, the three builders and
        // needToRefresh set.
        settings.get().onBackPressed();
        AppHost.closeSettings(settings);

        assertEquals(TabBarController.TAB_LIST_INDEX, tabs.getTabHost().getCurrentTab());
        assertEquals(3, Constants.tradesmanList.size());
        assertTrue(Constants.needToRefresh);
    }
}
