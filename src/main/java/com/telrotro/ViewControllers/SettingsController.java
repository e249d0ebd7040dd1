/*
 * Settings screen where the user chooses the number of results, the search distance and the
 * distance unit. Each choice is kept both in static Constants fields and in the private
 * "MyPrefsFile" shared preferences. onCreate caches the views, and updateUI sets the controls from
 * Constants before handleSeekbarsChange attaches listeners. The flags Constants.settingsChanged
 * and Constants.needToRefresh record whether anything changed. Closing with the Close button or
 * the back key sets needToRefresh and finishes the activity.
 */
package com.telrotro.ViewControllers;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrotro.R;
import com.telrotro.RootActivity;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

public class SettingsController extends RootActivity{
	
	private RadioButton km, mile;
	private SeekBar seekbarNumberofResults, seekbardistance;
	
	private ImageView logo;
	private TextView navigationTitle, numberOfresultsText, numberOfresultsmin, numberOfresultsmax;
	private TextView distance,distancemin, distancemax;
	private TextView kmmile, about, abouttext;
	private Button backNavigationBtn, settingsButton;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.settingslayout);
	    fetchUIReferences();
	    // Runs before the listeners are attached, so setting the initial progress does not write
	    // back to preferences or mark settings as changed.
	    updateUI();
	    setFontsofTheScreen();
	    handleSeekbarsChange();
	    abouttext.setText("Tradesman Tracker is an app that provides information on local and national service providers at your fingertips."
				            +"From plumbers, electricians and roofers to chimney sweeps and interior designers you can find them all on this app."
	    					+"This free app uses GPS technology to identify where you are and your nearest provider.  Searching for a different location?  Just enter the Postcode/Zipcode."
	    					+"No need for phone books or expensive directory services.  Find the service you need instantly on your phone.");
	    navigationTitle.setText("Settings");
	    backNavigationBtn.setText("Close");
	    backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constants.needToRefresh = true;
				finish();
			}
		});
	    // Each visit starts as unchanged; only the seek bar and radio handlers set it back to
	    // true.
	    Constants.settingsChanged = false;
		// On this screen the settings button is hidden, and the logo gives way to the text title.
		settingsButton.setVisibility(View.INVISIBLE);
	    logo.setVisibility(View.INVISIBLE);
	    navigationTitle.setVisibility(View.VISIBLE);
	}
	
	private void updateUI() {
		// Seek bars run from 0, while the stored values start at 5, so the progress is the value
		// minus 5. For example, numberOfResults 20 gives progress 15, and the listener adds 5
		// back.
		seekbarNumberofResults.setProgress(Constants.numberOfResults-5);
		seekbardistance.setProgress(Constants.distance-5);
		// Any stored unit other than exactly "km" selects the mile button.
		if(Constants.selectedDistanceUnits.equals("km")) {
			km.setChecked(true);
			mile.setChecked(false);
		}
		else {
			km.setChecked(false);
			mile.setChecked(true);
		}
	}

	private void handleSeekbarsChange() {
		seekbarNumberofResults.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires on every progress step, including each step while dragging, and each step
				// commits preferences synchronously.
				Constants.numberOfResults = progress+5;
				
				SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("numberOfResults", Constants.numberOfResults);
				editor.commit();
				
				
				Constants.settingsChanged = true;
			}
		});
		
		seekbardistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same offset as the results bar: progress 0 stores a distance of 5.
				Constants.distance = progress+5;
				
				SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("distance", Constants.distance);
				editor.commit();
				
				
				Constants.settingsChanged = true;
			}
		});
	}

	private void setFontsofTheScreen() {
		Typeface boldFont = Font.getBoldFont(this);
		Typeface lightFont = Font.getLightFont(this);
		Typeface normalFont = Font.getNormalFont(this);
		navigationTitle.setTypeface(boldFont);
		numberOfresultsText.setTypeface(normalFont);
		distance.setTypeface(normalFont);
		kmmile.setTypeface(normalFont);
		about.setTypeface(normalFont);
		numberOfresultsmin.setTypeface(normalFont);
		numberOfresultsmax.setTypeface(normalFont);
		distancemin.setTypeface(normalFont);
		distancemax.setTypeface(normalFont);
		km.setTypeface(lightFont);
		mile.setTypeface(lightFont);
		abouttext.setTypeface(lightFont);
		
	}

	private void fetchUIReferences() {
		logo = (ImageView)findViewById(R.id.logo);
		navigationTitle = (TextView)findViewById(R.id.navigationTitle);
		numberOfresultsText = (TextView)findViewById(R.id.numberOfResults);
		seekbarNumberofResults = (SeekBar)findViewById(R.id.seekbarNumberofResults);
		numberOfresultsmin = (TextView)findViewById(R.id.numberofResultsmin);
		numberOfresultsmax = (TextView)findViewById(R.id.numberofResultsmax);
		distance = (TextView)findViewById(R.id.distance);
		distancemin = (TextView)findViewById(R.id.distancemin);
		distancemax = (TextView)findViewById(R.id.distancemax);
		seekbardistance = (SeekBar)findViewById(R.id.seekbardistance);
		kmmile = (TextView)findViewById(R.id.kmmile);
		km = (RadioButton)findViewById(R.id.km);
		mile = (RadioButton)findViewById(R.id.mile);
		about = (TextView)findViewById(R.id.about);
		abouttext = (TextView)findViewById(R.id.abouttext);
		backNavigationBtn = (Button)findViewById(R.id.backNavigationButton);
		settingsButton=(Button)findViewById(R.id.settingsNavigationButton);

	}
	
	/**
	 * The unit is chosen from the tapped button's visible label: exactly "Km" maps to "km", and
	 * any other label maps to "mile". The choice is then persisted and flagged as changed.
	 */
	public void onRadioButtonClicked(View v) {
		RadioButton rb = (RadioButton) v;
		if(rb.getText().toString().equals("Km"))
			Constants.selectedDistanceUnits = "km";
		else
			Constants.selectedDistanceUnits = "mile";
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selectedDistanceUnits", Constants.selectedDistanceUnits);
		editor.commit();
		
		
		Constants.settingsChanged = true;
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through the Close button's handler, so needToRefresh is set the same way
		// before finishing.
		backNavigationBtn.performClick();
	}
}
