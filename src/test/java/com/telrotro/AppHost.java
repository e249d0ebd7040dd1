package com.telrotro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.Application.ApplicationSettings;
import com.telrotro.CustomViews.ImageViewPager.ImageViewPager;
import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.SettingsController;
import com.telrotro.ViewControllers.TabBarController;
import com.telrotro.stubs.DirectoryServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its user does: the launcher's SplashScreen, then the tab screen it opens, against
 * the stand-in directory server on 127.0.0.1; and what the user does on it.
 */
public abstract class AppHost {

    private static DirectoryServer server;
    private static ActivityController<TabBarController> running;
    private static String opener;

    /** Postcodes of the stand-in's data: Leeds centre, and Lerwick, far from every tradesman. */
    public static final String LEEDS = "LS1 4AB", LERWICK = "ZE1 0AA";

    public static String serverUrl() {
        if (server == null)
            server = DirectoryServer.start(0);
        System.setProperty("telrotro.server", server.baseUrl());
        System.setProperty("telrotro.geocoder", server.baseUrl() + "maps/api/geocode/json");
        return server.baseUrl();
    }

    /** Starts the app as from the launcher, with the shared state of a new process. */
    public static TabBarController launch() {
        serverUrl();
        Constants.postCode = null;
        Constants.address = null;
        Constants.categories = null;
        Constants.tradesmanList = null;
        Constants.reviewsList = new ArrayList<>();
        Constants.selectedCategory = null;
        Constants.selectedCategoryTitle = null;
        Constants.selectedTradesman = null;
        Constants.logo = null;
        Constants.isComingFromMap = Constants.isCurrentLocation = Constants.isSearchedFromHomeScreen = false;
        Constants.settingsChanged = Constants.needToRefresh = false;
        ApplicationSettings.getInstance().setFromBanner(false);

        Robolectric.buildActivity(SplashScreen.class).setup();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        running = Robolectric.buildActivity(TabBarController.class, next[0]).setup();
        return running.get();
    }

    /** Closes the app at the end of a test, so that nothing of it runs on into the next. */
    @After
    public void closeApp() {
        if (running != null)
            running.pause().stop().destroy();
        running = null;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity of the tab in front. */
    public static Activity screen(TabBarController tabs) {
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    public static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    /** Runs the main looper until the condition holds; background work may post to it meanwhile. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the progress dialog that is showing to be closed by the work behind it. */
    public static void awaitProgress() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog progress = shown.stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        idleUntil(() -> !progress.isShowing());
    }

    /** The message of the newest alert, or null when none shows. */
    public static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
    }

    /** Postcode search from the Home tab: Define location, the postcode, Done. */
    public static void searchPostcode(TabBarController tabs, String postcode) {
        Activity home = screen(tabs);
        click(home, R.id.defineLocation);
        type(home, R.id.zipcode, postcode);
        click(home, R.id.done);
        awaitProgress();
    }

    /** Gives the phone a location fix at that point. */
    public static void fixAt(double latitude, double longitude) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    /** Taps a row of a list, as the user does, once the rows down to it have shown. */
    public static void tapRow(ListView list, int position) {
        View row = null;
        for (int i = 0; i <= position; i++)
            row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The texts of the rows of a list, read from the view each row shows with. */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    /** Picks a category on the Category tab and waits for its results. */
    public static void pickCategory(TabBarController tabs, String name) {
        ListView list = (ListView) screen(tabs).findViewById(R.id.categoriesList);
        tapRow(list, rows(list, R.id.categoryName).indexOf(name));
        awaitProgress();
    }

    /** Searches Leeds, picks the category and opens the details of its nearest tradesman. */
    public static ListView detailsOfNearest(TabBarController tabs, String category) {
        searchPostcode(tabs, LEEDS);
        pickCategory(tabs, category);
        tapRow((ListView) screen(tabs).findViewById(R.id.tradesmanList), 0);
        awaitProgress();
        return (ListView) screen(tabs).findViewById(R.id.detailsList);
    }

    public static ImageViewPager banner(Activity home) {
        ViewGroup container = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0);
        return (ImageViewPager) container.getChildAt(0);
    }

    /** The page of the banner pager in view, after the user has swiped to it. */
    public static View bannerPage(ImageViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        AppHost.idle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page in view");
    }

    /** Taps the indicator of a tab. */
    public static Activity tab(TabBarController tabs, int index) {
        assertTrue(tabs.getTabHost().getTabWidget().getChildTabViewAt(index).performClick());
        idle();
        return screen(tabs);
    }

    /** The Settings button of the screen in front: the tabs go behind the settings screen. */
    public static ActivityController<SettingsController> openSettings(TabBarController tabs) {
        opener = tabs.getLocalActivityManager().getCurrentId();
        click(screen(tabs), R.id.settingsNavigationButton);
        Intent intent = nextStarted();
        running.pause().stop();
        return Robolectric.buildActivity(SettingsController.class, intent).setup();
    }

    /** Close on the settings screen: its opener gets the result of request 0 and comes back. */
    public static void closeSettings(ActivityController<SettingsController> settings) {
        click(settings.get(), R.id.backNavigationButton);
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        ReflectionHelpers.callInstanceMethod(ActivityGroup.class, running.get(), "dispatchActivityResult",
                ClassParameter.from(String.class, opener), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        running.restart().resume();
        idle();
    }

    /** Saved settings, as an earlier run of the settings screen leaves them. */
    public static void savedSettings(int distance, int numberOfResults, String units) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putInt("distance", distance)
                .putInt("numberOfResults", numberOfResults).putString("selectedDistanceUnits", units).commit();
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
