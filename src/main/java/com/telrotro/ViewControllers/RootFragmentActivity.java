/*
 * Hosts the fragment stacks of the list and map tabs in fragment_container and gives their
 * fragments the phone, email, web and navigation actions. The root fragment is itself added to the
 * back stack, so popping everything with POP_BACK_STACK_INCLUSIVE removes the root too. Another
 * screen can ask for one stack to be reset by setting a boolean under a key in shared preferences;
 * clearStack rebuilds the root and clears that flag.
 */
package com.telrotro.ViewControllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.telrotro.DataObjects.Tradesman;
import com.telrotro.R;

/**
 * Base of the list and map tabs: a stack of fragments in layout list_container, whose root is
 * the first back-stack entry.
 */
public class RootFragmentActivity extends FragmentActivity {

    /**
     * The same file also holds the saved search settings, such as distance, so stack-flag keys
     * must not reuse those names.
     */
    private static final String PREFS = "MyPrefsFile";

    /** The stack activity in front. */
    private static RootFragmentActivity _instance = null;

    public static RootFragmentActivity getInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is set on both create and resume, so it points at whichever stack activity came to
        // the front last; nothing here sets it back to null.
        _instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        _instance = this;
    }

    protected void addInitialFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * This is static and takes any Activity, so fragments can push onto their host, but the cast
     * fails unless that activity is a FragmentActivity. replace swaps out the current top, and
     * Back brings it back.
     */
    public static void addFragment(Activity activity, Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Records that the stack under this key must be cleared the next time it is shown.
     */
    public static void stackToClear(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
    }

    public static boolean isStackToClear(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Empties the stack, puts the given fresh root in and clears the flag under this key.
     */
    protected void clearStack(Context context, Fragment root, String key) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addInitialFragment(root);
        // Runs the queued add at once, so the new root is in place before the flag is cleared.
        fm.executePendingTransactions();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, false).commit();
    }

    public void callNumber(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public void sendEmail(String email) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public void openWebsite(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DetailsFragment.getUrl(url))));
    }

    public void gotoRequestCallback(Tradesman tradesman) {
        RequestCallbackFragment fragment = new RequestCallbackFragment();
        fragment.setTradesman(tradesman);
        addFragment(this, fragment);
    }

    public void gotoAdvertise() {
        startActivity(new Intent(this, AdvertiseController.class));
    }
}
