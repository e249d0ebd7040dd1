/*
 * Runs the home screen: a swipeable banner pager, a current-location button and a define-location
 * button that slides up a postcode bar. A banner tap, the current-location button or the postcode
 * Done button each reset the shared search state in Constants through clearPreviousSearch. Each
 * then fetches categories on a background thread into Constants.categories and posts a result
 * Runnable to the UI thread. That Runnable dismisses the shared progress dialog and either shows
 * an alert or moves to the Category tab. On API 16 and above a Timer advances the banner pager
 * every five seconds through the shared page counter.
 */
package com.telrotro.ViewControllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrotro.Application.ApplicationSettings;
import com.telrotro.CustomViews.ImageViewPager.ImageAdapter;
import com.telrotro.CustomViews.ImageViewPager.ImageAdapterViewClickListener;
import com.telrotro.CustomViews.ImageViewPager.ImageViewPager;
import com.telrotro.DataObjects.Category;
import com.telrotro.Network.NetworkCalls;
import com.telrotro.R;
import com.telrotro.RootActivity;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;
import com.telrotro.Utilities.ImageCache;
import com.telrotro.Utilities.ImageUtils;
import com.telrotro.Utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/* HomeController is the first screen of the app.
 * This screen displays banner images and two buttons; pressing the define-location button shows a text field for the postcode and a done button.
 * If a banner image is clicked and internet is available, tradesmen of that category are searched for the current location.
 */

public class HomeController extends RootActivity implements ImageAdapterViewClickListener{
    private TextView navigationTitle;
    /**
     * The one progress dialog shared by every search path. Each new search dismisses a showing one
     * before replacing it, onPause dismisses it, and both result Runnables dismiss it when the
     * fetch ends.
     */
    private ProgressDialog dialog;
    /**
     * Assigned only in startAutoBannerSwitching, which runs only on API 16 and above, so it stays
     * null on older devices; onDestroy checks for that.
     */
    private Timer timer;
	private Button btnCurrentLoc , btnDefineLoc, done;
	private LinearLayout layoutBottom;
	public Button cancel;
	private EditText zipcodeField;
	private Button settingsButton;
	private Context mContext;
	private TextView enterZipcode;
    /**
     * Index of the next page the auto slide will show. It is read and written only inside the
     * Runnable posted to the UI thread, so every update happens on the main thread. It wraps to 0
     * when it reaches the page count.
     */
    private int page=0;
	
