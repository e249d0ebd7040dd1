package com.telrotro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telrotro.StaticData.Constants;
import com.telrotro.ViewControllers.TabBarController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout, loads saved search settings into Constants, then moves on to the tab
 * screen after a fixed delay.
 */
public class SplashScreen extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);  
        // Defaults apply when nothing is saved yet: 50 for distance, 23 results, "miles" for
        // units.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        Constants.distance = settings.getInt("distance", 50);
        Constants.numberOfResults = settings.getInt("numberOfResults", 23);
        Constants.selectedDistanceUnits = settings.getString("selectedDistanceUnits", "miles");
        
        performDelay();
    }
	private void performDelay() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
		    public void run() {
		        Intent intent = new Intent(SplashScreen.this, TabBarController.class);
		        startActivity(intent);
		        finish();
		        timer.cancel();
		    }
		};		
		// After 3000 ms the task opens TabBarController and finishes this activity, so Back does
		// not return to the splash. It then cancels the timer, whose thread would otherwise stay.
		timer.schedule(task, 3000);
	}
}
