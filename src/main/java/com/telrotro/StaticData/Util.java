/*
 * Two helpers: a blocking geocoder that sends an address to a JSON web service and takes the first
 * result's coordinates, and a dp-to-pixel conversion based on the display density.
 */
package com.telrotro.StaticData;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

public class Util {

    /**
     * Geocodes an address through the geocoding web service. The system property
     * "telrotro.geocoder" points it at another service. Returns null when nothing is found or the
     * call fails.
     */
    public static LatLng getLocation(String address) {
        String service = System.getProperty("telrotro.geocoder", "http://maps.googleapis.com/maps/api/geocode/json");
        try {
            // The address is URL-encoded as UTF-8, so the postcode LS1 4AB is sent as LS1+4AB.
            HttpGet request = new HttpGet(service + "?address=" + URLEncoder.encode(address, "UTF-8") + "&sensor=false");
            HttpResponse response = new DefaultHttpClient().execute(request);
            String resp = EntityUtils.toString(response.getEntity());
            Log.v("GEOCODE", resp);

            JsonObject json = JsonParser.parseString(resp).getAsJsonObject();
            // Any status other than OK, such as a search with no results, returns null before the
            // results array is read.
            if (!json.get("status").getAsString().equals("OK"))
                return null;
            JsonObject location = json.getAsJsonArray("results").get(0).getAsJsonObject()
                    .getAsJsonObject("geometry").getAsJsonObject("location");
            return new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dpToPx(Resources resources, int dp) {
        // Rounds to the nearest pixel: 280 dp at density 1.5 gives 420 px.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
