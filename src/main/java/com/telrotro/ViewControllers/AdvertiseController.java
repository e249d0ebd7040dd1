package com.telrotro.ViewControllers;

import android.os.Bundle;
import android.view.View;

import com.telrotro.R;

/**
 * How to advertise: the Info page on getting listed, shown as the Advertise tab or on its own.
 */
public class AdvertiseController extends InfoDetailWebViewController {

    /** Position of the Get Listed body in InfoController.getBodies. */
    private static final int ADVERTISE_POSITION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(ARG_ITEM_POS, ADVERTISE_POSITION);
        super.onCreate(savedInstanceState);
        // As a tab there is nothing to go back to.
        if (getParent() != null)
            findViewById(R.id.backNavigationButton).setVisibility(View.INVISIBLE);
    }
}
