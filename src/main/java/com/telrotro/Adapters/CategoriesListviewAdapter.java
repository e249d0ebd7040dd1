/*
 * Shows categories as one-line rows and narrows them by a typed prefix. mItems keeps the full list
 * and mFilterItems holds what is shown. getCount, getItem and getView all read mFilterItems, so
 * the list does not display ArrayAdapter's own copy of the data. ItemFilter builds a subset from
 * mItems off the UI thread, swaps it into mFilterItems and notifies the list. resetData puts the
 * full list back.
 */
package com.telrotro.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telrotro.DataObjects.Category;
import com.telrotro.R;
import com.telrotro.StaticData.Font;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListviewAdapter extends ArrayAdapter<Category> implements Filterable {
	
	private CategoriesListviewAdapter _instance;
	private List<Category> mItems;
	/**
	 * Starts as the same list object as mItems; filtering replaces this reference and never
	 * changes the contents of mItems.
	 */
	private List<Category> mFilterItems;
	private int mLayoutId;
	private Context mContext;
	private Filter itemsFilter;
	
	public CategoriesListviewAdapter(Context context, int layoutId, ArrayList<Category> data){
	    super(context, layoutId, data);        
	    _instance = this;
	    mContext = context;
	    mItems = data;
	    mFilterItems = data;
	    mLayoutId = layoutId;  
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A recycled row is reused as it is, because every row has the same layout; only its font
	    // and text are set again below.
	    View v = convertView;
	    if(v == null)
	    {
	        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(mLayoutId, null);
	    }

	    Typeface font = Font.getNormalFont(mContext);
	    Category item = getItem(position);

	    if(item != null)
	    {
	        TextView categoryName = (TextView) v.findViewById(R.id.categoryName);

	        if(categoryName != null)
	        {
	            categoryName.setTypeface(font);
	            categoryName.setText(item.categoryName);
	        }
	    }
	    return v;

	}
	
	@Override
    public int getCount() {
        return mFilterItems != null ? mFilterItems.size() : 0;
    }

    @Override
    public Category getItem(int position) {
        // Returns null instead of throwing when position is past the current filtered size, and
        // getView then leaves that row's views untouched.
        return mFilterItems != null && mFilterItems.size() > position ? mFilterItems.get(position) : null;
    }
    
    public void resetData() {
        // Does not notify the list, so the caller must trigger a refresh before the full list
        // appears.
        mFilterItems = mItems;
    }
    
    @Override
    public Filter getFilter() {
        if (itemsFilter == null)
            itemsFilter = new ItemFilter();
        return itemsFilter;
    }
    
    public Category getCategory(int position){
    	// Unlike getItem, this indexes mFilterItems without a bounds check, so a position past the
    	// filtered size throws IndexOutOfBoundsException.
    	return mFilterItems.get(position);
    }
    
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = mItems;
                results.count = mItems.size();
            }
            else {
                // We perform filtering operation
                List<Category> mList = new ArrayList<Category>();

                // Filters mItems, not the current subset, so each new constraint is matched
                // against every category.
                for (Category category : mItems) {
                    // Matches the prefix without regard to case: the constraint "pl" keeps
                    // "Plumber" and "PLASTERER" but not "Tiler".
                    if (category.categoryName.toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        mList.add(category);
                }

                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches mFilterItems is emptied and the view is only invalidated.
            mFilterItems = (List<Category>) results.values;
            if (results.count == 0)
                notifyDataSetInvalidated();
            else {
                // Makes the list call getCount and getView again, this time against the new
                // subset.
                notifyDataSetChanged();
            }
        }

    }
	
	
	
	
}
