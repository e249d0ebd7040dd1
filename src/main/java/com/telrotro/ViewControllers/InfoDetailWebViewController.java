/*
 * Displays one info item chosen by position. onResume reads the position extra, takes the title
 * and HTML body from InfoController's arrays, and loads the body wrapped in a styled page into a
 * web view. Every link the page tries to open is handed to an external ACTION_VIEW intent instead.
 * Only the back button is active.
 */
package com.telrotro.ViewControllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.R;
import com.telrotro.RootActivity;
import com.telrotro.StaticData.Font;

/**
 * Shows the title and HTML body of the selected info item in a web view.
 */

public class InfoDetailWebViewController extends RootActivity {

    /**
     * Intent extra key; its value must be an Integer that indexes both the title and the body
     * arrays from InfoController.
     */
    public static final String ARG_ITEM_POS = "argItemPos";

    private Button settingsButton, backNavigationBtn;
	private TextView navigationTitle;
	private ImageView logo;

	private WebView webView;

 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail_layout);
        
        this.fetchUIReferences();
        setFontsofTheScreen();
        
    	// INVISIBLE, not GONE, so the hidden logo and settings button still take up their space in
    	// the navigation bar layout.
    	logo.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
        navigationTitle.setVisibility(View.VISIBLE);
        backNavigationBtn.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Stays null when there is no intent, no extras or no position extra; in that case the
    	// title keeps the text from the layout.
    	String infoBody = null;
    	
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String infoTitle = null;
            if (bundle != null) {
                // bundle.get returns Object, so the value is cast to Integer; a value of another
                // type throws ClassCastException, and an index outside either array throws
                // ArrayIndexOutOfBoundsException.
                Object objItemPos = bundle.get(ARG_ITEM_POS);
                if (objItemPos != null) {
                    String[] titleArray = InfoController.getTitles(this);
                    String[] bodyArray = InfoController.getBodies(this);
                    infoBody = bodyArray[((Integer)objItemPos).intValue()];
                    infoTitle = titleArray[((Integer)objItemPos).intValue()];
                    navigationTitle.setText(infoTitle);
                }
            }
        }
        
        backNavigationBtn.setText("Back");
        backNavigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
        //load description
        this.setupWebView(infoBody);
    }
    
   
    private void setFontsofTheScreen()
	{
	    Typeface fontLight = Font.getLightFont(this);
	    Typeface fontBold = Font.getBoldFont(this);
	    
	    navigationTitle.setTypeface(fontBold);
	    settingsButton.setTypeface(fontLight);
	    backNavigationBtn.setTypeface(fontLight);
	}
	
    private void fetchUIReferences()
    {
    	webView  = (WebView) findViewById(R.id.webView);
    	
    	this.navigationTitle = (TextView) findViewById(R.id.navigationTitle);
    	this.backNavigationBtn = (Button) findViewById(R.id.backNavigationButton);
    	this.settingsButton = (Button) findViewById(R.id.settingsNavigationButton);
    	this.logo = (ImageView) findViewById(R.id.logo);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String body) {
    	
		webView.setBackgroundColor(Color.WHITE);
		String content = getHtml(body);
		// The asset folder is the base URL, so relative references inside the body resolve against
		// the app's assets; the fonts in getHtml use absolute asset URLs.
		webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);
		webView.getSettings().setDefaultFontSize(14);

		// links open in an external viewer
		webView.setWebViewClient(new WebViewClient() {

			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true stops the web view from loading the URL itself; the displayed
				// page stays as it is while the external viewer opens.
				super.shouldOverrideUrlLoading(view, url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				
				return true;
			}
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Schedules a new layout pass once the content has finished loading, so the view
				// is measured again against the loaded page.
				view.requestLayout();
			}
		});
		
	}
    
    /**
     * Wraps the given body in an HTML page with the app's fonts and styles.
     * @param content HTML body to display in the web view
     * @return the complete HTML document
     */
    private String getHtml(final String content) {
		// CSS values that fill the %s slots of the template below, in argument order; MARGIN_3 and
		// several sizes are used more than once.
		String LINE_HEIGHT = "18px";
		String NORMAL_FONT_SIZE = "16px";
		String HEADER_1_FONT_SIZE = "18px";
		String MARGIN_1 = "12px";
		String MARGIN_2 = "20px";
		String MARGIN_3 = "12px";
		String MARGIN_4 = "16px";
		
		String html = "<html><head><title>Bounty</title><style type='text/css'>" +
				"@font-face { " +
				"font-family: 'Normal';" +
				" src: url('file:///android_asset/helveticaneueRoman.ttf'); }" +
				"@font-face { font-family: 'Bold'; src: url('file:///android_asset/HelveticaNeueLTComBd.ttf'); }" +
				"@font-face { font-family: 'Light'; src: url('file:///android_asset/HelveticaNeueLTPro-Lt.otf'); }" +
				"html, body {line-height:%s; background: transparent; margin: %s 0px %s;" +
				" font-family: 'Normal'; font-size: %s; color:#111111; } a { color:#F88100; } " +
				"p { margin-top:0px; margin-left:%s; margin-right:%s; margin-bottom:%s; } " +
				"li { font-size:%s; padding:0; margin:0; margin-bottom:%s; } " +
				"ul { padding-left:20px; margin-left:0; } " +
				"strong { font-size:%s; font-family: \"Normal\"; font-weight:800; } " +
				"b { font-weight:bold; font-family: \"Bold\"; font-weight:800; } " +
				"h1, h2, h3, h4 { font-size:%s; font-weight:bold; font-family: \"Bold\";" +
				" margin:0; margin-top:0px; margin-bottom:%s; color:#656565;}" +
				" h1 { color:#5bc6e8;} " +
				"</style></head><body>";
		
		// The twelve arguments fill the slots in order: line-height 18px, body margins 12px 0px
		// 20px, body font 16px, paragraph left and right 12px, paragraph bottom 16px, list item
		// font 16px and bottom 16px, strong font 16px, heading font 18px, heading bottom 18px.
		html = String.format(html, LINE_HEIGHT, MARGIN_1, MARGIN_2, NORMAL_FONT_SIZE, MARGIN_3, MARGIN_3, MARGIN_4, NORMAL_FONT_SIZE, MARGIN_4, NORMAL_FONT_SIZE, HEADER_1_FONT_SIZE, HEADER_1_FONT_SIZE);
	    // The body is appended after formatting, so any % sign in the content is never read as a
	    // format specifier.
	    return html + content + "</body></html>";
	}
    
}
