/*
 * Static helpers that reach the app's server through Apache HttpClient and resolve locations
 * through geocoding. A category lookup first finds a location, from a postcode or from the device,
 * stores it in Constants.address, posts it to the categories endpoint and sorts the reply by name;
 * fetchTradesmanList later reads that stored address, so a category lookup has to run first.
 * Tradesmen come back sorted by distance and reviews by date. Network and parse failures are
 * swallowed and yield an empty list, null or false, while a missing location yields a list holding
 * one placeholder category. Every call blocks on network I/O.
 */
package com.telrotro.Network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotro.DataObjects.Category;
import com.telrotro.DataObjects.Reviews;
import com.telrotro.DataObjects.Tradesman;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Util;
import com.telrotro.ViewControllers.TabBarController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkCalls {

    /**
     * Resolves the postcode, with ", UK" appended, to coordinates, then fetches the categories
     * near them sorted by name.
     */
    public static ArrayList<Category> fetchCategoriesByZipCode(String postCode, Context ctx){

        Log.d("NETWORK", "POSTCODE: " + postCode);

        // The postcode is kept in Constants even when the lookup below fails.
        Constants.postCode = postCode;
        ArrayList<Category> categories = new ArrayList<Category>();

        String userAddress = String.format("%s, UK", postCode);

        // API 16 and later geocode through Util.getLocation; older devices use the platform
        // Geocoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Location lookup for 4.1 and later devices
            LatLng latlng = Util.getLocation(userAddress);
            if(latlng != null){


                // This Address carries only coordinates, and later searches read them from
                // Constants.address.
                Constants.address = new Address(Locale.getDefault());
                Constants.address.setLatitude(latlng.latitude);
                Constants.address.setLongitude(latlng.longitude);

                categories =  fetchCategoriesApiCall(latlng.latitude, latlng.longitude);

                // Sorting is by name, ignoring case; a category with a null name throws here.
                Collections.sort(categories, new Comparator<Category>(){
                    public int compare(Category item1, Category item2){
                        return item1.categoryName.compareToIgnoreCase(item2.categoryName);
                    }
                });
            }
            // can't get accurate location so return a dummy categorie
            else{

                // A single placeholder with isDummy set marks the missing location, as distinct
                // from an empty list, which comes back when the request fails or finds nothing.
                Category zeroCat = new Category(true);
                categories.add(zeroCat);
            }
        }
        else
        {
            // Geocoder implementation for < 4.1 devices

            try {

                Geocoder geocoder = new Geocoder(ctx);
                // Asks for at most one match and uses the first.
                List<Address> addressList = geocoder.getFromLocationName(userAddress, 1);

                if (addressList != null && addressList.size() > 0){
                    Constants.address = addressList.get(0);

                    double lati = Constants.address.getLatitude();
                    double longi = Constants.address.getLongitude();

                    categories =  fetchCategoriesApiCall(lati, longi);

                    Collections.sort(categories, new Comparator<Category>(){
                        public int compare(Category item1, Category item2){
                            return item1.categoryName.compareToIgnoreCase(item2.categoryName);
                        }
                    });
                }
                else{
                    Category zeroCat = new Category(true);
                    categories.add(zeroCat);
                }

            } catch (IOException ex) {
                // A geocoder I/O failure is handled like a missing location.
                ex.printStackTrace();
                Category zeroCat = new Category(true);
                categories.add(zeroCat);
            }
        }

        return categories;
    }

    /**
     * Follows the same flow as the postcode lookup, but uses the location held by
     * TabBarController; a null location gives the placeholder category.
     */
    public static ArrayList<Category> fetchCategoriesByCurrentLocation(Context context) {

        Log.d("NETWORK", "CURRENT LOCATION");

        Location location = TabBarController.getCurrentLocation();
        ArrayList<Category> categories = new ArrayList<Category>();
        if(location != null)
        {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            Log.v("LAT", Double.toString(latitude));
            Log.v("LONG", Double.toString(longitude));

            Constants.address = new Address(Locale.getDefault());
            Constants.address.setLatitude(latitude);
            Constants.address.setLongitude(longitude);

            categories =  fetchCategoriesApiCall(latitude, longitude);

            Collections.sort(categories, new Comparator<Category>(){
                public int compare(Category item1, Category item2){
                    return item1.categoryName.compareToIgnoreCase(item2.categoryName);
                }
            });

        }
        // can't get accurate location so return a dummy categorie
        else{
            Category zeroCat = new Category(true);
            categories.add(zeroCat);
        }
        return categories;
    }

    /**
     * Posts the stored coordinates, search radius, result cap and category id, and returns the
     * parsed tradesmen sorted by distance. Constants.address must already be set; if it is null,
     * the exception is caught and an empty list is returned.
     */
    public static ArrayList<Tradesman> fetchTradesmanList(Context context, Category cat) {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constants.serverUrl() + "index.php/trademen/getTradesmen");

        ArrayList<Tradesman> tradesmen = new ArrayList<Tradesman>();

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("latitude", Double.toString(Constants.address.getLatitude())));
            nameValuePairs.add(new BasicNameValuePair("longitude", Double.toString(Constants.address.getLongitude())));
            // Radius and result cap come from Constants, so changing them there changes every
            // later search.
            nameValuePairs.add(new BasicNameValuePair("distance", Integer.toString(Constants.distance)));
            nameValuePairs.add(new BasicNameValuePair("numberOfResults", Integer.toString(Constants.numberOfResults)));
            String catID = cat.categoryId;
            // The category named "All" sends an empty id instead of its own.
            if(cat.categoryName.equals("All")){
                catID = "";
            }
            nameValuePairs.add(new BasicNameValuePair("categoryId", catID));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                String resp = EntityUtils.toString(resEntity);
                Log.v("RESP", resp);

                Gson json = new Gson();
                try{
                    // TypeToken keeps the generic list type at run time, so Gson builds Tradesman
                    // objects.
                    Type collectionType = new TypeToken<ArrayList<Tradesman>>() {}.getType();
                    ArrayList<Tradesman> tmpTradesman = json.fromJson(resp, collectionType);
                    if(tmpTradesman != null){
                        tradesmen = tmpTradesman;

                        // sort object by distance
                        Collections.sort(tradesmen, new Comparator<Tradesman>(){
                            public int compare(Tradesman item1, Tradesman item2){
                                // Distances are rounded to two decimals before comparing, so 1.234
                                // and 1.231 both become 1.23 and compare equal. A missing or
                                // non-numeric distance throws into the catch below, and the list
                                // is still returned, though perhaps not in distance order.
                                Double dist1 = (Math.round(Double.parseDouble(item1.requireDistance) * 100)/100.0);
                                Double dist2 = (Math.round(Double.parseDouble(item2.requireDistance) * 100)/100.0);
                                return Double.compare(dist1,dist2);
                            }
                        });
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (ClientProtocolException e) {
        } catch (Exception e) {}

        return  tradesmen;
    }

    /**
     * Returns an empty list for a null tradesman without sending a request; otherwise fetches that
     * tradesman's reviews and sorts them oldest first.
     */
    public static ArrayList<Reviews> fetchReviews(Context context, Tradesman tradesman) {

        if(tradesman == null){ return  new ArrayList<Reviews>(); }

        HttpClient httpclient = new DefaultHttpClient();
        // The id is appended to the path; a null id becomes the text "null".
        HttpPost httppost = new HttpPost(Constants.serverUrl() + "index.php/reviews/getReviews/" + tradesman.tradesmanId);

        ArrayList<Reviews> reviews = new ArrayList<Reviews>();

        try {
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                String resp = EntityUtils.toString(resEntity);
                Log.v("RESP", resp);

                Gson json = new Gson();
                Type collectionType = new TypeToken<ArrayList<Reviews>>() {
                }.getType();
                ArrayList<Reviews> tmpReviews = json.fromJson(resp, collectionType);
                if (tmpReviews != null) {
                    reviews = tmpReviews;

                    Collections.sort(reviews,new Comparator<Reviews>() {

                        public int compare(Reviews item1, Reviews item2) {
                            int result = 0;
                            try{
                                String dt1 = item1.ReviewDate;
                                String dt2 = item2.ReviewDate;

                                // Dates are parsed as a day, an abbreviated month name and a
                                // four-digit year joined by dashes, with month names in the
                                // default locale; a pair that fails to parse compares as equal.
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

                                Date d1 = df.parse(dt1);
                                Date d2 = df.parse(dt2);

                                result = d1.compareTo(d2);
                            }
                            catch (ParseException pe){
                                pe.printStackTrace();
                            }

                            return result;
                        }

                    });
                }
            }
        } catch (ClientProtocolException e) {
        } catch (Exception e) {}

        return  reviews;
    }

    /**
     * True only when there is an active network and it reports connected; no request is made.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts the coordinates and the configured radius, logs the request, and returns the parsed
     * categories unsorted; any failure or unreadable reply leaves the empty list.
     */
    private static ArrayList<Category> fetchCategoriesApiCall(Double lati, Double longi){
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constants.serverUrl() + "index.php/categories/getAllCategories");

        ArrayList<Category> categories = new ArrayList<Category>();

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("latitude", Double.toString(lati)));
            nameValuePairs.add(new BasicNameValuePair("longitude", Double.toString(longi)));
            nameValuePairs.add(new BasicNameValuePair("distance", Integer.toString(Constants.distance)));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Debug logging only; a failed URI-to-URL conversion throws MalformedURLException,
            // which the IOException catch absorbs.
            Log.d("NETWORK", "Request [POST]: " + httppost.getURI().toURL().toString());
            Log.d("NETWORK", " Http entities: " + getEntityStr(nameValuePairs));


            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                String resp = EntityUtils.toString(resEntity);
                Log.v("RESP", resp);

                Gson json = new Gson();
                try{
                    Type collectionType = new TypeToken<ArrayList<Category>>() {}.getType();
                    ArrayList<Category> tmpCategories = json.fromJson(resp, collectionType);
                    // Gson returns null for an empty body, so the empty list is kept in that case.
                    if(tmpCategories != null){
                        categories = tmpCategories;
                    }
                }
                catch (Exception e){
                }

            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {}

        return categories;
    }

    /**
     * Formats the pairs for the log inside braces, each on its own line indented four spaces, e.g.
     * latitude 51.5 and distance 10 give the lines "latitude: 51.5" and "distance: 10".
     */
    private static String getEntityStr(List<NameValuePair> nameValuePairs) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (NameValuePair valPair : nameValuePairs) {
            sb.append("\n    ");
            sb.append(valPair.getName());
            sb.append(": ");
            sb.append(valPair.getValue());
        }
        sb.append("\n}");
        return sb.toString();
    }

    /**
     * Posts a review stamped with today's date and returns true only when the reply body is
     * exactly "1"; any other reply, a missing body or an error gives false.
     */
    public static boolean writeReview(String ReviewTitle, String ReviewDesc, String tradesmanID, int rating) {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constants.serverUrl() + "index.php/reviews/add");

        boolean resultOfReview = false;

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("ReviewTitle", ReviewTitle));
            nameValuePairs.add(new BasicNameValuePair("ReviewDesc", ReviewDesc));
            nameValuePairs.add(new BasicNameValuePair("ReviewRating", Integer.toString(rating)));
            Date dateNow = new Date();
            // The date is sent as a numeric day, month and four-digit year joined by dashes, taken
            // from the device clock in its default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = dateFormat.format(dateNow);
            Log.v("CURRENT_DATE",currentDate);
            nameValuePairs.add(new BasicNameValuePair("ReviewDate", currentDate));

            nameValuePairs.add(new BasicNameValuePair("tradesmanId", tradesmanID));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                String resp = EntityUtils.toString(resEntity);
                Log.v("RESP", resp);
               if(resp.equals("1"))
                   resultOfReview = true;
            }
        } catch (ClientProtocolException e) {
        } catch (Exception e) {}



        return resultOfReview;
    }

    /**
     * Downloads an image and decodes it into a Drawable; a bad URL, a failed request or an
     * undecodable stream gives null.
     */
    public static Drawable fetchDrawable(String urlString) {
        Drawable drawable = null;
        try {
            InputStream is = fetch(urlString);
            // The second argument is only the source name attached to the drawable.
            drawable = Drawable.createFromStream(is, "src");
            is.close();


        } catch (MalformedURLException e) {
        } catch (Exception e) {}

        return drawable;
    }


    /**
     * Issues a GET and hands back the raw response stream, which the caller closes; a response
     * with no entity throws NullPointerException, which fetchDrawable catches.
     */
    private static InputStream fetch(String urlString) throws MalformedURLException, IOException {
        DefaultHttpClient httpClient= new DefaultHttpClient();

        Log.v("LOGO", urlString);

        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }


}
