/*
 * Covers the info tab's list of pages and the Advertise page, which opens as its own tab, from the
 * info list and from the locate tab after a category pick. A page opened by a tap is built with
 * Robolectric from the intent the tap started, taken with nextStarted. It is then checked by its
 * navigation title, the HTML last loaded into its WebView and its back button.
 */
package com.telrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.ViewControllers.AdvertiseController;
import com.telrotro.ViewControllers.InfoDetailWebViewController;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppHost {

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.navigationTitle)).getText().toString();
    }

    /**
     * Reads the last string given to loadDataWithBaseURL, so content is checked as the HTML passed
     * in rather than as rendered.
     */
    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anInfoTitleOpensItsPageWhoseLinksOpenOutside() {
        TabBarController tabs = AppHost.launch();
        Activity info = AppHost.tab(tabs, TabBarController.TAB_INFO_INDEX);
        ListView list = (ListView) info.findViewById(R.id.infoList);
        assertEquals(List.of("Tradesman Tracker - Why You Should Use Us", "Contact Details", "Advertise", "Privacy",
                "Terms of Use", "Terms of Service", "Disclaimer", "Copyright", "Queries"), AppHost.rows(list, R.id.infoTitle));

        AppHost.tapRow(list, 1);
        // Building the page from the started intent gives it the extras the list row put on that
        // intent.
        Activity page = Robolectric.buildActivity(InfoDetailWebViewController.class, nextStarted()).setup().get();
        assertEquals("Contact Details", title(page));
        assertTrue(page(page).contains("T: 01632960001"));

        WebView web = (WebView) page.findViewById(R.id.webView);
        // A true result means the WebView does not load the link itself; instead the link leaves
        // as a started intent carrying the same URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.listings-portal.example"));
        assertEquals(Uri.parse("http://www.listings-portal.example"), nextStarted().getData());
        AppHost.click(page, R.id.backNavigationButton);
        assertTrue(page.isFinishing());
    }

    @Test
    public void advertiseShowsAsATabFromInfoAndFromTheListStack() {
        TabBarController tabs = AppHost.launch();
        Activity tab = AppHost.tab(tabs, TabBarController.TAB_ADVERTISE_INDEX);
        assertTrue(tab instanceof AdvertiseController);
        assertEquals("Advertise", title(tab));
        assertTrue(page(tab).contains("Claim your free advertisement today."));
        // Shown as a tab, the page's back button is invisible. Opened from the info list, the same
        // button finishes the page.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.backNavigationButton).getVisibility());

        AppHost.tapRow((ListView) AppHost.tab(tabs, TabBarController.TAB_INFO_INDEX).findViewById(R.id.infoList), 2);
        Activity fromInfo = Robolectric.buildActivity(AdvertiseController.class, nextStarted()).setup().get();
        assertTrue(page(fromInfo).contains("Claim your free advertisement today."));
        AppHost.click(fromInfo, R.id.backNavigationButton);
        assertTrue(fromInfo.isFinishing());

        AppHost.tab(tabs, TabBarController.TAB_HOME_INDEX);
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Builders");
        // Once a category's results are open, choosing the locate tab starts AdvertiseController.
        TabBarController.selectTab(TabBarController.TAB_LOCATE_INDEX);
        assertEquals(AdvertiseController.class.getName(), nextStarted().getComponent().getClassName());
    }
}
