/*
 * Caps a RelativeLayout's measured width at a fixed dp limit, converted to pixels for the current
 * screen.
 */
package com.telrotro.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telrotro.StaticData.Util;

/**
 * A RelativeLayout no wider than MAX_WIDTH_DP, so the map's info window wraps long addresses.
 */
public class MaxWidthRelativeLayout extends RelativeLayout {

    private static final int MAX_WIDTH_DP = 280;

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = Util.dpToPx(getResources(), MAX_WIDTH_DP);
        // An unbounded spec, or one wider than the cap, becomes AT_MOST the cap, so a parent
        // offering 1000 px at density 2 gets 560 px at most. Narrower specs pass through
        // unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(widthMeasureSpec) > maxWidth)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
