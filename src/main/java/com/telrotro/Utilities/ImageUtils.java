/*
 * Wraps a Bitmap in a BitmapDrawable tied to the given Resources, so the drawable scales by that
 * display's density.
 */
package com.telrotro.Utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ImageUtils {

    public static BitmapDrawable getBitmapDrawable(Bitmap bitmap, Resources resources) {
        return new BitmapDrawable(resources, bitmap);
    }
}
