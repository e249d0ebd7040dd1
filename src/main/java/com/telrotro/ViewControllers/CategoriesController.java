/*
 * Besides listing and picking, it refetches the categories on resume when settings changed, and it
 * resolves a category chosen from a banner. Screens share state only through static fields on
 * Constants, mainly categories, selectedCategory, needToRefresh and tradesmanList. Each network
 * fetch runs on a new thread that writes its result into Constants and then posts a Runnable back
 * with runOnUiThread. That Runnable dismisses the dialog field and updates the screen, so every
 * fetch start must assign dialog before its thread begins.
 */
package com.telrotro.ViewControllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.Adapters.CategoriesListviewAdapter;
import com.telrotro.Application.ApplicationSettings;
import com.telrotro.DataObjects.Category;
import com.telrotro.Network.NetworkCalls;
import com.telrotro.R;
import com.telrotro.RootActivity;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

/**
 * Lists the categories held in Constants.categories with a search filter. Picking one fetches its
 * tradesmen and switches to the list tab.
 */
public class CategoriesController extends RootActivity {

    private Button settingsButton, backNavigationBtn;
	private ListView categoriesList;
	private TextView navigationTitle;
	private EditText search_input;
	private CategoriesListviewAdapter listViewAdapter;
	/**
	 * Shared by each fetch start and its callback: it is assigned just before a worker thread
	 * starts and dismissed in categoriesReturned or tradesmanListReturned.
	 */
	private ProgressDialog dialog;
	/**
	 * The category whose tradesmen startThread fetches; the worker thread reads it, and
	 * tradesmanListReturned reads it again for the title.
	 */
	private Category cat;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorieslayout);
        fetchUIReferences();
        navigationTitle.setText("Categories");
        setFontsofTheScreen();

        settingsButton.setOnClickListener(new View.OnClickListener() {

    		public void onClick(View v) 
    		{
    			Intent goToNextActivity = new Intent(getApplicationContext(), SettingsController.class);
    			startActivityForResult(goToNextActivity, 0);

    		}
    	});
	    backNavigationBtn.setText("Back");
	}
	
	@Override
	public void onResume ()
	{
		super.onResume();
		
		// Runs on every resume, so the adapter is rebuilt from whatever Constants.categories holds
		// now, including a list replaced while the screen was away.
		loadListView();
		
		backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TabBarController.selectTab(TabBarController.TAB_HOME_INDEX);
				
			}
		});
		
		// A refetch happens only when settings changed and this resume did not follow a
		// home-screen search. Both flags are cleared right after, so the next resume does not
		// refetch again.
		if(Constants.settingsChanged && !Constants.isSearchedFromHomeScreen)
		{
			this.refetchCategories();
		}
		Constants.isSearchedFromHomeScreen = false;
		Constants.settingsChanged = false;
		
		// Everything below runs only when the screen was reached from a banner; a plain resume
		// stops after the flags are cleared.
		if(ApplicationSettings.getInstance()
				.fromBanner())
		{
			// The banner path looks up the stored category id without regard to case. If no id
			// matches, cat stays null and the fetch finds no tradesman.
			cat = null;
			for(int i = 0; i < Constants.categories.size(); i++)
			{
				Category category = Constants.categories.get(i);
				if(category.categoryId.equalsIgnoreCase(ApplicationSettings.getInstance()
						.selectedCategoryID()))
				{
					cat = category;
					break;
				}
			}
			
			// needToRefresh is false only when the chosen id equals the current selection's id.
			// Having no current selection, or no matching category, counts as a change.
			if(cat != null && Constants.selectedCategory != null)
			{
				if(cat.categoryId.equals(Constants.selectedCategory.categoryId))
				{
					Constants.needToRefresh = false;
				}else
					Constants.needToRefresh = true;
			}else
			{
				Constants.needToRefresh = true;
			}
			
			Constants.selectedCategory = cat;
			
			if(!Constants.needToRefresh)
			{
				if(ApplicationSettings.getInstance()
						.fromBanner())
				{
					dialog = ProgressDialog.show(this, "Please wait...", "Loading...", true);
					startThread();
				}else
				{
					ListFragmentActivity.stackToClear(CategoriesController.this);
					MapFragmentActivity.stackToClear(CategoriesController.this);
				}
			}else
			{
				// A changed category needs a network. Without one, a non-cancelable alert with a
				// single Ok button appears, while selectedCategory already holds the new value set
				// above.
				if(NetworkCalls.isNetworkAvailable(this))
				{
					dialog = ProgressDialog.show(this, "Please wait...", "Loading...", true);				
					startThread();
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Please connect your device to internet.").setTitle("Internet unavailable!")
							.setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			
		}
	}
	
	
	/**
	 * Picks the category source by Constants.isCurrentLocation: the device location or the stored
	 * postcode. The progress dialog is shown before either thread starts, so categoriesReturned
	 * has a dialog to dismiss.
	 */
	private void refetchCategories()
	{
		if(NetworkCalls.isNetworkAvailable(this))
		{
			dialog = ProgressDialog.show(this, "Please wait...", "Loading...", true);
			
			if(Constants.isCurrentLocation)
				startCurrentLocationThread(this);
			else
				startThreadZipCode(this);
		}else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please connect your device to internet.").setTitle("Internet unavailable!")
					.setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	
	private void startCurrentLocationThread(final Context context)
	{
		// clearPreviousSearch runs on the UI thread before the fetch; its flag is true on this
		// location path and false on the postcode path.
		HomeController.clearPreviousSearch(context, true);		
		new Thread(new Runnable() {

			public void run() {
				Constants.categories = NetworkCalls.fetchCategoriesByCurrentLocation(CategoriesController.this);
				runOnUiThread(categoriesReturned);
			}
		}).start();		
	}
	
	private void startThreadZipCode(final Context context)
	{
		// Read on the UI thread into a final local before the worker starts, so a later change to
		// Constants.postCode does not affect this fetch.
		final String postCode = Constants.postCode;
		HomeController.clearPreviousSearch(context, false);		
		new Thread(new Runnable() {

			public void run() {
				Constants.categories = NetworkCalls.fetchCategoriesByZipCode(postCode, CategoriesController.this);
				runOnUiThread(categoriesReturned);
			}
		}).start();
	}

/**
 * Posted to the UI thread after either category fetch; it closes the progress dialog and rebuilds
 * the list from the new Constants.categories.
 */
private Runnable categoriesReturned = new Runnable() {

	@Override
	public void run() {
		dialog.dismiss();
		loadListView();
	}
};

	private void setFontsofTheScreen()
	{
	    Typeface fontLight = Font.getLightFont(this);
	    Typeface fontNormal = Font.getNormalFont(this);
	    navigationTitle.setTypeface(fontNormal);
	    settingsButton.setTypeface(fontLight);
	    backNavigationBtn.setTypeface(fontLight);
	}
	
    private void loadListView()
	{
    	categoriesList.setTextFilterEnabled(true);
		
		search_input.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// On a deletion count is smaller than before; for example "pl" to "p" gives before
				// 1 and count 0. In that case resetData runs on the adapter before the new filter
				// text is applied.
				if (count < before) {
					listViewAdapter.resetData();
				}

				listViewAdapter.getFilter().filter(s);
			} 

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		
		// The adapter wraps Constants.categories as it is at this moment; the item click handler
		// reads categories back through getCategory on this adapter.
		listViewAdapter = new CategoriesListviewAdapter(this, R.layout.categoriesrow, Constants.categories);
		categoriesList.setAdapter(listViewAdapter);
		
		categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Constants.hideKeyboard(CategoriesController.this, search_input);
				// This uses the same change test as the banner path in onResume. Selecting the
				// same category again skips the network and goes straight to the list tab.
				cat = listViewAdapter.getCategory(position);
				
				if(Constants.selectedCategory != null)
				{
					if(cat.categoryId.equals(Constants.selectedCategory.categoryId))
					{
						Constants.needToRefresh = false;
					}else
						Constants.needToRefresh = true;
				}else
				{
					Constants.needToRefresh = true;
				}
				
				Constants.selectedCategory = cat;
				
				// Reselecting the current category skips the network and opens the list tab; both
				// branches select the same tab, and the banner branch also clears fromBanner.
				if(!Constants.needToRefresh)
				{
					if(!ApplicationSettings.getInstance().fromBanner())
					{
						TabBarController.selectTab(TabBarController.TAB_LIST_INDEX);
					}else
					{
						TabBarController.selectTab(TabBarController.TAB_LIST_INDEX);
						ApplicationSettings.getInstance().setFromBanner(false);
					}
				}else
				{
					// Same offline handling as in onResume: the new selection stays stored even
					// though no fetch runs.
					if(NetworkCalls.isNetworkAvailable(CategoriesController.this))
					{
						dialog = ProgressDialog.show(CategoriesController.this, "Please wait...", "Loading...", true);				
						startThread();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(CategoriesController.this);
						builder.setMessage("Please connect your device to internet.").setTitle("Internet unavailable!")
							   .setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		});
		
	}
    
    private void fetchUIReferences()
    {
    	this.search_input = (EditText)findViewById(R.id.search_input);
    	this.categoriesList = (ListView) findViewById(R.id.categoriesList);
    	this.navigationTitle = (TextView) findViewById(R.id.navigationTitle);
    	this.backNavigationBtn = (Button) findViewById(R.id.backNavigationButton);
    	this.settingsButton = (Button)findViewById(R.id.settingsNavigationButton);
    }
	
	
	private void startThread()
	{	
		// Nulled before the worker starts, so until tradesmanListReturned runs the shared list
		// reads as null rather than the previous category's tradesmen.
		Constants.tradesmanList = null;
			
			new Thread(new Runnable() {
				
				public void run() {					
					// Runs off the UI thread. The result is passed to tradesmanListReturned
					// through runOnUiThread because that code shows dialogs and switches tabs.
					Constants.tradesmanList = NetworkCalls.fetchTradesmanList(CategoriesController.this, cat);
					runOnUiThread(tradesmanListReturned);
				}
			}).start();
		}
	
	private Runnable tradesmanListReturned = new Runnable() {
		
		public void run() {
			dialog.dismiss();	
			
			// A non-empty result stores the category name, clears the list and map fragment
			// stacks, and opens the list tab. An empty result shows an alert and stays on this
			// screen.
			if(Constants.tradesmanList.size() > 0)
			{
				//set the category title
				Constants.selectedCategoryTitle = cat.categoryName;
				ListFragmentActivity.stackToClear(CategoriesController.this);
				MapFragmentActivity.stackToClear(CategoriesController.this);
				
				if(!ApplicationSettings.getInstance().fromBanner())
		        	TabBarController.selectTab(TabBarController.TAB_LIST_INDEX);
		        else
		        {
		        	TabBarController.selectTab(TabBarController.TAB_LIST_INDEX);
		        	ApplicationSettings.getInstance().setFromBanner(false);
		        }
			}else
			{
				// fromBanner is cleared on both outcomes of a finished fetch, so a later onResume
				// does not repeat the banner lookup.
				ApplicationSettings.getInstance().setFromBanner(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(CategoriesController.this);
				builder.setMessage("No tradesman found for the selected category.").setCancelable(false)
						.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	
	
	
	/**
	 * The hardware back key behaves like the Back button and selects the Home tab.
	 */
	@Override
    public void onBackPressed()
	{
		backNavigationBtn.performClick();    	
	}
}
