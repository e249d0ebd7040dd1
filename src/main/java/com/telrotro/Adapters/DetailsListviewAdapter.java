/*
 * Builds the detail screen for one tradesman as a list of up to five rows, each with its own
 * layout: logo and name, description with accreditations and categories, address with a static
 * map, contact buttons, and review count with a star rating. getCount adds the description row and
 * the contact row only when descriptionExists and telephoneExists find data. getView uses the same
 * two checks to map each list position onto a row layout, and records directionsIndex and
 * reviewsIndex for callers. While Constants.logo is null, the logo is fetched on a worker thread
 * and then cached there. The review summary reads Constants.reviewsList, so both rows depend on
 * shared state set elsewhere.
 */
package com.telrotro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.DataObjects.Category;
import com.telrotro.DataObjects.Reviews;
import com.telrotro.DataObjects.Tradesman;
import com.telrotro.Network.NetworkCalls;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;
import com.telrotro.ViewControllers.RootFragmentActivity;

import java.util.ArrayList;

public class DetailsListviewAdapter extends BaseAdapter {

	private Tradesman mData = new Tradesman();
	private Context ctx;
	/**
	 * When false and no logo is cached, row 0 sets a null drawable instead of starting a download.
	 */
	private boolean loadImage;
	/**
	 * Public so callers can find the list position of the review row; this index and
	 * directionsIndex keep their default of 0 until getView draws the matching row.
	 */
	public int reviewsIndex;
	public int directionsIndex;
	
	public DetailsListviewAdapter(Context context, Tradesman data, boolean loadImage) { 
		mData = data;
		ctx = context;
		this.loadImage = loadImage;
	}
	@Override
	public int getCount() {
		// The logo, map and review rows always appear; for example, a tradesman with a description
		// but no contact fields gets a count of 4.
		int count = 3;
		if(descriptionExists()) count++;
		if(telephoneExists()) count++;
		
		return count;
	}
	
	/**
	 * Must follow the same visibility rules as row 1. It builds the same comma-joined list of
	 * category names, leaving out the currently selected category. It returns true if that list,
	 * the trimmed description or the trimmed accreditations is non-empty. categories and
	 * servicesDescription must be non-null. Each call redoes the work, checking every category id
	 * against every entry in Constants.categories.
	 */
	private boolean descriptionExists(){
		boolean exists = false;
		
		if(mData != null)
		{
			// Cleanup variables that may be null.
			String accreditationsText = mData.accreditations == null ? "" : mData.accreditations.trim(); 
			
			ArrayList<String> temp = new ArrayList<String>();
			for(int i = 0; i < mData.categories.length; i++)
			{
				String categoryID = mData.categories[i];
				for(Category categoryObject : Constants.categories){
					if(categoryObject.categoryId.equals(categoryID)
							&& !categoryObject.categoryName.equals(Constants.selectedCategoryTitle)){
						temp.add(categoryObject.categoryName);
						// Stops at the first matching category, so each id adds at most one name.
						break;
					}
				}
			}
			
			String categoriesText = "";
			for(int i = 0; i < temp.size(); i++){
				String tempCategory = temp.get(i);
				// Puts ", " only between names, so ["Plumber","Tiler"] gives "Plumber, Tiler".
				if(i == temp.size()-1){
					categoriesText += tempCategory;
				}else{
					categoriesText += tempCategory + ", ";
				}
			}
			
			if( !mData.servicesDescription.trim().equals("") || 
					!accreditationsText.equals("") ||
					!categoriesText.equals("") )
			{
				exists = true;
			}
		}
			
		return exists;
	}
	
	/**
	 * True when any of the six contact fields is non-empty. Each field must be non-null. The
	 * fields are compared without trimming, while row 3 trims them before deciding whether a
	 * button is visible.
	 */
	private boolean telephoneExists(){
		boolean exists = false;

		if(mData != null)
		{
			if(!mData.telephone.equals("") ||
					!mData.mobile.equals("")	||
					!mData.fax.equals("")		||
					!mData.contact.equals("") 	||
					!mData.email.equals("")		||
					!mData.website.equals(""))
			{
				exists = true;
			}
		}
		return exists;
	}

