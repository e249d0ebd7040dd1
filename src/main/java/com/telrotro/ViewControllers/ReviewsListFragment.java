/*
 * Shows the shared Constants.reviewsList in a ListView, and lets the row at position 1 push a
 * WriteReviewFragment onto the host's fragment stack. onCreateView inflates the layout, caches the
 * views and sets up the navigation bar's title, fonts, back and settings buttons, then fills the
 * list. fetchUIReferences must run first because every later step uses the cached views.
 */
package com.telrotro.ViewControllers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.Adapters.ReviewsListviewAdapter;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

public class ReviewsListFragment extends Fragment{
	
	private ListView reviewsList;
	private TextView navigationTitle;
	private Button backNavigationBtn, settingsButton;
	private View mView;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
    	mView = inflater.inflate(R.layout.reviewslayout, null);
    	fetchUIReferences();
    	navigationTitle.setText("Reviews");
    	backNavigationBtn.setText("Back");
    	backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back behaves like the hardware back key of the host activity.
				getActivity().onBackPressed();
			}
		});
    	setFontsofTheScreen();
    	settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent goToNextActivity = new Intent(getActivity(), SettingsController.class);
				// A result for request code 0 goes to the host activity, not to this fragment.
				getActivity().startActivityForResult(goToNextActivity, 0);
			}
		});
    	loadListView();
      	return mView;
    }
	
	private void setFontsofTheScreen() {
		Typeface lightFont = Font.getLightFont(getActivity());
		Typeface boldFont = Font.getBoldFont(getActivity());
		navigationTitle.setTypeface(boldFont);
		settingsButton.setTypeface(lightFont);
		backNavigationBtn.setTypeface(lightFont);
	}
	
	private void fetchUIReferences() {
		reviewsList = (ListView)mView.findViewById(R.id.reviewsList);
		navigationTitle = (TextView)mView.findViewById(R.id.navigationTitle);
		backNavigationBtn = (Button)mView.findViewById(R.id.backNavigationButton);
		settingsButton=(Button)mView.findViewById(R.id.settingsNavigationButton);
	}
	
	private void loadListView()
	{
		// The adapter receives the static shared list itself, so the fragment keeps no copy of its
		// own, and rows are drawn with the tradesmanrow layout.
		reviewsList.setAdapter(new ReviewsListviewAdapter(getActivity(),R.layout.tradesmanrow, Constants.reviewsList));
		// Tapping the "write review" row opens the review form; tapping a review does nothing.
		reviewsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are zero-based, so 1 is the second row; every other position is ignored.
			if (position == 1)
				RootFragmentActivity.addFragment(getActivity(), new WriteReviewFragment());
			}
		});
	}


}
