package com.telrotro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telrotro.Application.ApplicationSettings;
import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.TabBarController;
import com.telrotro.stubs.DirectoryServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its user does: the launcher's SplashScreen, then the tab screen it opens, against
 * the stand-in directory server on 127.0.0.1; and what the user does on it.
 */
public class AppHost {

    private static DirectoryServer server;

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
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(TabBarController.class, next[0]).setup().get();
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
        Dialog progress = ShadowDialog.getLatestDialog();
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

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