	/* Called when home controller resumes.
	 * 
	 */
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so the location refresh happens each time the user comes back to
		// this tab, not only on first creation.
		TabBarController.refreshLocation();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // Dismissing on pause keeps the progress dialog from staying attached to a window that is
	    // no longer in front.
	    if (dialog != null && dialog.isShowing()) {
	        dialog.dismiss();
	    }
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The banner timer would otherwise run on, and hold this activity, after it is gone.
	    if (timer != null) {
	        timer.cancel();
	    }
	}
	
	
	private static final String IMAGE_CACHE_DIR = "banners";
    private ImageCache mImageCache;

    protected Resources mResources;
    
    /* Called when the home controller is first created.
     * 
     */
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelayout);
		
		mContext = this;
		// fetchUIReferences must run first because setClickhandlers and setFontsofTheScreen
		// dereference the fields it fills; in another order both would throw NullPointerException.
		fetchUIReferences();
		setClickhandlers();
		setFontsofTheScreen();
		
		header_image = (ImageView) findViewById(R.id.header_image);
		header_title = (TextView) findViewById(R.id.header_title);
		
		// The display width in pixels becomes the banner width, so each pager page spans the whole
		// screen.
		final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		final DisplayMetrics dm = new DisplayMetrics();
		defaultDisplay.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		banner_scroll_view = (ScrollView)findViewById(R.id.banner_scroll_view);
		
		banner_container = (LinearLayout) findViewById(R.id.banner_container);
		
		// Created as 0 by 0 and filled in below. The same params object sizes both the pager
		// inside its wrapper and the wrapper inside banner_container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
		
		List<String> imageUrls = new ArrayList<String>();
		
		BitmapDrawable img = ImageUtils.getBitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.slider_main), getResources());
		
		params.width = screenWidth;
		// Phones and tablets get different fixed heights in dp, converted to pixels for the
		// current display.
		if (!Utilities.isTablet(this))
			params.height = Utilities.convertDensityToPixels(getBaseContext(), 410);
		else
			params.height = Utilities.convertDensityToPixels(getBaseContext(), 1050);
		
		// The main slider image is always added. Below API 16 it is the only page, so banner
		// positions 1 to 4 never exist there and imageClicked only ever sees position 0.
		bannerImages.add(img);
		
		// The four category images are added in this order, giving positions 1 to 4. That order
		// must match the switch cases in onPageScrolled and imageClicked, or the captions and
		// searches would point at the wrong image.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		img = ImageUtils.getBitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.slider_builder), getResources());
		bannerImages.add(img);
		img = ImageUtils.getBitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.slider_electrician), getResources());
		bannerImages.add(img);
		img = ImageUtils.getBitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.slider_plumber), getResources());
		bannerImages.add(img);
		img = ImageUtils.getBitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.slider_joiner), getResources());
		bannerImages.add(img);
		}
		
		
		RelativeLayout swipeViewContainer = new RelativeLayout(mContext);
		// The adapter is given this activity, which implements ImageAdapterViewClickListener, and
		// the filled bannerImages list; imageUrls stays empty.
		ImageViewPager bannerPager = new ImageViewPager(this, null);
		ImageAdapter bannerAdapter = new ImageAdapter(mContext, this, null,bannerImages,imageUrls, 1);
		
		
		swipeViewContainer.addView(bannerPager, params);
		bannerPager.setAdapter(bannerAdapter);

		
		banner_container.addView(swipeViewContainer, params);
		
    	// The header is updated in onPageScrolled, which fires repeatedly during a swipe with the
    	// position of the left-most visible page, not only once a page settles. Position 0 hides
    	// the header; positions 1 to 4 show it with their own caption.
    	bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
					switch (position) {
					case 0:
						header_image.setVisibility(View.GONE);
						header_title.setVisibility(View.GONE);
						break;
					case 1:
						header_image.setVisibility(View.VISIBLE);
						header_title.setVisibility(View.VISIBLE);
						header_title.setText("Need a Builder?");
						break;
					case 2:
						header_image.setVisibility(View.VISIBLE);
						header_title.setVisibility(View.VISIBLE);
						header_title.setText("Need an Electrician?");
						break;
					case 3:
						header_image.setVisibility(View.VISIBLE);
						header_title.setVisibility(View.VISIBLE);
						header_title.setText("Need a Plumber?");
						break;
					case 4:
						header_image.setVisibility(View.VISIBLE);
						header_title.setVisibility(View.VISIBLE);
						header_title.setText("Need a Joiner?");
						break;
					default:
						break;
					}
					
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    	
    	
    	// Auto slide starts only when the four extra banners exist: every 5 seconds over
    	// bannerImages.size() pages, which is 5 here.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		/** Auto slide start for banner */
    		startAutoBannerSwitching(5, bannerPager, bannerImages.size());
    	}

	}
	
	/* Starts a timer that moves the banner pager to the next page every timeInSec seconds.
	 * @bannerPager contains the pages of banner images.
	 */
	
	 public void startAutoBannerSwitching(final int timeInSec,final ImageViewPager bannerPager, final int size){
	         timer = new Timer();
	         // Both the first delay and the period are timeInSec * 1000 milliseconds. With 5 the
	         // first tick comes after 5000 ms and then every 5000 ms after that.
	         timer.scheduleAtFixedRate(new RemindTask(bannerPager,size), timeInSec * 1000, timeInSec * 1000);
	         
	    }

	    /**
	     * Runs on the Timer's own thread. That is why it posts the pager change to the UI thread
	     * instead of touching the view directly.
	     */
	    class RemindTask extends TimerTask {
	    	ImageViewPager pager;
	    	int pages;
	    	
	    	public RemindTask(ImageViewPager pager, int pages){
	    		this.pager=pager;
	    		this.pages=pages;
	    	}
	    	
	        @Override
	        public void run() {
	            try{

	                HomeController.this.runOnUiThread(new Runnable() {
	                    public void run() { 
	                    	// Trace with pages = 5 and page starting at 0: ticks show items 0, 1,
	                    	// 2, 3, 4, then page equals 5, resets to 0 and the cycle repeats. A
	                    	// manual swipe does not change page, so the next tick jumps back to
	                    	// the counter's position.
	                    	if (page==pages){
	                    		page = 0;
	                    	}
	                    	
	                        pager.setCurrentItem(page);
	                        
	                        
	                        page++;
	                    }
	                });
	            }
	            catch(Exception e){
	              e.printStackTrace();
	            }
	        }
	    }
	    
	    /* Handles clicks on the banner images.
	     * Each banner position starts a current-location search for its category.
	     */
	    	public void imageClicked(int position, String imageURL) {

			   // Position 0, the main banner, does nothing. Positions 1 to 4 follow the same steps
			   // and differ only in the category ID and name they store. Unlike the
			   // current-location button, they start a new search without asking to confirm losing
			   // a previous one.
			   switch(position){
			   case 0:
				   break;
			  	   case 1:
			  		   if (NetworkCalls.isNetworkAvailable(this)){
			  			 if (dialog != null && dialog.isShowing()) {
			  			        dialog.dismiss();
			  			    }
			  				dialog = ProgressDialog.show(this, "Finding your location", "Please wait...", true);
		
					        Constants.disableTabs(this);
			  				// These ApplicationSettings values are written before
			  				// startCurrentLocationThread runs. clearPreviousSearch resets only
			  				// Constants fields, so these values survive it.
			  				ApplicationSettings.getInstance().setFromBanner(true);
			  				ApplicationSettings.getInstance().setSelectedCategoryID("156");
			  				ApplicationSettings.getInstance().setSelectedCategoryName("Builders");

			  				startCurrentLocationThread(this);
			  			}
			  			else{
			  				// With no network nothing is changed: no dialog, no tab lock, no
			  				// cleared search. Only a non-cancelable alert with a single Ok button
			  				// appears.
			  				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  				builder.setMessage("Please connect your device to internet.")
			  				       .setTitle("Internet unavailable!")
			  				       .setCancelable(false)
			  				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			  				           public void onClick(DialogInterface dialog, int id) {
			  				                dialog.cancel();
			  				           }
			  				       });
			  				AlertDialog alert = builder.create();
			  				alert.show();
			  			}
			  	       break;
			  	   case 2:
			  		   if (NetworkCalls.isNetworkAvailable(this)){
			  			 if (dialog != null && dialog.isShowing()) {
			  			        dialog.dismiss();
			  			    }
			  				dialog = ProgressDialog.show(this, "Finding your location", "Please wait...", true);
		
					        Constants.disableTabs(this);
			  				ApplicationSettings.getInstance().setFromBanner(true);
			  				ApplicationSettings.getInstance().setSelectedCategoryID("155");
			  				ApplicationSettings.getInstance().setSelectedCategoryName("Electricians");

			  				startCurrentLocationThread(this);
			  			}
			  			else{
			  				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  				builder.setMessage("Please connect your device to internet.")
			  				       .setTitle("Internet unavailable!")
			  				       .setCancelable(false)
			  				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			  				           public void onClick(DialogInterface dialog, int id) {
			  				                dialog.cancel();
			  				           }
			  				       });
			  				AlertDialog alert = builder.create();
			  				alert.show();
			  			}
			  	       break;
			  	   case 3:
			  		   if (NetworkCalls.isNetworkAvailable(this)){
			  			 if (dialog != null && dialog.isShowing()) {
			  			        dialog.dismiss();
			  			    }
			  				dialog = ProgressDialog.show(this, "Finding your location", "Please wait...", true);
		
					        Constants.disableTabs(this);
					        ApplicationSettings.getInstance().setFromBanner(true);
					        ApplicationSettings.getInstance().setSelectedCategoryID("154");
					        ApplicationSettings.getInstance().setSelectedCategoryName("Plumbers");

			  				startCurrentLocationThread(this);

			  			}
			  			else{
			  				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  				builder.setMessage("Please connect your device to internet.")
			  				       .setTitle("Internet unavailable!")
			  				       .setCancelable(false)
			  				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			  				           public void onClick(DialogInterface dialog, int id) {
			  				                dialog.cancel();
			  				           }
			  				       });
			  				AlertDialog alert = builder.create();
			  				alert.show();
			  			}
			  	       break;
			  	   case 4:
			  		   if (NetworkCalls.isNetworkAvailable(this)){
			  			 if (dialog != null && dialog.isShowing()) {
			  			        dialog.dismiss();
			  			    }
			  				dialog = ProgressDialog.show(this, "Finding your location", "Please wait...", true);
		
					        Constants.disableTabs(this);
					        ApplicationSettings.getInstance().setFromBanner(true);
					        ApplicationSettings.getInstance().setSelectedCategoryID("458");
					        ApplicationSettings.getInstance().setSelectedCategoryName("Joiners");

			  				startCurrentLocationThread(this);
			  				
			  			}
			  			else{
			  				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  				builder.setMessage("Please connect your device to internet.")
			  				       .setTitle("Internet unavailable!")
			  				       .setCancelable(false)
			  				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			  				           public void onClick(DialogInterface dialog, int id) {
			  				                dialog.cancel();
			  				           }
			  				       });
			  				AlertDialog alert = builder.create();
			  				alert.show();
			  			}
			  	       break;
			   }

	    	}
	    

	/**
	 * Sets different fonts for all the elements;
	 */
	private void setFontsofTheScreen(){
		Typeface lightFont = Font.getLightFont(this);
		Typeface normalFont = Font.getNormalFont(this);
		Typeface boldFont = Font.getBoldFont(this);
		
		navigationTitle.setTypeface(boldFont);
		settingsButton.setTypeface(lightFont);
		btnCurrentLoc.setTypeface(normalFont);
		btnDefineLoc.setTypeface(normalFont);
		cancel.setTypeface(normalFont);
		done.setTypeface(normalFont);
		enterZipcode.setTypeface(normalFont);
		zipcodeField.setTypeface(normalFont);
		
	}
	
	/**
	 * Sets click handlers (OnClickListeners) on all the buttons depending upon the network availability.
	 */
	private void setClickhandlers(){
		
		// Opened with request code 0, which is the code onActivityResult checks when the user
		// returns from settings.
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goToNextActivity = new Intent(getApplicationContext(), SettingsController.class);
			    startActivityForResult(goToNextActivity, 0);
			}
		});
		
		btnDefineLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bar is animated and made visible first. The location buttons are hidden only
				// 300 ms later, so they stay on screen while the slide-up begins.
				Animation slideUpIn = AnimationUtils.loadAnimation(HomeController.this, R.anim.homebottombar_slideup);
				layoutBottom.startAnimation(slideUpIn);
				layoutBottom.setVisibility(View.VISIBLE);
				// New params replace any ALIGN_PARENT_TOP rule set by onConfigurationChanged,
				// pinning the bar to the bottom again each time it opens.
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutBottom.setLayoutParams(relativeParams);
				zipcodeField.clearFocus();
				
				layoutBottom.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						btnCurrentLoc.setVisibility(View.GONE);
						btnDefineLoc.setVisibility(View.GONE);
						
					}
				}, 300);
			}
		});
		
		cancel.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel reverses the open: the buttons come back at once, and the bar is set to
				// GONE only after 300 ms, so the slide-down animation plays on a view that is
				// still visible.
				Constants.hideKeyboard(mContext, zipcodeField);
				Animation slideUpIn = AnimationUtils.loadAnimation(HomeController.this, R.anim.homebottombar_slidedown);
				layoutBottom.startAnimation(slideUpIn);
				btnCurrentLoc.setVisibility(View.VISIBLE);
				btnDefineLoc.setVisibility(View.VISIBLE);
				
				layoutBottom.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						layoutBottom.setVisibility(View.GONE);
						RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutBottom.setLayoutParams(relativeParams);
						zipcodeField.clearFocus();
						
						Constants.hideKeyboard(HomeController.this, zipcodeField);
					}
				}, 300);
				
				
			}
		});
		
		zipcodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		
		zipcodeField.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key code is checked, not the action, so both the key-down and key-up
				// events for Enter reach this branch. Returning false lets the EditText still
				// handle the key.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					
					Constants.hideKeyboard(HomeController.this, zipcodeField);
					
					layoutBottom.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							zipcodeField.clearFocus();
							
						}
					}, 300);
				}
				
				return false;
			}
		});
		
		done.setOnClickListener( new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				Constants.hideKeyboard(mContext, zipcodeField);
				
				// Spaces are removed only for the empty check, so input of only spaces, such as "
				// ", becomes "" and is rejected. startThread reads the field text again itself, so
				// the postcode it sends keeps any spaces the user typed.
				String zipcode = zipcodeField.getText().toString();
				
				if( zipcode != null)
					zipcode = zipcode.replace(" ", "");
				
				if (zipcode.equals("")) {
					// not allow to proceed

					AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
					builder.setMessage("Please enter postcode.")
					       .setCancelable(false)
					       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
					
					return;
				}
				// An earlier search counts as present only when the category list is non-empty and
				// its first entry is not a dummy. Only then is the user asked to confirm, because
				// a new search goes through clearPreviousSearch and discards it.
				if (Constants.categories != null 
						&& Constants.categories.size() > 0
						&& !Constants.categories.get(0).isDummy) {
					// Inside the Yes handler, dialog_ is the confirmation alert, while dialog is
					// the activity's progress-dialog field that is replaced before startThread.
					if (NetworkCalls.isNetworkAvailable(HomeController.this)){
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("You will lose your previous search. Do you want to continue?")
						       .setCancelable(false)
						       .setNegativeButton("No",new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       })
						       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog_, int id) {
					            	   if (dialog != null && dialog.isShowing()) {
									        dialog.dismiss();
									    }
									   
										dialog = ProgressDialog.show(HomeController.this, "Validating Postcode", "Please wait...", true);
								        Constants.disableTabs(HomeController.this);
								        startThread(HomeController.this);
					               }
					           });
						AlertDialog alert = builder.create();
						alert.show();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("Please connect your device to internet.")
						       .setTitle("Internet unavailable!")
						       .setCancelable(false)
						       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					// With no earlier search to lose, the postcode search starts without
					// confirmation.
					if (NetworkCalls.isNetworkAvailable(HomeController.this)){
						if (dialog != null && dialog.isShowing()) {
					        dialog.dismiss();
					    }
						dialog = ProgressDialog.show(HomeController.this, "Validating Postcode", "Please wait...", true);
						Constants.disableTabs(HomeController.this);
						startThread(HomeController.this);
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("Please connect your device to internet.")
						       .setTitle("Internet unavailable!")
						       .setCancelable(false)
						       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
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
		
		btnCurrentLoc.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// The same earlier-search test as the Done button. Here it guards a
				// current-location search, which also goes through clearPreviousSearch.
				if (Constants.categories != null 
						&& Constants.categories.size() > 0
						&& !Constants.categories.get(0).isDummy) {
					if (NetworkCalls.isNetworkAvailable(HomeController.this)){
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("You will lose your previous search. Do you want to continue?")
						       .setCancelable(false)
						       .setNegativeButton("No",new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       })
						       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog_, int id) {
					                	// This Yes handler cancels the alert but does not dismiss
					                	// a progress dialog that is already showing before it
					                	// assigns a new one. The no-earlier-search branch below
					                	// does dismiss it.
					                	dialog_.cancel();
										dialog = ProgressDialog.show(HomeController.this, "Finding your location", "Please wait...", true);
								        Constants.disableTabs(HomeController.this);
								        startCurrentLocationThread(HomeController.this);
					               }
					           });
						AlertDialog alert = builder.create();
						alert.show();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("Please connect your device to internet.")
						       .setTitle("Internet unavailable!")
						       .setCancelable(false)
						       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					if (NetworkCalls.isNetworkAvailable(HomeController.this)){
						if (dialog != null && dialog.isShowing()) {
					        dialog.dismiss();
					    }
						dialog = ProgressDialog.show(HomeController.this, "Finding your location", "Please wait...", true);
						Constants.disableTabs(HomeController.this);
						startCurrentLocationThread(HomeController.this);
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
						builder.setMessage("Please connect your device to internet.")
						       .setTitle("Internet unavailable!")
						       .setCancelable(false)
						       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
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
	
	/**
	 * Clears all the previous values stored in the constant class.
	 * @param context
	 * @param isCurrentLocation
	 */
	public static void clearPreviousSearch(Context context, boolean isCurrentLocation) {
		// Writes only static Constants fields, so any caller with a Context can reset the search.
		// The flag passed in records whether the new search is by current location or by postcode.
		// settingsChanged is reset to false, so onActivityResult will not react until settings
		// change again.
		Constants.isSearchedFromHomeScreen = true;
		Constants.categories = null;
		Constants.tradesmanList = null;
		Constants.isComingFromMap = false;
		Constants.selectedCategory = null;
		Constants.selectedCategoryTitle = null;
		Constants.selectedTradesman = null;
		Constants.settingsChanged = false;
		Constants.needToRefresh = true;
		Constants.isCurrentLocation = isCurrentLocation;
		Constants.address = null;
		
		// Both the list and map stacks are cleared, so neither screen keeps showing results from
		// the search that was just discarded.
		ListFragmentActivity.stackToClear(context);
		MapFragmentActivity.stackToClear(context);
	}

	/**
	 * Handles the result of the postcode fetch, which has three outcomes. A null or empty list
	 * shows "no category". A first entry flagged isDummy means the postcode was rejected. Anything
	 * else clears the list and map stacks, enables tabs and moves to the Category tab. dialog needs
	 * no null check here because every caller of startThread assigns it first.
	 */
	private Runnable categoriesReturned = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();
			// A finished screen shows no alert and moves no tab.
			if (isFinishing())
				return;
			
			// The test is null or empty first, then the dummy flag of entry 0, so get(0) is
			// reached only on a non-empty list.
			if (Constants.categories != null && Constants.categories.size() > 0) {
				Category category = Constants.categories.get(0);
				if (category.isDummy) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
					builder.setMessage("Invalid postcode entered. Please check postcode and try again. Thank you.")
					       .setCancelable(false)
					       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
					ListFragmentActivity.stackToClear(HomeController.this);
					MapFragmentActivity.stackToClear(HomeController.this);
					
					// The keyboard is hidden only on this postcode path. The current-location
					// counterpart has no text field in play.
					Constants.hideKeyboard(HomeController.this, zipcodeField);
					Constants.enableTabs(HomeController.this);
					Constants.movetoTab(HomeController.this, TabBarController.TAB_CATEGORY_INDEX);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
				builder.setMessage("No category found for the entered postcode.")
				       .setCancelable(false)
				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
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
	 * The current-location counterpart of categoriesReturned, with the same three outcomes. It
	 * checks dialog for null before dismissing it. A dummy first entry leads to the GPS alert
	 * instead of an invalid-postcode message.
	 */
	private Runnable categoriesCurrentLocationReturned = new Runnable() {
		@Override
		public void run() {
			if (dialog != null && dialog.isShowing()) {
		        dialog.dismiss();
		    }
			if (isFinishing())
				return;
			if (Constants.categories != null && Constants.categories.size() > 0) {
				Category category = Constants.categories.get(0);
				if (category.isDummy) {
					showGPSAlert();
				}
				else {
					ListFragmentActivity.stackToClear(HomeController.this);
					MapFragmentActivity.stackToClear(HomeController.this);
					
					Constants.enableTabs(HomeController.this);
					Constants.movetoTab(HomeController.this, TabBarController.TAB_CATEGORY_INDEX);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeController.this);
				builder.setMessage("No category found for your current location.")
				       .setCancelable(false)
				       .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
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
	 * Initializes category from the home screen.
	 * @param context
	 */
	private void startThread(Context context) {
		// Clearing first sets Constants.categories to null, so nothing reads the old list while
		// the fetch runs. The postcode is read here on the UI thread, before the worker starts,
		// because views should only be touched on the main thread.
		clearPreviousSearch(context, false);

		final String postCode = zipcodeField.getText().toString();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The fetched list is written to the shared static field on the worker thread.
				// categoriesReturned reads that field only after runOnUiThread hands control back
				// to the main thread.
				Constants.categories = NetworkCalls.fetchCategoriesByZipCode(postCode, HomeController.this);
				
                   runOnUiThread(categoriesReturned);
			}
		}).start();
	}
	
	/**
	 * Initializes category from the home screen from current location
	 * @param context
	 */
	private void startCurrentLocationThread(Context context){
		// Passing true records in Constants.isCurrentLocation that this search is by device
		// location.
		clearPreviousSearch(context, true);

		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Same hand-off as startThread: the static field is written on the worker thread
				// and read by the posted Runnable on the main thread.
				Constants.categories = NetworkCalls.fetchCategoriesByCurrentLocation(HomeController.this);
				runOnUiThread(categoriesCurrentLocationReturned);
			}
		}).start();

	}
	
	protected ImageView header_image;
	protected TextView header_title;
	protected ScrollView banner_scroll_view;
	protected LinearLayout banner_container;

	/**
	 * Filled in onCreate; its order defines the pager positions that the header switch and
	 * imageClicked depend on.
	 */
	private List<BitmapDrawable> bannerImages = new ArrayList<BitmapDrawable>();
	private String[] bannerCaptions =  { "Need a Tradesman?", "Need a Builder?", "Need an Electrician?", "Need a Plumber?", "Need a Joiner?" };

    /**
     * Fetches UI references for the buttons and regular text UI elements.
     */
	private void fetchUIReferences() {
		// fetches references for all UI elements.
		
		btnCurrentLoc   = (Button)findViewById(R.id.currentLocation);
		btnDefineLoc    = (Button)findViewById(R.id.defineLocation);
		layoutBottom    = (LinearLayout)findViewById(R.id.homebottomlayer);
		cancel          = (Button)findViewById(R.id.cancel);
		done            = (Button)findViewById(R.id.done);
		zipcodeField    = (EditText)findViewById(R.id.zipcode);
		navigationTitle = (TextView)findViewById(R.id.navigationTitle);
		settingsButton  = (Button)findViewById(R.id.settingsNavigationButton);
		enterZipcode    = (TextView)findViewById(R.id.enterZipcode);
		
	}
	
	/**
	 * Android calls this only for configuration changes the activity declares it handles; for any
	 * other change the activity is recreated instead.
	 */
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("KEYBOARD", "HIDDEN");
	    super.onConfigurationChanged(newConfig);
	    
	    
	    // When a hardware keyboard is exposed, the bar is aligned to the top of the screen. When
	    // the keyboard is hidden again, it is aligned to the bottom. addRule changes the bar's
	    // current params in place, and a verb of 0 drops the other edge's rule.
	    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
	    {    
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutBottom.getLayoutParams();
	    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	layoutBottom.setLayoutParams(params);
	    }
	    else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) 
	    {
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutBottom.getLayoutParams();
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	layoutBottom.setLayoutParams(params);
	    }
	}

	/* On return from the settings screen, if the settings changed while a search is active,
	 * the list and map stacks are cleared and the Category tab is selected.
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 is the one used when opening SettingsController. The Category tab is
		// selected only when the settings changed and a search already has categories.
		if (requestCode == 0 && Constants.settingsChanged) {
			if (Constants.categories != null && Constants.categories.size() > 0) {
				ListFragmentActivity.stackToClear(HomeController.this);
				MapFragmentActivity.stackToClear(HomeController.this);
				
				// Unlike the result Runnables, this path selects the tab through
				// TabBarController.selectTab and does not call Constants.enableTabs.
				TabBarController.selectTab(TabBarController.TAB_CATEGORY_INDEX);
			}
		}
	}

    public void showGPSAlert()
    {
    	// Built on mContext, which onCreate sets to this activity, so the alert and the Settings
    	// intent both use the activity context.
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
    	alertDialog.setTitle("GPS not enabled");
    	alertDialog.setMessage("You can turn Location Services ON by tapping on 'Settings'");
    	alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog,int which) {
    		// Opens the system location-source settings screen. Nothing is retried on return, so
    		// the user has to start the search again afterwards.
    		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    		mContext.startActivity(intent);

    	}
    	});

    	alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    	}
    	});
    	alertDialog.show();
    	
    }
	    
    
}
