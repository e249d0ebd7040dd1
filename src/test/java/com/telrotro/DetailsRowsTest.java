/*
 * Checks the details and results list adapters on their own, building row views directly rather
 * than through the app's screens. tradesman() varies only the description, telephone and
 * categories. details() resets the static category table and selected title in Constants before
 * each adapter, so every case starts from the same shared state. rows() inflates every position
 * and names it by the marker view it holds, so the row sequence can be compared with the
 * directionsIndex and reviewsIndex the adapter reports.
 */
package com.telrotro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.telrotro.Adapters.DetailsListviewAdapter;
import com.telrotro.Adapters.TradesmanListviewAdapter;
import com.telrotro.DataObjects.Category;
import com.telrotro.DataObjects.Reviews;
import com.telrotro.DataObjects.Tradesman;
import com.telrotro.StaticData.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the details and results rows, on tradesmen of each shape. */
@RunWith(RobolectricTestRunner.class)
public class DetailsRowsTest extends AppHost {

    /**
     * Every contact except the telephone is blank, so in these tests the contacts row depends on
     * the telephone alone. The "||" in the address becomes a line break on the map row.
     */
    private static Tradesman tradesman(String description, String telephone, String... categories) {
        Tradesman t = new Tradesman();
        t.title = "T";
        t.address = "1 Road||Town";
        t.servicesDescription = description;
        t.telephone = telephone;
        t.mobile = t.fax = t.contact = t.email = t.website = "";
        t.categories = categories;
        // The distance is in miles, held as text: it shows as 1.23 miles, or as 1.97 km, since
        // 1.234 × 1.6 = 1.9744.
        t.requireDistance = "1.234";
        t.latitude = "53.8";
        t.longitude = "-1.5";
        return t;
    }

    /** The layout each row shows with, by a view that only that layout has. */
    private static List<String> rows(DetailsListviewAdapter adapter) {
        // The index in this array is the label: row0 title, row1 description, row2 address and
        // map, row3 contacts, row4 reviews.
        int[] ids = {R.id.tradesmanTitle, R.id.descriptionTitle, R.id.addressLine1, R.id.telephone, R.id.reviewsCount};
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates each row fresh, so no recycled view affects the count.
            View row = adapter.getView(i, null, null);
            for (int layout = 0; layout < ids.length; layout++)
                if (row.findViewById(ids[layout]) != null)
                    rows.add("row" + layout);
        }
        return rows;
    }

    private static DetailsListviewAdapter details(Tradesman t) {
        Constants.categories = new ArrayList<>(List.of(new Category("154", "Plumbers"), new Category("156", "Builders")));
        Constants.selectedCategoryTitle = "Plumbers";
        return new DetailsListviewAdapter(RuntimeEnvironment.getApplication(), t, false);
    }

    @Test
    public void detailsShowOnlyTheRowsATradesmanHasContentFor() {
        DetailsListviewAdapter full = details(tradesman("Boilers", "01632 960000", "154"));
        assertEquals(List.of("row0", "row1", "row2", "row3", "row4"), rows(full));
        assertEquals(2, full.directionsIndex);
        assertEquals(4, full.reviewsIndex);

        // A description of only a space counts as none: row1 drops out and each later index moves
        // up by one.
        DetailsListviewAdapter noDescription = details(tradesman(" ", "01632 960000", "154"));
        assertEquals(List.of("row0", "row2", "row3", "row4"), rows(noDescription));
        assertEquals(1, noDescription.directionsIndex);
        assertEquals(3, noDescription.reviewsIndex);

        // With the telephone empty as well, the contacts row drops out and reviews moves from 4 to
        // 3.
        DetailsListviewAdapter noContacts = details(tradesman("Roofs", "", "154"));
        assertEquals(List.of("row0", "row1", "row2", "row4"), rows(noContacts));
        assertEquals(3, noContacts.reviewsIndex);

        // Only the title, map and reviews rows remain, at positions 0, 1 and 2.
        DetailsListviewAdapter neither = details(tradesman("", "", "154"));
        assertEquals(List.of("row0", "row2", "row4"), rows(neither));
        assertEquals(1, neither.directionsIndex);
        assertEquals(2, neither.reviewsIndex);
    }

    @Test
    public void theMapRowShowsInAViewRecycledFromAnotherRow() {
        DetailsListviewAdapter adapter = details(tradesman("Boilers", "01632 960000", "154"));
        // The title row built for position 0 is offered as convertView for the map row, and the
        // address text must still be found in the result.
        View map = adapter.getView(2, adapter.getView(0, null, null), null);
        assertEquals("1 Road\nTown", ((TextView) map.findViewById(R.id.addressLine1)).getText().toString());
    }

    private static Reviews rated(String rating) {
        Reviews r = new Reviews();
        r.ReviewRating = rating;
        return r;
    }

    private static int stars(String... ratings) {
        Constants.reviewsList = new ArrayList<>();
        for (String rating : ratings)
            Constants.reviewsList.add(rated(rating));
        // With no description and no contacts, the reviews row sits at position 2.
        View row = details(tradesman("", "", "154")).getView(2, null, null);
        int lit = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
            lit += row.findViewById(id).isSelected() ? 1 : 0;
        return lit;
    }

    @Test
    public void theStarsShowTheRoundedAverageRating() {
        // The averages round to the nearest star: 14 / 3 = 4.67 gives 5, and 3 / 2 = 1.5 gives 2.
        // With no reviews, no star is lit.
        assertEquals(5, stars("4", "5", "5"));
        assertEquals(2, stars("1", "2"));
        assertEquals(0, stars());
    }

    @Test
    public void distanceIsShownInTheChosenUnits() {
        ArrayList<Tradesman> list = new ArrayList<>(List.of(tradesman("", "", "154")));
        Constants.selectedDistanceUnits = "miles";
        // The adapter is rebuilt after each unit change, so the row is bound under the unit just
        // set.
        View row = new TradesmanListviewAdapter(RuntimeEnvironment.getApplication(), R.layout.tradesmanrow, list).getView(0, null, null);
        assertEquals("Distance: 1.23 miles", ((TextView) row.findViewById(R.id.tradesmanDistance)).getText().toString());
        Constants.selectedDistanceUnits = "km";
        row = new TradesmanListviewAdapter(RuntimeEnvironment.getApplication(), R.layout.tradesmanrow, list).getView(0, null, null);
        assertEquals("Distance: 1.97 km", ((TextView) row.findViewById(R.id.tradesmanDistance)).getText().toString());
    }
}
