/*
 * Follows a search from the category list through the results list and a tradesman's details to
 * its reviews and the review and callback forms, using the app's own screens and AppHost helpers.
 * Each test launches fresh, and most begin with a postcode search or detailsOfNearest. Where
 * savedSettings is called, it comes before launch so the app starts under those limits. Rows are
 * read back through their adapters, and what a tap hands to another app is checked on the next
 * started intent. Background steps such as network fetches, the logo download and tab switches are
 * joined with awaitProgress, idle or idleUntil before each check.
 */
package com.telrotro;

import static com.telrotro.AppHost.alertMessage;
import static com.telrotro.AppHost.click;
import static com.telrotro.AppHost.rows;
import static com.telrotro.AppHost.screen;
import static com.telrotro.AppHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.CategoriesController;
import com.telrotro.ViewControllers.ListFragmentActivity;
import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradesmanTest extends AppHost {

    @Test
    public void categoriesFilterByPrefixAndAPickListsItsTradesmenNearestFirst() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        Activity categories = screen(tabs);
        ListView list = (ListView) categories.findViewById(R.id.categoriesList);
        // Typed letters match regardless of case: "pl" keeps only the two categories that start
        // with those letters.
        AppHost.type(categories, R.id.search_input, "pl");
        assertEquals(List.of("Plasterers", "Plumbers"), rows(list, R.id.categoryName));

        // Picking a category opens the results list. The category's title is kept in Constants and
        // its tradesmen are listed nearest first.
        AppHost.pickCategory(tabs, "Plumbers");
        assertTrue(screen(tabs) instanceof ListFragmentActivity);
        assertEquals("Plumbers", Constants.selectedCategoryTitle);
        assertEquals(List.of("Placeholder Plumbing & Heating", "Pretend Plumbers North West"),
                rows((ListView) screen(tabs).findViewById(R.id.tradesmanList), R.id.tradesmanName));
    }

    @Test
    public void theCategoryFilterMatchesEachQueryAgainstAllCategories() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        Activity categories = screen(tabs);
        ListView list = (ListView) categories.findViewById(R.id.categoriesList);
        // Each query is matched against the full category list, not against the rows the last
        // query left. So "ELE" still finds a row after "PLU" kept only one.
        AppHost.type(categories, R.id.search_input, "PLU");
        assertEquals(List.of("Plumbers"), rows(list, R.id.categoryName));
        AppHost.type(categories, R.id.search_input, "ELE");
        assertEquals(List.of("Electricians"), rows(list, R.id.categoryName));
        AppHost.type(categories, R.id.search_input, "P");
        assertEquals(List.of("Painters and Decorators", "Plasterers", "Plumbers"), rows(list, R.id.categoryName));
        // A query that matches nothing leaves the list empty rather than falling back to all rows.
        AppHost.type(categories, R.id.search_input, "Pz");
        assertEquals(List.of(), rows(list, R.id.categoryName));
    }

    @Test
    public void allCategoriesListsTheNearestUpToTheNumberOfResults() {
        // A limit of five results caps the "All" list at the nearest five, taken across every
        // category.
        AppHost.savedSettings(50, 5, "miles");
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "All");
        assertEquals(List.of("Example Brick & Build Ltd", "Sample Sparks Electrical",
                "Placeholder Plumbing & Heating", "Test Town Roofing", "Fictional Joinery Co"),
                rows((ListView) screen(tabs).findViewById(R.id.tradesmanList), R.id.tradesmanName));
    }

    @Test
    public void anEmptyResultsListShowsTheNoResultsText() {
        TabBarController tabs = AppHost.launch();
        // Opening the list tab before any search shows the no-results text and hides the list.
        TabBarController.selectTab(TabBarController.TAB_LIST_INDEX);
        AppHost.idle();
        assertTrue(AppHost.shown(screen(tabs), R.id.no_results));
        assertFalse(AppHost.shown(screen(tabs), R.id.tradesmanList));
    }

    @Test
    public void aCategoryWithNoTradesmanNearSaysSo() {
        // The radius is 5 miles. The banner search below runs at a fix far from the first search
        // and finds no tradesman for its category.
        AppHost.savedSettings(5, 23, "miles");
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Plumbers");
        AppHost.fixAt(53.4794, -2.2453);
        assertTrue(AppHost.bannerPage(AppHost.banner(AppHost.tab(tabs, TabBarController.TAB_HOME_INDEX)), 1).performClick());
        AppHost.awaitProgress();
        AppHost.idleUntil(() -> alertMessage() != null);
        assertEquals("No tradesman found for the selected category.", alertMessage());

        // After dismissing the alert, the test searches from a fix near the first search, which
        // asks before replacing that search.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.fixAt(53.80, -1.55);
        click(AppHost.tab(tabs, TabBarController.TAB_HOME_INDEX), R.id.currentLocation);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AppHost.idle();
        AppHost.awaitProgress();
        AppHost.tab(tabs, TabBarController.TAB_HOME_INDEX);
        AppHost.tab(tabs, TabBarController.TAB_CATEGORY_INDEX);
        // Leaving and re-entering the category tab shows the new search's categories with no
        // category selected.
        assertTrue(screen(tabs) instanceof CategoriesController);
        assertNull(Constants.selectedCategory);
        assertTrue(rows((ListView) screen(tabs).findViewById(R.id.categoriesList), R.id.categoryName).contains("Builders"));
    }

    @Test
    public void aBannerSearchThatLostTheNetworkFetchesItsCategoryOnReturn() {
        TabBarController tabs = AppHost.launch();
        AppHost.fixAt(53.80, -1.55);
        // The active network is kept so it can be put back after being removed.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        assertTrue(AppHost.bannerPage(AppHost.banner(screen(tabs)), 1).performClick());
        // Removing the network right after the banner tap makes the banner's fetch fail with the
        // connect message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.awaitProgress();
        assertEquals("Please connect your device to internet.", alertMessage());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, switching to Home and then to the category tab fetches the
        // banner's category again and opens its results, which for page 1 is Builders.
        AppHost.tab(tabs, TabBarController.TAB_HOME_INDEX);
        AppHost.tab(tabs, TabBarController.TAB_CATEGORY_INDEX);
        AppHost.awaitProgress();
        AppHost.idleUntil(() -> screen(tabs) instanceof ListFragmentActivity);
        assertEquals("Builders", Constants.selectedCategoryTitle);
    }

    @Test
    public void theResultsListShowsNameAddressDistanceAndPremiumInOrange() {
        // The units are kilometres, so the distance line is converted from the stored miles.
        AppHost.savedSettings(50, 23, "km");
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Builders");
        ListView list = (ListView) screen(tabs).findViewById(R.id.tradesmanList);
        View first = list.getAdapter().getView(0, null, list);

        assertEquals("Example Brick & Build Ltd", ((TextView) first.findViewById(R.id.tradesmanName)).getText().toString());
        assertEquals("12 Mill Lane, Leeds, LS1 4AB", ((TextView) first.findViewById(R.id.tradesmanAddress)).getText().toString());
        double miles = Double.parseDouble(Constants.tradesmanList.get(0).requireDistance);
        // Mirrors the conversion: miles times 1.6, rounded to two places. For example, 1.234 miles
        // reads as 1.97 km.
        assertEquals("Distance: " + Math.round(miles * 1.6 * 100) / 100.0 + " km",
                ((TextView) first.findViewById(R.id.tradesmanDistance)).getText().toString());
        assertEquals(Color.parseColor("#F5682D"), ((TextView) first.findViewById(R.id.tradesmanName)).getCurrentTextColor());
        // The second row is read fresh to get the plain text colour, to compare with the orange of
        // the first.
        int plain = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tradesmanName)).getCurrentTextColor();
        // Binding the second tradesman into the orange first row must reset every text colour to
        // plain, so recycling cannot carry the orange over.
        View recycled = list.getAdapter().getView(1, first, list);
        assertEquals("Test Town Roofing", ((TextView) recycled.findViewById(R.id.tradesmanName)).getText().toString());
        for (int id : new int[]{R.id.tradesmanName, R.id.tradesmanAddress, R.id.tradesmanDistance})
            assertEquals(plain, ((TextView) recycled.findViewById(id)).getCurrentTextColor());
        assertFalse(AppHost.shown(screen(tabs), R.id.no_results));

        tapRow(list, 0);
        AppHost.awaitProgress();
        assertEquals("Example Brick & Build Ltd", Constants.selectedTradesman.title);
        assertNotNull(screen(tabs).findViewById(R.id.detailsList));
    }

    @Test
    public void detailsShowTheTradesmanItsReviewsAndItsContacts() {
        TabBarController tabs = AppHost.launch();
        AppHost.detailsOfNearest(tabs, "Builders");
        AppHost.idleUntil(() -> Constants.logo != null);
        // The loaded logo is checked by the width of its bitmap.
        assertEquals(180, ((BitmapDrawable) Constants.logo).getBitmap().getWidth());

        ListView details = (ListView) screen(tabs).findViewById(R.id.detailsList);
        // There are five rows, at positions 0 to 4: title, description, address and map, contacts,
        // reviews.
        assertEquals(5, details.getAdapter().getCount());
        View name = details.getAdapter().getView(0, null, details);
        assertEquals("Example Brick & Build Ltd", ((TextView) name.findViewById(R.id.tradesmanTitle)).getText().toString());
        View description = details.getAdapter().getView(1, null, details);
        assertEquals("Joiners", ((TextView) description.findViewById(R.id.categories)).getText().toString());
        View address = details.getAdapter().getView(2, null, details);
        assertEquals("12 Mill Lane\nLeeds\nLS1 4AB", ((TextView) address.findViewById(R.id.addressLine1)).getText().toString());
        View reviews = details.getAdapter().getView(4, null, details);
        // Three reviews light four stars but not the fifth, so their average rounds to 4.
        assertEquals("3 Reviews:", ((TextView) reviews.findViewById(R.id.reviewsCount)).getText().toString());
        assertTrue(reviews.findViewById(R.id.star4).isSelected());
        assertFalse(reviews.findViewById(R.id.star5).isSelected());

        View contacts = details.getAdapter().getView(3, null, details);
        // Each contact opens through a started intent: a tel: URI for the telephone, a mailto: URI
        // for the email, and the website's own URL.
        assertTrue(contacts.findViewById(R.id.telephone).performClick());
        assertEquals("tel:01632 960101", nextStarted().getData().toString());
        assertTrue(contacts.findViewById(R.id.email).performClick());
        assertEquals("mailto:office@brickandbuild.example", nextStarted().getData().toString());
        assertTrue(contacts.findViewById(R.id.website).performClick());
        assertEquals("https://www.brickandbuild.example", nextStarted().getData().toString());
    }

    @Test
    public void aLogoThatFailsToLoadIsLeftOut() {
        TabBarController tabs = AppHost.launch();
        AppHost.searchPostcode(tabs, AppHost.LEEDS);
        AppHost.pickCategory(tabs, "Builders");
        // Pointing the logo at port 1 on the loopback address makes its download fail.
        Constants.tradesmanList.get(0).logo = "http://127.0.0.1:1/logos/logo.png";
        tapRow((ListView) screen(tabs).findViewById(R.id.tradesmanList), 0);
        AppHost.awaitProgress();
        ListView details = (ListView) screen(tabs).findViewById(R.id.detailsList);
        View logo = details.getAdapter().getView(0, null, details).findViewById(R.id.logo);
        // The failed logo view is taken out of its row, so idleUntil waits until the view has no
        // parent.
        AppHost.idleUntil(() -> logo.getParent() == null);
    }

    @Test
    public void theMapRowOpensDirectionsToTheTradesman() {
        TabBarController tabs = AppHost.launch();
        ListView details = AppHost.detailsOfNearest(tabs, "Plumbers");
        // Position 2 is the map row. Tapping it starts a view intent whose destination is the
        // tradesman's latitude and longitude.
        tapRow(details, 2);
        Intent directions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=53.81,-1.56", directions.getData().toString());
    }

    @Test
    public void theReviewsRowListsTheReviews() {
        TabBarController tabs = AppHost.launch();
        AppHost.detailsOfNearest(tabs, "Builders");
        // Position 4 is the reviews row, and tapping it opens the reviews list.
        tapRow((ListView) screen(tabs).findViewById(R.id.detailsList), 4);

        ListView reviews = (ListView) screen(tabs).findViewById(R.id.reviewsList);
        // Position 1 is the heading with the review count, and the reviews follow from position 2.
        assertEquals("Reviews (3)", ((TextView) reviews.getAdapter().getView(1, null, reviews)
                .findViewById(R.id.reviewsTitle)).getText().toString());
        assertEquals(List.of("Good but slow", "Solid job"), List.of(
                ((TextView) reviews.getAdapter().getView(2, null, reviews).findViewById(R.id.reviewTitle)).getText().toString(),
                ((TextView) reviews.getAdapter().getView(3, null, reviews).findViewById(R.id.reviewTitle)).getText().toString()));
        View newest = reviews.getAdapter().getView(4, null, reviews);
        assertEquals("Great extension work", ((TextView) newest.findViewById(R.id.reviewTitle)).getText().toString());
        // The date shows as a two-digit day, a short month name and a four-digit year.
        assertEquals("05 Mar 2025", ((TextView) newest.findViewById(R.id.reviewDate)).getText().toString());
        assertTrue(newest.findViewById(R.id.star5).isSelected());
    }

    @Test
    public void aWrittenReviewIsPostedAndThenListed() {
        TabBarController tabs = AppHost.launch();
        AppHost.detailsOfNearest(tabs, "Plumbers");
        tapRow((ListView) screen(tabs).findViewById(R.id.detailsList), 4);
        // Position 1 of the reviews list opens the form for writing a review.
        tapRow((ListView) screen(tabs).findViewById(R.id.reviewsList), 1);

        Activity form = screen(tabs);
        // Submitting checks the name, then the comments, then the rating, with one alert at a
        // time, so each field is filled only after its alert.
        click(form, R.id.submitReview);
        assertEquals("Please enter your name.", alertMessage());
        AppHost.type(form, R.id.yourName, "Pat");
        click(form, R.id.submitReview);
        assertEquals("Please enter your comments.", alertMessage());
        AppHost.type(form, R.id.comment, "Fixed the leak fast.");
        click(form, R.id.submitReview);
        assertEquals("Please rate your experience.", alertMessage());
        // Tapping the fourth star lights it but not the fifth.
        click(form, R.id.star4);
        assertTrue(form.findViewById(R.id.star4).isSelected());
        assertFalse(form.findViewById(R.id.star5).isSelected());
        click(form, R.id.submitReview);
        AppHost.awaitProgress();
        assertEquals("Review has been submitted successfully. It will appear once it is approved by admin.", alertMessage());
        // Dismissing the success alert returns to the reviews list.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        AppHost.idle();
        assertNotNull(screen(tabs).findViewById(R.id.reviewsList));
        // The first back reaches the details, after which the test waits for background loading.
        // The second back reaches the results list.
        screen(tabs).onBackPressed();
        AppHost.idle();
        AppHost.awaitProgress();
        screen(tabs).onBackPressed();
        AppHost.idle();

        tapRow((ListView) screen(tabs).findViewById(R.id.tradesmanList), 0);
        AppHost.awaitProgress();
        tapRow((ListView) screen(tabs).findViewById(R.id.detailsList), 4);
        ListView reviews = (ListView) screen(tabs).findViewById(R.id.reviewsList);
        // After the same tradesman is reopened, the posted comment shows as the first review, at
        // position 2.
        assertEquals("Fixed the leak fast.", ((TextView) reviews.getAdapter().getView(2, null, reviews)
                .findViewById(R.id.reviewDescription)).getText().toString());
    }

    @Test
    public void aCallbackRequestIsEmailedToTheTradesman() {
        TabBarController tabs = AppHost.launch();
        ListView details = AppHost.detailsOfNearest(tabs, "Plumbers");
        // Position 3 is the contacts row, which holds the request-callback button that opens the
        // form.
        assertTrue(details.getAdapter().getView(3, null, details).findViewById(R.id.btn_request_callback).performClick());
        AppHost.idle();

        Activity form = screen(tabs);
        AppHost.type(form, R.id.name, "Pat");
        // The form checks the telephone and then the mobile; the comments are filled before the
        // final submit.
        click(form, R.id.submit);
        assertEquals("Please enter your telephone.", alertMessage());
        AppHost.type(form, R.id.telephone, "01632 960999");
        click(form, R.id.submit);
        assertEquals("Please enter your mobile.", alertMessage());
        AppHost.type(form, R.id.mobile, "07700 900999");
        AppHost.type(form, R.id.comments, "Dripping tap");
        click(form, R.id.submit);

        // The started intent wraps the email in EXTRA_INTENT, the form that Intent.createChooser
        // produces, and the email is addressed to the tradesman.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@placeholderplumbing.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Placeholder Plumbing & Heating"));
        // The body carries the tradesman's name and each field as its label, a newline, the value
        // and a newline.
        assertTrue(text.contains("Mobile:\n07700 900999\n"));
        assertTrue(text.contains("Comments:\nDripping tap\n"));
    }
}
