// Stand-in for Google Play services' com.google.android.gms.maps.MapView (not available here).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view that owns one GoogleMap. The lifecycle calls are accepted and do nothing. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** The same GoogleMap for the life of this view; never null. */
    public GoogleMap getMap() {
        return map;
    }
}
