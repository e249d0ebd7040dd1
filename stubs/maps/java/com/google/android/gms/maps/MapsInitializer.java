// Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer (not available here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to initialise; always answers 0 (success). */
    public static int initialize(Context context) {
        return 0;
    }
}
