/*
 * Starts the app through the shared test host, then reports on the Home screen: its title and
 * buttons, the number of banner pages, and for each tab its label, whether it is hidden, enabled
 * or disabled, and whether it is current. It then draws the whole tab window into a bitmap and
 * writes it as a PNG under target. Native graphics mode is needed so the drawing produces real
 * pixels.
 */
package com.telrotro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telrotro.ViewControllers.TabBarController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from its launcher against the stand-in server, prints
 * what the Home screen shows and saves a picture of it as target/home.png. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + serverUrl());
        TabBarController tabs = launch();
        android.app.Activity home = screen(tabs);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        // Each view is printed under its resource entry name, so the output reads "defineLocation:
        // …" rather than a number; every id listed must be a TextView for the cast.
        for (int id : new int[]{R.id.navigationTitle, R.id.settingsNavigationButton, R.id.currentLocation, R.id.defineLocation})
            System.out.println("  " + home.getResources().getResourceEntryName(id) + ": " + ((TextView) home.findViewById(id)).getText());
        System.out.println("  banner pages: " + banner(home).getAdapter().getCount());
        TabWidget widget = tabs.getTabHost().getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            View tab = widget.getChildTabViewAt(i);
            System.out.println("  tab " + ((TextView) tab.findViewById(R.id.indicator_textView)).getText() + ": "
                    + (tab.getVisibility() != View.VISIBLE ? "hidden" : tab.isEnabled() ? "enabled" : "disabled")
                    + (i == tabs.getTabHost().getCurrentTab() ? ", current" : ""));
        }

        View screen = tabs.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }
}
