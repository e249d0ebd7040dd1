/*
 * Creates each of three typefaces from a bundled asset file on its first request and caches it in
 * a static field, so later calls with any Context return the same Typeface object.
 */
package com.telrotro.StaticData;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three typefaces, loaded once from the font assets.
 */
public class Font {

    /**
     * Each stays null until its getter first runs with a Context whose assets contain the matching
     * file.
     */
    private static Typeface normalFont, boldFont, lightFont;

    public static Typeface getNormalFont(Context context) {
        if (normalFont == null)
            normalFont = Typeface.createFromAsset(context.getAssets(), "helveticaneueRoman.ttf");
        return normalFont;
    }

    public static Typeface getBoldFont(Context context) {
        if (boldFont == null)
            boldFont = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTComBd.ttf");
        return boldFont;
    }

    public static Typeface getLightFont(Context context) {
        if (lightFont == null)
            lightFont = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTPro-Lt.otf");
        return lightFont;
    }
}