	@Override
	public Object getItem(int position) {
		// Every row describes the same tradesman, so each position returns the whole object.
		return mData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Typeface boldFont = Font.getBoldFont(ctx);
		Typeface normalFont = Font.getNormalFont(ctx);
		
		View v = convertView;
		
        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Maps the list position to the row layout. Without a description, positions 0,1,2,3 draw
        // layouts 0,2,3,4, or 0,2,4 when there is no contact data either; with a description but no
        // contact data they draw 0,1,2,4. directionsIndex and
        // reviewsIndex record where the map and review rows ended up, and are set only once those
        // rows are drawn.
        int tmpPosition = position;
        
        // When both optional rows are present, no remapping happens: positions 0 to 4 draw layouts
        // 0 to 4, position 2 records directionsIndex 2, and position 4 records reviewsIndex 4.
        if(position == 1 && !descriptionExists()){
        	tmpPosition = 2;
        	directionsIndex = position;
        }else if(position == 2 && descriptionExists()){
        	directionsIndex = position;
        } else if(position == 2 && !descriptionExists() && !telephoneExists()){
        	tmpPosition = 4;
        	reviewsIndex = position;
        }else if(position == 2 && !descriptionExists()){
        	tmpPosition = 3;
        } else if(position == 3 && (!descriptionExists() || !telephoneExists())){
        	tmpPosition = 4;
        	reviewsIndex = position;
        }else if(position == 4){
        	reviewsIndex = position;
        }
		
		switch (tmpPosition) {
			// ROW 0 - LOGO AND NAME
			case 0:
				// Every row except the map row inflates a fresh view and ignores convertView, so
				// children removed from an earlier inflation do not carry over.
				v = vi.inflate(R.layout.detailsrow0, null);
				
			    if(mData != null)
			    {
			    	// DOWNLOAD AND CACHE IMAGE IF IT EXISTS
			        final ImageView logo = (ImageView) v.findViewById(R.id.logo);
			        String logoPath = mData.logo == null ? "" : mData.logo;
			        
			        Log.v("LOGO", logoPath);
			        // An empty logo path removes the ImageView from its parent, so the row takes
			        // no blank space for it.
			        if(logoPath.equals("")){
			        	LinearLayout linearLayout = (LinearLayout)logo.getParent() ;
				        linearLayout.removeView(logo);
			        }else if(loadImage && Constants.logo == null){
    		            // The Handler is created on the thread running getView, so handleMessage
    		            // runs there and may touch the ImageView; the worker thread below only
    		            // fetches and resizes.
    		            final Handler handler = new Handler() {
    		                public void handleMessage(Message message) {
    		                	// The result is cached in the static Constants.logo so later
    		                	// getView calls reuse it. A failed fetch leaves it null, removes
    		                	// the view, and lets a later getView try again.
    		                	Constants.logo = (Drawable)message.obj;
    		            		Log.v("IMAGE", "LOADED");
    		                	if(Constants.logo == null){
    		                		LinearLayout linearLayout = (LinearLayout)logo.getParent() ;
    		        		        linearLayout.removeView(logo);
    		                	}else{
    		            			Log.v("IMAGE", "LOADED");
    		                    	logo.setImageDrawable(Constants.logo);
    		                	}
    		                }
    		            };
    		            
    		            Thread thread = new Thread() {
    		                public void run() {
    		            		Drawable drawable = NetworkCalls.fetchDrawable(logoPath);
    		            		// Only a non-null drawable is resized, because resizeDrawable
    		            		// casts it to BitmapDrawable.
    		            		if (drawable != null)
    		        				drawable = resizeDrawable(drawable);
    		                    Message message = handler.obtainMessage(1, drawable );
    		                    handler.sendMessage(message);         
    		                }
    		            };
    		            thread.start();
			        }else{
			        	// Reached when a logo is already cached or when loadImage is false; in the
			        	// second case, with nothing cached, the drawable set here is null.
			        	logo.setImageDrawable(Constants.logo);
			        }

		        	TextView name = (TextView) v.findViewById(R.id.tradesmanTitle);
		        	if(name != null){
		        		name.setTypeface(boldFont);
		        		name.setText(mData.title);
		        	}
				}
				break;
			// ROW 1 - DESCRIPTION, ACCREDITATION AND CATEGORIES 
			case 1:
				v = vi.inflate(R.layout.detailsrow1, null);
				
				if(mData != null)
				{

					//DESCRIPTION
					TextView desc = (TextView) v.findViewById(R.id.description);
					if(desc != null){
						desc.setTypeface(normalFont);
						desc.setText(mData.servicesDescription.trim());
					}
					TextView descTitle = (TextView) v.findViewById(R.id.descriptionTitle);
					if(descTitle != null){
						descTitle.setTypeface(boldFont);
					}
				    // An empty description removes both the text and its heading; the
				    // accreditations and categories below are handled the same way.
				    if(mData.servicesDescription.trim().equals("") && desc != null) {
				    	LinearLayout parentLayout = (LinearLayout)desc.getParent();
				    	parentLayout.removeView(desc);
				    	parentLayout.removeView(descTitle);
				    }

					// ACCREDITATIONS
					TextView accreditations = (TextView) v.findViewById(R.id.accreditation);
					String accreditationsText = mData.accreditations == null ? "" : mData.accreditations.trim(); 
					if(accreditations != null){
						accreditations.setTypeface(normalFont);
						accreditations.setText(accreditationsText);
					}
					
					TextView accreditationsTitle = (TextView) v.findViewById(R.id.accreditationTitle);
					if(accreditationsTitle != null){
						accreditationsTitle.setTypeface(boldFont);
					}

				    if(accreditationsText.equals("") && accreditations != null) {
				    	LinearLayout parentLayout = (LinearLayout)accreditations.getParent();
				    	parentLayout.removeView(accreditations);
				    	parentLayout.removeView(accreditationsTitle);
				    }
				    
					// CATEGORIES THEY COVER
				    
					TextView categoriesTitle = (TextView) v.findViewById(R.id.categoriesTitle);
					if(categoriesTitle != null){
						categoriesTitle.setTypeface(boldFont);
					}
					
					TextView categories = (TextView) v.findViewById(R.id.categories);
					if(categories != null){
						categories.setTypeface(normalFont);
						
						// This builds category names the same way descriptionExists does, so the
						// two must be changed together.
						ArrayList<String> temp = new ArrayList<String>();
						for(int i = 0; i < mData.categories.length; i++)
						{
							String categoryID = mData.categories[i];
							for(Category categoryObject : Constants.categories){
								if(categoryObject.categoryId.equals(categoryID)
										&& !categoryObject.categoryName.equals(Constants.selectedCategoryTitle)){
									temp.add(categoryObject.categoryName);
									break;
								}
							}
						}
						
						String categoriesText = "";
						for(int i = 0; i < temp.size(); i++){
							String tempCategory = temp.get(i);
							if(i == temp.size()-1){
								categoriesText += tempCategory;
							}else{
								categoriesText += tempCategory + ", ";
							}
						}
						categories.setText(categoriesText);

						if(categoriesText.equals("")) {
					    	LinearLayout parentLayout = (LinearLayout)categories.getParent();
					    	parentLayout.removeView(categories);
					    	parentLayout.removeView(categoriesTitle);
					    }
					}
				    
				}
				break;
			// ROW 2 - LOCATION (map)
			case 2:
				
				Detail2Holder holder;
		        // Only the map row reuses a recycled view, and only one tagged with a
		        // Detail2Holder from an earlier map row, so its WebView is not created again.
		        if (v == null || !(v.getTag() instanceof Detail2Holder))
		        {
					v = vi.inflate(R.layout.detailsrow2, null);
					holder = new Detail2Holder();
		        	
					holder.add1 = (TextView) v.findViewById(R.id.addressLine1);
					holder.directions = (TextView) v.findViewById(R.id.directions);
					holder.mapView = (WebView) v.findViewById(R.id.map_view);
					
					v.setTag(holder);
		        }else {
		        	holder = (Detail2Holder)v.getTag();
		        }
				
				if(mData != null)
				{
					//ADDRESS 
					if(holder.add1 != null){
						holder.add1.setTypeface(boldFont);
						// Address parts separated by "||" are shown on separate lines (see
						// processAddressline).
						holder.add1.setText(processAddressline(mData.address.trim()));
					}					
					
				    if(mData.address.trim().equals("") && holder.add1 != null) {
				    	LinearLayout parentLayout = (LinearLayout)holder.add1.getParent();
				    	parentLayout.removeView(holder.add1);
				    }

					
					// DIRECTIONS
					if(holder.directions != null){
						holder.directions.setTypeface(boldFont);
					}
					// MAP
					
					
					holder.mapView.getSettings().setSupportZoom(true);
					holder.mapView.getSettings().setDomStorageEnabled(true);
					holder.mapView.getSettings().setJavaScriptEnabled(true);
					// Any SSL error cancels that page load instead of letting it continue.
					holder.mapView.setWebViewClient(new WebViewClient() {
	                        @Override
	                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                            handler.cancel();
	                        }
	                    }
					);
					// Requests a 360x100 static map image at zoom 12, with a marker at the
					// tradesman's latitude and longitude.
					String mapImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=360x100&markers=size:mid|color:blue|" + mData.latitude + "," + mData.longitude + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
					holder.mapView.loadUrl(mapImage);
				}
				break;
			// ROW 3 - TELEPHONE, MOBILE, CONTACT, FAX, EMAIL, WEB
			case 3:
				v = vi.inflate(R.layout.detailsrow3, null);
				// TELEPHONE and mobile
				ImageButton telephone = (ImageButton) v.findViewById(R.id.telephone);
				// Each contact button is hidden when its field is null or blank; otherwise its
				// click goes through RootFragmentActivity.getInstance(). The contact button below
				// is only ever hidden and is never given a click action.
				if(telephone != null && (mData.telephone == null || mData.telephone.trim().length() == 0)){
					telephone.setVisibility(View.GONE);
				} else {
					telephone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RootFragmentActivity.getInstance().callNumber(mData.telephone);
							
						}
					});
				}
				
				ImageButton mobile = (ImageButton) v.findViewById(R.id.mobile);
				if(mobile != null && (mData.mobile == null || mData.mobile.trim().length() == 0)){
					mobile.setVisibility(View.GONE);
				} else {
					mobile.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RootFragmentActivity.getInstance().callNumber(mData.mobile);
						}
					});
				}

				//CONTACT
				ImageButton contact = (ImageButton) v.findViewById(R.id.contact);
				if(contact != null && (mData.contact == null || mData.contact.trim().length() == 0)){
					contact.setVisibility(View.GONE);
				}
				
				//FAX
				ImageButton faxNumber = (ImageButton) v.findViewById(R.id.fax);
				// The fax button is hidden whatever mData.fax holds.
				faxNumber.setVisibility(View.GONE);
				
				//EMAIL
				ImageButton emailId = (ImageButton) v.findViewById(R.id.email);
				if(emailId != null && (mData.email == null || mData.email.trim().length() == 0)){
					emailId.setVisibility(View.GONE);
				} else {
					emailId.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RootFragmentActivity.getInstance().sendEmail(mData.email);
						}
					});
				}
				//WEBSITE
				ImageButton website = (ImageButton) v.findViewById(R.id.website);
				if(website != null && (mData.website == null || mData.website.trim().length() == 0)){
					website.setVisibility(View.GONE);
				} else {
					website.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RootFragmentActivity.getInstance().openWebsite(mData.website);
						}
					});
				}
				
				// callback button handled here
				ImageButton btn_request_callback = (ImageButton)v.findViewById(R.id.btn_request_callback);
				
				// The callback button is always shown and passes the whole tradesman to the
				// request screen.
				btn_request_callback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RootFragmentActivity.getInstance().gotoRequestCallback(mData);
					}
				});
				break;
			// ROW 4 - REVIEW COUNT AND RATING
			case 4:
				v = vi.inflate(R.layout.detailsrow4, null);
				
				if(mData != null)
				{
					TextView reviewCount = (TextView) v.findViewById(R.id.reviewsCount);
					
					if(reviewCount != null){
						reviewCount.setTypeface(boldFont);
						// Both the count and the average come from the shared
						// Constants.reviewsList, not from mData.
						reviewCount.setText(Integer.toString(Constants.reviewsList.size()) + " Reviews:");
					}
					int reviews = 0;
					for(Reviews review : Constants.reviewsList) {
						// Each ReviewRating must parse as an integer; a non-numeric value throws
						// NumberFormatException.
						reviews += Integer.parseInt(review.ReviewRating);
					}	
					// The division is skipped when the sum is 0, which also covers an empty list.
					// For example, ratings 4, 5 and 3 sum to 12 and 12/3 gives 4; ratings 4 and 5
					// give 4.5, which Math.round makes 5.
					if(reviews > 0) {
						reviews = (int)Math.round((double)reviews/Constants.reviewsList.size());
					}
					ImageView star1 = (ImageView) v.findViewById(R.id.star1);
					ImageView star2 = (ImageView) v.findViewById(R.id.star2);
					ImageView star3 = (ImageView) v.findViewById(R.id.star3);
					ImageView star4 = (ImageView) v.findViewById(R.id.star4);
					ImageView star5 = (ImageView) v.findViewById(R.id.star5);
					
					// Stars fill cumulatively, so an average of 3 selects star1 to star3.
					if(reviews >= 1) star1.setSelected(true);
					if(reviews >= 2) star2.setSelected(true);
					if(reviews >= 3) star3.setSelected(true);
					if(reviews >= 4) star4.setSelected(true);
					if(reviews >= 5) star5.setSelected(true);
				}
				
				break;
			default:
				break;
		}
		
		return v;
	}

	private String urlWithoutHttp(String url){
		return url.replace("http://", "");
	}
	
	/**
	 * Scales the bitmap by the smaller of the two ratios so it fits inside a 300 by 180 dp box and
	 * keeps its aspect ratio; smaller images are scaled up. At density 2 the box is 600x360 px, so
	 * a 1200x400 image gets xScale 0.5 and yScale 0.9, uses 0.5, and becomes 600x200.
	 */
	private Drawable resizeDrawable(Drawable drawable) {
		BitmapDrawable bd=(BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		int width = bitmap.getWidth(); 
        int height = bitmap.getHeight(); 
        float bounding = dpToPx(300);
        float bounding2 = dpToPx(180);
        Log.i("Test", "original width = " + Integer.toString(width));
        Log.i("Test", "original height = " + Integer.toString(height));
        Log.i("Test", "bounding = " + Float.toString(bounding));
        
        
        // determine the amount by which we are scaling
        // choose the smallest ration, because we want the image fully needs to be in the bounding box
        float xScale = bounding / width;
        float yScale = bounding2 / height;
        float scale = (xScale <= yScale) ? xScale : yScale;

        Log.i("Test", "scaled width = " + Integer.toString(width));

        // create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);

        Log.i("Test", "scaled width = " + Integer.toString(width));
        Log.i("Test", "scaled height = " + Integer.toString(height));
        return result;
	}
		

    /**
     * Converts dp to pixels using the screen density; for example, 300 dp at density 1.5 is 450
     * px.
     */
    private float dpToPx(int dp) 
    {
        float density = ctx.getResources().getDisplayMetrics().density;
        return dp * density;
    } 
	
	/**
	 * Splits on the literal "||", trims each part and joins the parts with newlines, so "1 High St
	 * || Leeds" becomes "1 High St\nLeeds".
	 */
	private String processAddressline(String address){
		String[] temp = address.split("\\|\\|");
		for(int i = 0; i < temp.length; i++){
			temp[i] = temp[i].trim();
		}
		return combine(temp, "\n");
	}
	
	/**
	 * Puts glue only between parts; a zero-length array returns null.
	 */
	String combine(String[] s, String glue)
	{
	  int k=s.length;
	  if (k==0)
	    return null;
	  StringBuilder out=new StringBuilder();
	  out.append(s[0]);
	  for (int x=1;x<k;++x)
	    out.append(glue).append(s[x]);
	  return out.toString();
	}
	

	/**
	 * Stored as the map row's tag so a recycled map row reuses its address text, directions label
	 * and WebView.
	 */
	static class Detail2Holder {
		TextView add1;
		TextView directions;
		WebView mapView;
	}
}
