/*
 * Renders each tradesman in a search result as a row with name, address and distance, reusing the
 * passed-in row view when there is one. A premium listing, flagged by the text "true" in
 * premium_listing, gets a fixed highlight color on all three texts; every other listing gets the
 * text_light color. Distance is stored as text and is converted to kilometres when
 * Constants.selectedDistanceUnits is "km".
 */
package com.telrotro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrotro.DataObjects.Tradesman;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

import java.util.ArrayList;

public class TradesmanListviewAdapter extends ArrayAdapter<Tradesman> {
    private Context mContext;
    private ArrayList<Tradesman> mItems;

    public TradesmanListviewAdapter(Context context,  int textViewResourceId , ArrayList<Tradesman> objects){
        super(context, textViewResourceId, objects);
        mContext = context;
        mItems =  objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every text and color below is set on each call, which matters because a reused view
        // still carries the previous row's values.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi =
                    (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.tradesmanrow, null);
        }

        Typeface boldfont = Font.getBoldFont(mContext);

        // getItem returns null past the end, and then the row's texts are left as they were.
        Tradesman tradesman = getItem(position);

        if (tradesman != null) {
            TextView tradesmanName = (TextView)v.findViewById(R.id.tradesmanName);
            if(tradesmanName != null){
                tradesmanName.setTypeface(boldfont);
                tradesmanName.setText(tradesman.title);
                // The match ignores case, so "TRUE" also counts; a null flag counts as a normal
                // listing.
                if(tradesman.premium_listing != null && tradesman.premium_listing.equalsIgnoreCase("true"))  {
                    tradesmanName.setTextColor(Color.parseColor("#F5682D"));}
                else tradesmanName.setTextColor(mContext.getResources().getColor(R.color.text_light));
            }

            TextView tradesmanAddress = (TextView)v.findViewById(R.id.tradesmanAddress);
            if(tradesmanAddress != null){
                 // Address parts are stored joined by "||" and shown joined by commas, e.g. "a||b"
                 // becomes "a, b"; a null address throws here.
                 String address = tradesman.address.replace("||",", ");
                 tradesmanAddress.setText(address);
                if(tradesman.premium_listing != null && tradesman.premium_listing.equalsIgnoreCase("true"))  {
                    tradesmanAddress.setTextColor(Color.parseColor("#F5682D"));}
                else tradesmanAddress.setTextColor(mContext.getResources().getColor(R.color.text_light));
            }

            TextView tradesmanDistance = (TextView)v.findViewById(R.id.tradesmanDistance);
            if(tradesmanDistance != null){
                    String distance = "";
                    if(Constants.selectedDistanceUnits.equals("km")){
                        // The stored distance is multiplied by 1.6 and rounded to two decimals,
                        // e.g. 2.345 gives 3.752, then 375.2 rounded to 375, then 3.75.
                        distance = Double.toString(Math.round(Double.parseDouble(tradesman.requireDistance)*1.6 * 100)/100.0) ;
                    }
                    else{
                        // Other units show the stored value rounded to two decimals, e.g. 1.236
                        // becomes 1.24.
                        distance = Double.toString(Math.round(Double.parseDouble(tradesman.requireDistance) * 100) / 100.0) ;
                    }

                    String distanceText =  "Distance: "+ distance + " " + Constants.selectedDistanceUnits;
                    tradesmanDistance.setText(distanceText);
                if(tradesman.premium_listing != null && tradesman.premium_listing.equalsIgnoreCase("true"))  {
                    tradesmanDistance.setTextColor(Color.parseColor("#F5682D"));}
                else tradesmanDistance.setTextColor(mContext.getResources().getColor(R.color.text_light));
            }
        }
        return v;
    }

    @Override
    public int getCount(){
        // A null list counts as zero rows.
        return mItems != null && mItems.size() > 0 ? mItems.size() :0;
    }

    @Override
    public Tradesman getItem(int position){
        // Positions at or past the count return null instead of throwing; a negative position
        // still throws from the list.
        return (position < getCount() ) ? mItems.get(position) : null;
    }
}
