/*
 * Shows a callback request form for one tradesman and, on submit, checks that name, telephone and
 * mobile are filled in, then builds a plain-text email and hands it to a mail app the user picks.
 * setTradesman must be called before submit runs, because submit reads the stored tradesman's
 * email and title. onCreateView inflates the layout, and fetchUIReferences caches the views and
 * wires the submit button. onPause hides the soft keyboard for each of the four input fields.
 */
package com.telrotro.ViewControllers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.DataObjects.Tradesman;
import com.telrotro.R;
import com.telrotro.StaticData.Font;

public class RequestCallbackFragment extends Fragment {
	
	//For UI
	private TextView navigationTitle;
	private Button backNavigationBtn, settingsButton;
	protected View mView;
	protected EditText name;
	protected EditText telephone;
	protected EditText mobile;
	protected EditText comments;
	protected Button btn_submit;
	
	
	/**
	 * Supplied through setTradesman; its email picks the recipient and its title heads the message
	 * body.
	 */
	private Tradesman _tradesman;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
    	// Every later findViewById call searches this inflated view, so it must be assigned before
    	// fetchUIReferences runs.
    	mView = inflater.inflate(R.layout.requestcallbacklayout, null);
    	// Must come before the setText and listener calls below, because the view fields stay null
    	// until this runs.
    	fetchUIReferences();
      	navigationTitle.setText("Request a Callback");
      	backNavigationBtn.setText("Back");
      	backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Delegates to the host activity, so the Back button behaves exactly like the
				// hardware back key.
				getActivity().onBackPressed();
			}
		});
      	setFontsofTheScreen();
      	settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goToNextActivity = new Intent(getActivity(), SettingsController.class);
				// Started through the activity rather than the fragment, so a result for request
				// code 0 is delivered to the activity.
				getActivity().startActivityForResult(goToNextActivity, 0);
				
			}
		});
      	return mView;
    }
	
	 @Override
     public void onPause() {
        // Calling hideSoftInputFromWindow for each field covers whichever field currently holds
        // focus, so the keyboard does not stay open after the fragment leaves the screen.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(name.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(telephone.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(comments.getWindowToken(), 0);
         super.onPause();
     }
	 
	 public void setTradesman(Tradesman tradesman) {
        this._tradesman = tradesman;
    }
	
	private void setFontsofTheScreen() {
		Typeface lightFont = Font.getLightFont(getActivity());
		Typeface boldFont = Font.getBoldFont(getActivity());
		navigationTitle.setTypeface(boldFont);
		settingsButton.setTypeface(lightFont);
		backNavigationBtn.setTypeface(lightFont);
	}

	private void fetchUIReferences() {
		navigationTitle = (TextView)mView.findViewById(R.id.navigationTitle);
		backNavigationBtn = (Button)mView.findViewById(R.id.backNavigationButton);
		settingsButton=(Button)mView.findViewById(R.id.settingsNavigationButton);
		name = (EditText)mView.findViewById(R.id.name);
		telephone = (EditText)mView.findViewById(R.id.telephone);
		mobile = (EditText)mView.findViewById(R.id.mobile);
		comments = (EditText)mView.findViewById(R.id.comments);
		btn_submit = (Button)mView.findViewById(R.id.submit);
		
		// Submit is wired here rather than in onCreateView, so the button is live as soon as the
		// views are cached.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});



		
	}
	
	
	/**
	 * Fields are checked in the order name, telephone, mobile, and only the first empty one is
	 * reported, giving one dialog per tap. Because of trim, a field holding only spaces counts as
	 * empty. Comments are optional and never checked.
	 */
	public void submit() {
		if(name.getText().toString().trim().length()==0){
			// Dialog cannot be dismissed by back or an outside tap, only by its Ok button, which
			// cancels it.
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
		}
		else if(telephone.getText().toString().trim().length()==0){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
			builder.setMessage("Please enter your telephone.")
			.setCancelable(false)
			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if(mobile.getText().toString().trim().length()==0){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
			builder.setMessage("Please enter your mobile.")
			.setCancelable(false)
			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		else {
			
			 String email;
			    // Falls back to the directory's enquiries address when the tradesman's email is
			    // null or an empty string.
			    if (_tradesman.email != null  && _tradesman.email.length() > 0)
			        email = _tradesman.email;
			  	else
			  		email = "enquiries@directory.example";
			  		

			    // The body is plain text: each label line is followed by the raw field value and a
			    // blank line, so the name "Ann" yields "Name:\nAnn\n\n".
			    StringBuilder html = new StringBuilder();
			    
			    html.append("FAO").append("\n\n");
			    html.append(_tradesman.title).append("\n\n");
			    html.append("You have received a call back request from a User of the Tradesman Tracker business directory that wishes to speak with you regarding possibly using your services. Please find the User\u2019s contact details below as well as their email address that can be found at the top of this email.").append("\n\n");
			    html.append("We advise you to contact the User as soon as possible as the User may find an alternative service provider if there is a delay in you contacting them. Many thanks.").append("\n\n");
			    html.append("Kind regards").append("\n\n\n");
			    html.append("Tradesman Tracker").append("\n\n");
			    html.append("Tel: 0000 000 0000").append("\n\n");
			    html.append("www.directory.example").append("\n\n");
			    html.append("\n");
			    html.append("\n");
			    html.append("Name:").append("\n");
				html.append(name.getText().toString()).append("\n");
				html.append("\n");
				html.append("Telephone:").append("\n");
				// getText returns the field's Editable, and append(CharSequence) copies its
				// current characters into the body.
				html.append(telephone.getText()).append("\n");
				html.append("\n");
				html.append("Mobile:").append("\n");
				html.append(mobile.getText()).append("\n");
				html.append("\n");
				html.append("Comments:").append("\n");
				html.append(comments.getText()).append("\n");
				html.append("\n");
				
				
			
			    Intent emailIntent = new Intent(Intent.ACTION_SEND);
			    // The message/rfc822 type steers the chooser toward email apps.
			    emailIntent.setType("message/rfc822");
			    // EXTRA_EMAIL takes an array of recipients; here it holds the single address
			    // chosen above.
			    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Tradesman Tracker User Call Back Request");
			    emailIntent.putExtra(Intent.EXTRA_TEXT, html.toString());
			    try {
			        // The chooser makes the user pick an app each time. If no app can handle the
			        // intent, the ActivityNotFoundException is caught and a toast is shown
			        // instead.
			        startActivity(Intent.createChooser(emailIntent, "Email"));
			    } catch (ActivityNotFoundException ex) {
			        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    	   }
    	   
		}
		
	}


	
}
