package com.telrotro;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Base of the app's single screens (home, categories, settings, info and its pages).
 */
public class RootActivity extends Activity {

    /**
     * A screen shown in a tab hands Back on to its tab bar, which sends the app to the background.
     */
    @Override
    public void onBackPressed() {
        if (getParent() != null)
            getParent().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        else
            super.onBackPressed();
    }
}
