package com.telrotro.ViewControllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telrotro.R;
import com.telrotro.StaticData.Constants;

/**
 * Hosts the list tab's fragment stack, with ListFragment at its root.
 */
public class ListFragmentActivity extends RootFragmentActivity {

    private static final String PREF_CLEAR_STACK = "clearList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_container);
        addInitialFragment(new ListFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A clear requested through stackToClear while this activity was not in front is carried
        // out here.
        if (isStackToClear(this, PREF_CLEAR_STACK)) {
            clearStack();
        }

        FragmentManager fm = getSupportFragmentManager();

        // Only the root fragment is showing, so its list is refreshed in place.
        if (fm.getBackStackEntryCount() == 1) {
            Fragment fragment = fm.getFragments().get(0);

            if (fragment instanceof ListFragment)
                ((ListFragment)fragment).loadListView();
        }
    }

    private void clearStack(){
        clearStack(ListFragmentActivity.this, new ListFragment(), PREF_CLEAR_STACK);
    }

    public static void stackToClear(Context context) {
        stackToClear(context, PREF_CLEAR_STACK);
    }

    @Override
    public void onBackPressed() {
        // Override the default behavior so as to maintain stack
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();

        // At the root, back does not leave the activity. The stack is reset and the Category tab is
        // selected.
        if (backStackCount <= 1) {

            clearStack();

            // Switch to the Category tab
            TabBarController.selectTab(TabBarController.TAB_CATEGORY_INDEX);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the settings screen. When settings changed, the stored results are
        // dropped and the user is sent to the Category tab.
        if(requestCode==0 && Constants.settingsChanged){
            Constants.tradesmanList = null;
            clearStack();
            TabBarController.selectTab(TabBarController.TAB_CATEGORY_INDEX);
        }
    }
}
