/*
 * Shows the details of Constants.selectedTradesman in a list and fetches that tradesman's reviews
 * in the background when the shared reviews list is empty. The list is first built without images,
 * then rebuilt with images once the fetch returns. A tap on the adapter's directions row opens a
 * maps URL, and a tap on its reviews row pushes a ReviewsListFragment. Each onCreateView stores
 * the fragment in a static field returned by getInstance.
 */
package com.telrotro.ViewControllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.telrotro.Adapters.DetailsListviewAdapter;
import com.telrotro.Network.NetworkCalls;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

public class DetailsFragment extends Fragment{

	private DetailsListviewAdapter adapter; 
	private ListView detailsList;
	private TextView navigationTitle;
	private Button settingsButton, backNavigationBtn;
	private ProgressDialog dialog;
	private View mView;

	/**
	 * Holds the fragment from the most recent onCreateView; it is null until a view has been
	 * created.
	 */
	private static DetailsFragment _instance = null;  
	
	public static DetailsFragment getInstance()
	{
		return _instance;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _instance = this;
        
        // Inflate the layout for this fragment
        // Either layout must contain every id looked up in fetchUIReferences.
        if(Constants.isComingFromMap){
        	mView = inflater.inflate(R.layout.mapdetailslayout, null);	
        } else{
        	mView = inflater.inflate(R.layout.detailslayout, null);
        }
        //set all the views of the layout
        fetchUIReferences();
        navigationTitle.setText("Details");
        backNavigationBtn.setText("Back");
        
        backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					getActivity().onBackPressed();				
			}
		});
        
        setFontsofTheScreen();
        settingsButton.setOnClickListener(new View.OnClickListener() {

    		public void onClick(View v) 
    		{
    			Intent goToNextActivity = new Intent(getActivity().getApplicationContext(), SettingsController.class);
    		    getActivity().startActivityForResult(goToNextActivity, 0);
    		}
    	});
        
        // Reviews are fetched only when the shared list is empty; otherwise the cached reviews are
        // reused and no dialog is shown.
        if(Constants.reviewsList.size() == 0)
        	startThread();
        
        // Shows the details at once without images; when a fetch was started,
        // tradesmanReviewsReturned later rebuilds the list with loadImage true.
        loadListView(false);
        return mView;
    }
	
	private void startThread()
	{
		if (NetworkCalls.isNetworkAvailable(getActivity())) {
			// The dialog is shown on the parent of the hosting activity, not on getActivity()
			// itself; the offline alert below uses the same parent.
			dialog = ProgressDialog.show(getActivity().getParent(), "Please wait...", "Loading...", true);

			// Taken here, because the fragment may be detached, and getActivity null, by the time
			// the fetch ends.
			final Activity activity = getActivity();
			new Thread(new Runnable() {

				public void run() {
					Constants.reviewsList = NetworkCalls.fetchReviews(activity, Constants.selectedTradesman);
					activity.runOnUiThread(tradesmanReviewsReturned);
				}
			}).start();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
			builder.setMessage("Please connect your device to internet.").setTitle("Internet unavailable!")
					.setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Dismissing the offline alert also navigates back, so the details
							// screen is left when reviews cannot be loaded.
							getActivity().onBackPressed();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private Runnable tradesmanReviewsReturned = new Runnable() {

		public void run() {
			dialog.dismiss();
			loadListView(true);
		}
	}; 
	
	private void setFontsofTheScreen()
	{
	    Typeface fontLight = Font.getLightFont(getActivity());
	    Typeface fontBold = Font.getBoldFont(getActivity());
	    
	    navigationTitle.setTypeface(fontBold);
	    settingsButton.setTypeface(fontLight);
	    backNavigationBtn.setTypeface(fontLight);
	}
	private void fetchUIReferences()
    {
    	this.detailsList = (ListView) mView.findViewById(R.id.detailsList);
    	this.navigationTitle = (TextView) mView.findViewById(R.id.navigationTitle);
    	this.backNavigationBtn = (Button) mView.findViewById(R.id.backNavigationButton);
    	this.settingsButton = (Button)mView.findViewById(R.id.settingsNavigationButton);
    }
	
    private void loadListView(boolean loadImage)
	{
		adapter = new DetailsListviewAdapter(getActivity(), Constants.selectedTradesman, loadImage);
		detailsList.setAdapter(adapter);

		detailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Both row positions come from the adapter; a tap on any other row does nothing.
				if(position == adapter.directionsIndex)	
				{	
					// Destination is latitude,longitude joined by a comma, e.g. 51.5 and -0.1 give
					// daddr=51.5,-0.1.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
							+ Constants.selectedTradesman.latitude + "," + Constants.selectedTradesman.longitude)));
				} else if(position == adapter.reviewsIndex)
				{
					RootFragmentActivity.addFragment(getActivity(), new ReviewsListFragment());
				}
			}
		});
	}
	
   	
	public static String getUrl(String url) {


		if (!url.startsWith("www.") && !url.startsWith("http://") && !url.startsWith("https://"))
			url = "www." + url;

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		return url;	
	}

}
