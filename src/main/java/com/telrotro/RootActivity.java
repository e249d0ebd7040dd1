package com.telrotro;

import android.app.Activity;

/**
 * Base of the app's single screens (home, categories, settings, info and its pages).
 */
public class RootActivity extends Activity {
}
