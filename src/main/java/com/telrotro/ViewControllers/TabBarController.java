/*
 * Builds the app's six tabs in onCreate, each backed by an activity, and selects Home. The TabHost
 * and a GPSTracker are kept in static fields so other classes can switch tabs with selectTab and
 * read or refresh the location through static methods; until onCreate has run, those guarded calls
 * do nothing or return null. The Category and Locate tabs are enabled only when
 * Constants.categories has a non-dummy first entry, and the List tab is hidden.
 */
package com.telrotro.ViewControllers;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;
import com.telrotro.StaticData.GPSTracker;

public class TabBarController extends TabActivity implements View.OnClickListener {

	private static final String TAB_HOME_TAG = "home";
	private static final String TAB_ADVERTISE_TAG = "advertise";
	private static final String TAB_INFO_TAG = "info";
	private static final String TAB_LIST_TAG = "list";
	private static final String TAB_LOCATE_TAG = "locate";
	private static final String TAB_CATEGORY_TAG = "category";
	
	/**
	 * These indices must match the order of the addTab calls in onCreate; for example, Locate is
	 * the fourth tab added, so it is index 3.
	 */
	public static final int TAB_HOME_INDEX = 0;
	public static final int TAB_CATEGORY_INDEX = 1;
	public static final int TAB_LIST_INDEX = 2;
	public static final int TAB_LOCATE_INDEX = 3;
	public static final int TAB_ADVERTISE_INDEX = 4;
	public static final int TAB_INFO_INDEX = 5;
	
	/** The tab host */
	private static TabHost tabHost;
	private Context mContext;
	
	/**
	 * Static so the static location methods can reach it; it is replaced with a new tracker each
	 * time onCreate runs.
	 */
	static private GPSTracker gpsTracker = null;


	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listtab);
		
		// Must be set before any prepareTabView call, because that method loads the tab font
		// through mContext.
		mContext = this;
		
		gpsTracker = new GPSTracker(this);
		
		Resources res = getResources();
		tabHost = getTabHost();
		// The local activity manager is required because each tab's content is given as an
		// activity intent.
		tabHost.setup(getLocalActivityManager()); // Must be called before
													// addTab()
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass(this, HomeController.class);
		spec = tabHost
				.newTabSpec(TAB_HOME_TAG)
				.setIndicator(
						prepareTabView(this, "Home",
								res.getDrawable(R.drawable.ic_tab_home)))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, CategoriesController.class);
		spec = tabHost
				.newTabSpec(TAB_CATEGORY_TAG)
				.setIndicator(
						prepareTabView(this, "Category",
								res.getDrawable(R.drawable.ic_tab_category)))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(TabBarController.this, ListFragmentActivity.class);
		spec = tabHost.newTabSpec(TAB_LIST_TAG)
				.setIndicator(
						prepareTabView(this, "List",
								res.getDrawable(R.drawable.ic_tab_list)))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, MapFragmentActivity.class);
		spec = tabHost
				.newTabSpec(TAB_LOCATE_TAG)
				.setIndicator(
						prepareTabView(this, "Locate",
								res.getDrawable(R.drawable.ic_tab_locate)))
				.setContent(intent);
		tabHost.addTab(spec);
		

		intent = new Intent().setClass(this, AdvertiseController.class);
		spec = tabHost
				.newTabSpec(TAB_ADVERTISE_TAG)
				.setIndicator(
						prepareTabView(this, "Advertise",
								res.getDrawable(R.drawable.ic_advertise)))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, InfoController.class);
		spec = tabHost
				.newTabSpec(TAB_INFO_TAG)
				.setIndicator(
						prepareTabView(this, "Info",
								res.getDrawable(R.drawable.ic_tab_info)))
				.setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

			}
		});

		tabHost.setCurrentTab(TAB_HOME_INDEX);
		
		//enable the category and locate tabs only when real (non-dummy) categories are loaded
		boolean enabled = false;
		// A null or empty category list leaves both tabs disabled.
		if (null != Constants.categories  && Constants.categories.size() > 0) {
			if (!Constants.categories.get(0).isDummy)
				enabled = true;
		}
		tabHost.getTabWidget().getChildTabViewAt(TAB_CATEGORY_INDEX).setEnabled(enabled);
		tabHost.getTabWidget().getChildTabViewAt(TAB_LOCATE_INDEX).setEnabled(enabled);
		// The List tab is hidden rather than removed, so it still occupies index 2 and the later
		// indices keep their values.
		tabHost.getTabWidget().getChildTabViewAt(TAB_LIST_INDEX).setVisibility(View.GONE);
		
	}

	/**
	 * Returns null when no tracker has been created; otherwise returns whatever the tracker
	 * reports.
	 */
	public static Location getCurrentLocation() {
		Location currentLocation = null;
		
		if (null != gpsTracker)
			currentLocation = gpsTracker.getCurrentLocation();
		
		return currentLocation;
	}
	
	public static void refreshLocation() {
		
		if (null != gpsTracker)
			gpsTracker.getLocation();
	}
	
	/**
	 * Inflates a fresh indicator view for each tab, holding the given icon and label in the normal
	 * font.
	 */
	public View prepareTabView(Context context, String text, Drawable drawable) {
		View tabView = LayoutInflater.from(context).inflate(R.layout.tab,
				null);
		ImageView imageIcon = (ImageView) tabView
				.findViewById(R.id.indicator_imageView);
		imageIcon.setImageDrawable(drawable);
		TextView textView = (TextView) tabView
				.findViewById(R.id.indicator_textView);
		textView.setText(text);
		textView.setTypeface(Font.getNormalFont(mContext));
		return tabView;
	}

	/**
	 * The tab switch is skipped when no TabHost exists yet, but choosing the Locate index still
	 * calls gotoAdvertise on the RootFragmentActivity instance.
	 */
	public static void selectTab(int tabPosition) {
		
		if (null != tabHost)
			tabHost.setCurrentTab(tabPosition);
		
		//show advertise...
		if(TAB_LOCATE_INDEX == tabPosition) {
			RootFragmentActivity.getInstance().gotoAdvertise();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the whole task to the background instead of finishing this activity
		// and reports the key as handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			moveTaskToBack(true);
		else
			return super.onKeyDown(keyCode, event);
		return true;
	}
}
