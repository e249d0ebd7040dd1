/*
 * Builds the rows of a list that shows a tradesman's header, a reviews heading and then one row
 * per review. Row 0 shows the logo and title of the tradesman held in Constants.selectedTradesman,
 * row 1 shows how many reviews there are, and each later row shows the review at its position
 * minus two. getCount adds two to the review list size to make room for the two fixed rows, and
 * getView relies on that offset when it indexes the list. The logo image is read from
 * Constants.logo, so it has to be loaded before the header row is drawn.
 */
package com.telrotro.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.DataObjects.Reviews;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

import java.util.ArrayList;

public class ReviewsListviewAdapter extends ArrayAdapter<Reviews>{
    /**
     * The constructor stores the caller's list here, so getCount and getView see whatever that
     * list holds when rows are drawn.
     */
    private ArrayList<Reviews> reviews = new ArrayList<Reviews>();
    private Context ctx;

    public ReviewsListviewAdapter(Context context, int textViewResourceId, ArrayList<Reviews> objects) {
        super(context, textViewResourceId, objects);
        ctx = context;
        reviews = objects;

    }

    @Override
    public View getView(int position, View v , ViewGroup parent)
    {
        // Both fonts are fetched on every row build; bold is used for titles and normal for body
        // text.
        Typeface boldfont = Font.getBoldFont(ctx);
        Typeface normalfont = Font.getNormalFont(ctx);

        LayoutInflater vi;
        vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated on every call, so the view passed in is not reused, and the
        // switch below replaces it again with the layout for the row.
        v = vi.inflate(R.layout.detailsrow0, null);
        if(Constants.selectedTradesman != null){
            TextView tradesmanTitle = (TextView)v.findViewById(R.id.tradesmanTitle);
            if(tradesmanTitle!=null){
                tradesmanTitle.setTypeface(boldfont);
                tradesmanTitle.setText(Constants.selectedTradesman.title);
            }
        }

        // The position picks the layout: 0 is the header, 1 is the reviews heading, and any other
        // position is a review row.
        switch(position){
            case 0:
                v = vi.inflate(R.layout.detailsrow0, null);
                if(Constants.selectedTradesman != null){

                    ImageView logo = (ImageView)v.findViewById(R.id.logo);
                    String logoPath = Constants.selectedTradesman.logo == null? "" : Constants.selectedTradesman.logo;
                    // An empty or null logo path, or no loaded drawable, removes the ImageView
                    // from its parent so no blank space is left; the cast expects that parent to
                    // be a LinearLayout.
                    if(logoPath.equals("") || Constants.logo == null){
                        LinearLayout parentLayout = (LinearLayout) logo.getParent();
                        parentLayout.removeView(logo);
                    }

                    else {
                        logo.setImageDrawable(Constants.logo);
                    }

                    TextView tradesmanTitle = (TextView)v.findViewById(R.id.tradesmanTitle);
                    if(tradesmanTitle!=null){
                        tradesmanTitle.setTypeface(boldfont);
                        tradesmanTitle.setText(Constants.selectedTradesman.title);
                    }
                }

                break;
            case 1:
                v = vi.inflate(R.layout.reviewsrow1, null);
                if(Constants.selectedTradesman != null){
                    TextView reviewsTitle = (TextView)v.findViewById(R.id.reviewsTitle);
                    if(reviewsTitle != null){
                        reviewsTitle.setTypeface(boldfont);
                        // Only real reviews are counted here, e.g. three reviews show "Reviews
                        // (3)" while getCount returns 5.
                        reviewsTitle.setText("Reviews (" + reviews.size()+")");
                    }

                    TextView writeReview = (TextView)v.findViewById(R.id.writeReviews);
                    if(writeReview != null){
                        writeReview.setTypeface(normalfont);
                    }

                }


                break;
            default:
                v = vi.inflate(R.layout.reviewsrow2, null);
                // Without a selected tradesman, review rows stay as bare layouts.
                if(Constants.selectedTradesman != null){
                    // Subtracting two skips the fixed rows: position 2 maps to the first review
                    // and position 4 to the third.
                    Reviews review = reviews.get(position-2);

                    TextView reviewTitle = (TextView)v.findViewById(R.id.reviewTitle);
                    if(reviewTitle != null){
                        reviewTitle.setTypeface(boldfont);
                        reviewTitle.setText(review.ReviewTitle);
                    }

                    TextView reviewDesc = (TextView)v.findViewById(R.id.reviewDescription);
                    if(reviewDesc != null){
                        reviewDesc.setTypeface(normalfont);
                        reviewDesc.setText(review.ReviewDesc);
                    }

                    TextView reviewDate = (TextView)v.findViewById(R.id.reviewDate);
                    if(reviewDate != null){
                        reviewDate.setTypeface(normalfont);
                        // Dashes in the stored date are shown as spaces.
                        reviewDate.setText(review.ReviewDate.replace("-"," "));
                    }

                    // The rating text is parsed and rounded to the nearest whole number, e.g. 3.5
                    // becomes 4 and 2.4 becomes 2; a non-numeric rating throws
                    // NumberFormatException out of getView.
                    int stars = (int)Math.round(Double.parseDouble(review.ReviewRating));
                    ImageView star1 = (ImageView)v.findViewById(R.id.star1);
                    ImageView star2 = (ImageView)v.findViewById(R.id.star2);
                    ImageView star3 = (ImageView)v.findViewById(R.id.star3);
                    ImageView star4 = (ImageView)v.findViewById(R.id.star4);
                    ImageView star5 = (ImageView)v.findViewById(R.id.star5);

                    // Stars up to the rounded rating are marked selected; a rating of 0 or less
                    // selects none, and anything above 5 selects all five.
                    if(stars >= 1) {star1.setSelected(true);}
                    if(stars >= 2) {star2.setSelected(true);}
                    if(stars >= 3) {star3.setSelected(true);}
                    if(stars >= 4) {star4.setSelected(true);}
                    if(stars >= 5) {star5.setSelected(true);}
                }
                break;
        }

        return v;
    }

    @Override
    public int getCount() {
        // The two extra rows are the header and the reviews heading, so an empty review list still
        // shows both.
        return reviews.size()+2;
    }
}
