/*
 * Feeds a ViewPager with one ImageView per drawable, stretched to fill its page, and reports taps
 * to a listener. The image list decides the page count, and the URL list is matched to it by
 * index. Each page view is itself the key object the pager tracks, which is why isViewFromObject
 * compares by identity and destroyItem removes the object directly.
 */
package com.telrotro.CustomViews.ImageViewPager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrotro.CustomViews.ViewPagerIndicator.PageIndicator;

import java.util.List;

/**
 * One page per image. Tapping page n tells the listener n and the URL for n, or null when there is
 * none.
 */
public class ImageAdapter extends PagerAdapter {

    private Context mContext;
    private ImageAdapterViewClickListener mListener;
    private List<BitmapDrawable> mImages;
    private List<String> mUrls;
    private int mImagesPerPage;

    /**
     * The page indicator, when there is one, follows the pager itself, not this adapter.
     */
    public ImageAdapter(Context context, ImageAdapterViewClickListener listener, PageIndicator indicator,
                        List<BitmapDrawable> images, List<String> urls, int imagesPerPage) {
        mContext = context;
        mListener = listener;
        mImages = images;
        mUrls = urls;
        mImagesPerPage = imagesPerPage;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes this fraction of the pager's width, so imagesPerPage pages show side by
        // side: 3 gives about 0.333 of the width per page.
        return 1f / mImagesPerPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(mImages.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is made, so a tap reports the index this view
                // was built for. The URL list may be shorter than the image list: with 3 images
                // and 2 URLs, a tap on page 2 reports null.
                mListener.imageClicked(position, position < mUrls.size() ? mUrls.get(position) : null);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
