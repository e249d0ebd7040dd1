/*
 * Screen helpers: isTablet counts both large and extra-large screen layouts as tablets, and the
 * pixel conversion hands off to Util.dpToPx.
 */
package com.telrotro.Utilities;

import android.content.Context;
import android.content.res.Configuration;

import com.telrotro.StaticData.Util;

public class Utilities {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int convertDensityToPixels(Context context, int dp) {
        return Util.dpToPx(context.getResources(), dp);
    }
}
