/*
 * Shows a review form for the tradesman held in Constants.selectedTradesman, with a name field, a
 * comment field and five tappable stars. Star taps go through onClick to selectedRating, which
 * stores the tapped star's tag as the rating and highlights the stars up to it. The submit button
 * runs submitReview, which checks the name, the comment, the rating and connectivity in that
 * order. Once all pass, it shows a progress dialog and starts a background thread that calls
 * NetworkCalls.writeReview. That thread stores the outcome in reviewWritten and posts
 * reviewSubmitted to the UI thread, which reports the outcome and navigates back.
 */
package com.telrotro.ViewControllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.Network.NetworkCalls;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

/**
 * The class itself is the click listener for the five star images, so all star taps arrive through
 * onClick.
 */
public class WriteReviewFragment extends Fragment implements  View.OnClickListener{

    private View mView;
    private TextView navigationTitle;
    private Button backNavigationBtn;
    private Button settingsButton;
    private TextView tradesmanTitle;
    private TextView yourRating;
    private Button submitReview;
    private EditText yourName;
    private EditText comment;
    /**
     * Zero means no star has been tapped yet, and submitReview refuses to send while the rating is
     * zero or below.
     */
    private int rating =  0;
    /**
     * Created in submitReview just before the worker thread starts, and dismissed by
     * reviewSubmitted when that thread reports back.
     */
    private ProgressDialog dialog;
    /**
     * Written on the worker thread and read by reviewSubmitted only after runOnUiThread hands
     * control back.
     */
    private boolean reviewWritten = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.writereviewlayout, null);
        // Must run before the setText calls and setFontsofTheScreen, because those use the view
        // fields it fills.
        fetchUIReferences();
        navigationTitle.setText("Write a Review");
        backNavigationBtn.setText("Back");
        backNavigationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        setFontsofTheScreen();
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goToNextActivity = new Intent(getActivity(), SettingsController.class);
                // The settings screen is started through the host activity with request code 0, so
                // any result returns to that activity rather than to this fragment.
                getActivity().startActivityForResult(goToNextActivity, 0);
            }
        });
        // Expects Constants.selectedTradesman to be set before this fragment is shown; startThread
        // also reads its tradesmanId.
        tradesmanTitle.setText(Constants.selectedTradesman.title);
        return mView;
    }

    @Override
    public void onPause(){
        // Hides the keyboard for both text fields, so it does not stay open after the form leaves
        // the screen.
        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.comment.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(this.yourName.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Runs on the UI thread, posted by the worker thread, because it dismisses and shows dialogs.
     */
    private Runnable reviewSubmitted = new Runnable() {
        public void run() {
            dialog.dismiss();
            String responseString = "";
            if(reviewWritten){
                responseString = "Review has been submitted successfully. It will appear once it is approved by admin.";
            } else{
                responseString = "Unable to write a review.";
            }
            // Built on getActivity().getParent(), the activity that hosts this fragment's
            // activity, as are all alerts in submitReview.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
            builder.setMessage(responseString)
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Pressing Ok leaves the form whether the review was sent or not.
                            getActivity().onBackPressed();                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    private void startThread(){
        new Thread(new Runnable() {
            public void run() {
                // The field values and rating are read when the thread runs, not when Submit was
                // tapped.
                reviewWritten = NetworkCalls.writeReview(yourName.getText().toString() , comment.getText().toString(), Constants.selectedTradesman.tradesmanId, rating); // returns the response. If the value is true then the review has been sent.
                // Control returns to the UI thread, where reviewSubmitted reads the result just
                // stored.
                getActivity().runOnUiThread(reviewSubmitted);
            }
        }).start();
    }

    private void setFontsofTheScreen(){
        Typeface lightFont = Font.getLightFont(getActivity());
        Typeface boldFont = Font.getBoldFont(getActivity());
        navigationTitle.setTypeface(boldFont);
        settingsButton.setTypeface(lightFont);
        backNavigationBtn.setTypeface(lightFont);
        tradesmanTitle.setTypeface(boldFont);
        yourRating.setTypeface(lightFont);
        submitReview.setTypeface(boldFont);
        yourName.setTypeface(lightFont);
        comment.setTypeface(lightFont);
    }

    private void fetchUIReferences(){
        navigationTitle = (TextView) mView.findViewById(R.id.navigationTitle);
        backNavigationBtn = (Button) mView.findViewById(R.id.backNavigationButton);
        settingsButton = (Button) mView.findViewById(R.id.settingsNavigationButton);
        tradesmanTitle = (TextView) mView.findViewById(R.id.tradesmanTitle);
        yourRating = (TextView) mView.findViewById(R.id.yourRating);
        submitReview = (Button) mView.findViewById(R.id.submitReview);
        submitReview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitReview(v);
            }
        });
        yourName = (EditText)mView.findViewById(R.id.yourName);
        comment = (EditText)mView.findViewById(R.id.comment);
        ImageView star1 = (ImageView) mView.findViewById(R.id.star1);
        star1.setOnClickListener(this);

        ImageView star2 = (ImageView) mView.findViewById(R.id.star2);
        star2.setOnClickListener(this);

        ImageView star3 = (ImageView) mView.findViewById(R.id.star3);
        star3.setOnClickListener(this);

        ImageView star4 = (ImageView) mView.findViewById(R.id.star4);
        star4.setOnClickListener(this);

        ImageView star5 = (ImageView) mView.findViewById(R.id.star5);
        star5.setOnClickListener(this);
    }

    public void selectedRating(View v){
        // The tapped star's tag must be a numeric string, or parseInt throws; for a star tagged
        // "3", rating becomes 3.
        rating = Integer.parseInt((String) v.getTag());

        // The stars are looked up again because fetchUIReferences keeps them only as local
        // variables.
        ImageView star1 = (ImageView) mView.findViewById(R.id.star1);
        ImageView star2 = (ImageView)mView.findViewById(R.id.star2);
        ImageView star3 = (ImageView)mView.findViewById(R.id.star3);
        ImageView star4 = (ImageView)mView.findViewById(R.id.star4);
        ImageView star5 = (ImageView)mView.findViewById(R.id.star5);

        // Each star is selected exactly when its position is at most the rating; with rating 3,
        // stars 1 to 3 are selected and stars 4 and 5 are cleared, so lowering the rating also
        // unselects the higher stars.
        if(rating >= 1){
            star1.setSelected(true);
        } else{
            star1.setSelected(false);
        }
        if(rating >= 2){
            star2.setSelected(true);
        } else{
            star2.setSelected(false);
        }
        if(rating >= 3){
            star3.setSelected(true);
        } else{
            star3.setSelected(false);
        }
        if(rating >= 4){
            star4.setSelected(true);
        } else{
            star4.setSelected(false);
        }
        if(rating >= 5){
            star5.setSelected(true);
        } else{
            star5.setSelected(false);
        }

    }

    public void submitReview(View v){

        // The checks run in order and only the first failing one shows a message; trim makes a
        // name made only of spaces count as empty.
        if(yourName.getText().toString().trim().length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
            builder.setMessage("Please enter your name.")
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if(comment.getText().toString().trim().length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
            builder.setMessage("Please enter your comments.")
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if(rating <= 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
            builder.setMessage("Please rate your experience.")
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if(NetworkCalls.isNetworkAvailable(getActivity())){
            dialog = ProgressDialog.show(getActivity().getParent(), "Submitting your review", "Please wait...", true);
            startThread();
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
            builder.setMessage("Please connect your device to internet.")
                    .setTitle("Internet unavailable!")
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Each view registered with this listener is one of the star images, so every click here is a
     * rating choice.
     */
    public void onClick(View v){
        selectedRating(v);
    }

}
