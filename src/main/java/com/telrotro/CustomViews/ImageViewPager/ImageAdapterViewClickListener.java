/*
 * Callback for a tapped image, given its position and its URL text.
 */
package com.telrotro.CustomViews.ImageViewPager;

public interface ImageAdapterViewClickListener {

    public void imageClicked(int position, String url);

}
