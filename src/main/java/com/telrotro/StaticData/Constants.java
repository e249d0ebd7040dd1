/*
 * Holds the app's search state in static fields that every screen reads and writes, so the values
 * last for the process and change only by assignment. It also reaches the tab bar from any screen:
 * getTabHost climbs the parent chain to the outermost activity, which must be a TabActivity, and
 * the tab helpers use it to switch tabs or to turn the Category and Locate tab indicators on and
 * off.
 */
package com.telrotro.StaticData;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;

import com.telrotro.DataObjects.Category;
import com.telrotro.DataObjects.Reviews;
import com.telrotro.DataObjects.Tradesman;
import com.telrotro.ViewControllers.TabBarController;

import java.util.ArrayList;

/**
 * The search state shared by every screen, and helpers for the tab bar that hosts them.
 */
public class Constants {

    public static int distance;
    public static int numberOfResults;
    public static String selectedDistanceUnits;

    public static String postCode;
    public static Address address;
    public static ArrayList<Category> categories;
    public static ArrayList<Tradesman> tradesmanList;
    /**
     * Unlike the other lists, this one starts out empty rather than null, so readers can iterate
     * over it before any reviews have loaded.
     */
    public static ArrayList<Reviews> reviewsList = new ArrayList<Reviews>();

    public static Category selectedCategory;
    public static String selectedCategoryTitle;
    public static Tradesman selectedTradesman;
    public static Drawable logo;

    public static boolean isComingFromMap;
    public static boolean isCurrentLocation;
    public static boolean isSearchedFromHomeScreen;
    public static boolean settingsChanged;
    public static boolean needToRefresh;

    /**
     * The directory server's address. The system property "telrotro.server" points it elsewhere.
     */
    public static String serverUrl() {
        // The property is read on each call, so setting it before the next request sends that
        // request to the new address.
        return System.getProperty("telrotro.server", "http://api.directory.example/");
    }

    public static void disableTabs(Context context) {
        setSearchTabsEnabled(context, false);
    }

    public static void enableTabs(Context context) {
        setSearchTabsEnabled(context, true);
    }

    public static void movetoTab(Context context, int index) {
        getTabHost(context).setCurrentTab(index);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // editText only supplies the window token, and flags 0 means no extra conditions on the
        // hide.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The Category and Locate tabs only make sense once a search has found categories.
     */
    private static void setSearchTabsEnabled(Context context, boolean enabled) {
        TabHost tabHost = getTabHost(context);
        tabHost.getTabWidget().getChildTabViewAt(TabBarController.TAB_CATEGORY_INDEX).setEnabled(enabled);
        tabHost.getTabWidget().getChildTabViewAt(TabBarController.TAB_LOCATE_INDEX).setEnabled(enabled);
    }

    /**
     * The tab host of the TabBarController that shows the given screen.
     */
    private static TabHost getTabHost(Context context) {
        // The cast means context must be an Activity. A screen nested in the tab bar has the
        // TabBarController as its top parent, while an activity with no parent must itself be a
        // TabActivity for the cast below.
        Activity activity = (Activity) context;
        while (activity.getParent() != null)
            activity = activity.getParent();
        return ((TabActivity) activity).getTabHost();
    }
}
