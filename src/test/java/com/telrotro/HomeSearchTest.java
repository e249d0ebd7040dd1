/*
 * Drives the home screen's search paths through AppHost helpers on a freshly launched
 * TabBarController: postcode search, search from a location fix, the postcode bar's slide and the
 * auto-sliding banners. Each test checks which tab ends up current or enabled, the alert text
 * shown and the coordinates left in Constants.address. Searches finish in the background, so
 * awaitProgress, idle or idleUntil is called before each check.
 */
package com.telrotro;

import static com.telrotro.AppHost.alertMessage;
import static com.telrotro.AppHost.click;
import static com.telrotro.AppHost.screen;
import static com.telrotro.AppHost.searchPostcode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.CustomViews.ImageViewPager.ImageViewPager;
import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.CategoriesController;
import com.telrotro.ViewControllers.ListFragmentActivity;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends AppHost {

    @Test
    public void postcodeSearchShowsTheCategoriesNearItOnTheCategoryTab() {
        TabBarController tabs = AppHost.launch();
        searchPostcode(tabs, AppHost.LEEDS);

        // A search that finds categories moves to the category tab and enables both it and the
        // locate tab.
        assertEquals(TabBarController.TAB_CATEGORY_INDEX, tabs.getTabHost().getCurrentTab());
        assertTrue(tabs.getTabHost().getTabWidget().getChildTabViewAt(TabBarController.TAB_CATEGORY_INDEX).isEnabled());
        assertTrue(tabs.getTabHost().getTabWidget().getChildTabViewAt(TabBarController.TAB_LOCATE_INDEX).isEnabled());
        Activity categories = screen(tabs);
        assertTrue(categories instanceof CategoriesController);
        assertEquals(List.of("All", "Builders", "Electricians", "Joiners", "Painters and Decorators", "Plasterers",
                "Plumbers", "Roofers"), AppHost.rows((ListView) categories.findViewById(R.id.categoriesList), R.id.categoryName));
        // The geocoded latitude is kept in Constants.address, and the 1e-9 tolerance makes this an
        // exact match.
        assertEquals(53.7997, Constants.address.getLatitude(), 1e-9);
    }

    @Test
    public void postcodeSearchTellsAnEmptyAnUnknownAndAFarPostcodeApart() {
        TabBarController tabs = AppHost.launch();
        Activity home = screen(tabs);
        click(home, R.id.defineLocation);
        // Two spaces count as empty, so the enter-postcode alert shows before any lookup is made.
        AppHost.type(home, R.id.zipcode, "  ");
        click(home, R.id.done);
        assertEquals("Please enter postcode.", alertMessage());

        searchPostcode(tabs, "XX9 9XX");
        assertEquals("Invalid postcode entered. Please check postcode and try again. Thank you.", alertMessage());

        // A postcode that geocodes but has no category near it gets its own message, different
        // from the one for an unknown postcode.
        searchPostcode(tabs, AppHost.LERWICK);
        assertEquals("No category found for the entered postcode.", alertMessage());

        // Pointing this property at port 1 on the loopback address makes the lookup of a known
        // postcode fail. The failure shows the invalid-postcode message, stays on the home tab and
        // leaves the category tab disabled.
        System.setProperty("telrotro.geocoder", "http://127.0.0.1:1/maps/api/geocode/json");
        searchPostcode(tabs, AppHost.LEEDS);
        assertEquals("Invalid postcode entered. Please check postcode and try again. Thank you.", alertMessage());
        assertEquals(TabBarController.TAB_HOME_INDEX, tabs.getTabHost().getCurrentTab());
        assertFalse(tabs.getTabHost().getTabWidget().getChildTabViewAt(TabBarController.TAB_CATEGORY_INDEX).isEnabled());
    }

    @Test
    public void aSecondSearchAsksBeforeItLosesTheFirst() {
        TabBarController tabs = AppHost.launch();
        searchPostcode(tabs, AppHost.LEEDS);
        // Going back to the home tab and idling lets its activity come up before the postcode is
        // typed.
        tabs.getTabHost().setCurrentTab(TabBarController.TAB_HOME_INDEX);
        AppHost.idle();
        Activity home = screen(tabs);
        AppHost.type(home, R.id.zipcode, "YO1 7HH");
        click(home, R.id.done);
        assertEquals("You will lose your previous search. Do you want to continue?", alertMessage());
        // performClick returns true only when the button has a click listener, so this also checks
        // that the confirm button is wired.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.idle();
        AppHost.awaitProgress();
        // Once the confirmed search completes, the second postcode's latitude replaces the first.
        assertEquals(53.962, Constants.address.getLatitude(), 1e-9);
        assertEquals(TabBarController.TAB_CATEGORY_INDEX, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void cancelSlidesThePostcodeBarAway() {
        TabBarController tabs = AppHost.launch();
        Activity home = screen(tabs);
        click(home, R.id.defineLocation);
        // Advancing the main looper by 300 ms lets the slide run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppHost.shown(home, R.id.homebottomlayer));
        assertFalse(AppHost.shown(home, R.id.defineLocation));

        click(home, R.id.cancel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Cancel leaves the bar GONE, not just hidden, and brings the location button back.
        assertEquals(View.GONE, home.findViewById(R.id.homebottomlayer).getVisibility());
        assertTrue(AppHost.shown(home, R.id.defineLocation));
    }

    @Test
    public void currentLocationSearchUsesTheFixOrAsksForGps() {
        TabBarController tabs = AppHost.launch();
        click(screen(tabs), R.id.currentLocation);
        AppHost.awaitProgress();
        // With no fix set yet, the search stops at the dialog titled "GPS not enabled".
        assertEquals("GPS not enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AppHost.fixAt(53.80, -1.55);
        click(screen(tabs), R.id.currentLocation);
        AppHost.awaitProgress();
        // With a fix, the search runs on it and sets Constants.isCurrentLocation.
        assertTrue(Constants.isCurrentLocation);
        assertEquals(53.80, Constants.address.getLatitude(), 1e-9);
        assertTrue(screen(tabs) instanceof CategoriesController);

        tabs.getTabHost().setCurrentTab(TabBarController.TAB_HOME_INDEX);
        // This fix is far from any category. Because a search already exists, the confirm prompt
        // is answered first.
        AppHost.fixAt(60.155, -1.145);
        click(screen(tabs), R.id.currentLocation);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.idle();
        AppHost.awaitProgress();
        assertEquals("No category found for your current location.", alertMessage());
    }

    @Test
    public void bannersSlideByThemselvesAndShowTheirHeader() throws Exception {
        TabBarController tabs = AppHost.launch();
        Activity home = screen(tabs);
        ImageViewPager pager = AppHost.banner(home);
        // There are five banner pages: page 2 shows a header title and page 0 hides it.
        assertEquals(5, pager.getAdapter().getCount());

        AppHost.bannerPage(pager, 2);
        assertEquals("Need an Electrician?", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
        AppHost.bannerPage(pager, 0);
        assertFalse(AppHost.shown(home, R.id.header_title));

        // Real sleeps let time pass between the idle checks: after the first wait the pager is on
        // page 0, and after the next it is on page 1.
        Thread.sleep(5200);
        AppHost.idleUntil(() -> pager.getCurrentItem() == 0);
        Thread.sleep(5000);
        AppHost.idleUntil(() -> pager.getCurrentItem() == 1);

        // closeApp is inherited from AppHost. After it, a further wait leaves the pager on page 1,
        // so closing stops the sliding.
        closeApp();
        Thread.sleep(5200);
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aBannerSearchesHereAndListsItsCategory() {
        TabBarController tabs = AppHost.launch();
        AppHost.fixAt(53.80, -1.55);
        // Page 3 searches at the current fix and opens the results list for category 154, with one
        // row per entry in Constants.tradesmanList.
        assertTrue(AppHost.bannerPage(AppHost.banner(screen(tabs)), 3).performClick());
        AppHost.awaitProgress();
        AppHost.idleUntil(() -> screen(tabs) instanceof ListFragmentActivity);

        assertEquals("154", Constants.selectedCategory.categoryId);
        assertEquals("Plumbers", Constants.selectedCategoryTitle);
        ListView results = (ListView) screen(tabs).findViewById(R.id.tradesmanList);
        assertEquals(Constants.tradesmanList.size(), results.getAdapter().getCount());
        assertEquals("Placeholder Plumbing & Heating", Constants.tradesmanList.get(0).title);
    }
}
