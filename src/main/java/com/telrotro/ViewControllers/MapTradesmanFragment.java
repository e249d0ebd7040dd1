/*
 * Shows the shared tradesman results as map markers around the stored address, and opens the
 * details screen when a marker's info window is tapped. The fragment forwards its lifecycle calls
 * to the embedded MapView, and each resume redraws every marker from Constants.tradesmanList and
 * Constants.address. updateMapMarkers also registers the host MapFragmentActivity for location
 * changes, and that activity can call updateMapMarkers again when the user moves. Info-window taps
 * are matched back to a tradesman by title and address text, because the markers hold no other
 * link to the data.
 */
package com.telrotro.ViewControllers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telrotro.DataObjects.Tradesman;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;
import com.telrotro.StaticData.Util;
import com.telrotro.UI.MaxWidthRelativeLayout;

import java.util.ArrayList;

public class MapTradesmanFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {

    private View mView;
    private MapView mMapView;
    private Button settingsButton;
    private TextView navigationTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.mapslayout, null);
        fetchUIReferences();
        setFontsofTheScreen();
        navigationTitle.setText("Map");

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToNextActivity = new Intent(getActivity(), SettingsController.class);
                // Request code 0 is the value the host activity's onActivityResult checks for the
                // settings screen.
                getActivity().startActivityForResult(goToNextActivity,0);
            }
        });

        // Initialise map view
        MapsInitializer.initialize(getActivity());
        // The MapView must receive onCreate here, before the onResume, onPause, onDestroy and
        // onLowMemory calls forwarded below.
        setupMapView(mView, savedInstanceState);

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();

            // getMap can return null while the map is not ready, so the UI settings are applied
            // only when it exists; the built-in location dot and button stay off.
            if (mMapView.getMap() != null) {
                mMapView.getMap().getUiSettings().setCompassEnabled(false);
                mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
                mMapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);

                mMapView.getMap().setMyLocationEnabled(false);
            }

            // Redrawn on every resume so that results or an address changed on other screens
            // appear.
            updateMapMarkers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Also called by the host activity when it resumes with this fragment as its only stack entry.
     */
    public void clearMap() {
        if (mMapView != null) {
            if (mMapView.getMap() != null) {
                mMapView.getMap().clear();
            }
        }
    }

    private void setFontsofTheScreen(){
        Typeface lightTypeFace = Font.getLightFont(getActivity());
        Typeface boldTypeFace = Font.getBoldFont(getActivity());

        navigationTitle.setTypeface(boldTypeFace);
        settingsButton.setTypeface(lightTypeFace);
    }

    private void fetchUIReferences(){
        mMapView = (MapView)mView.findViewById(R.id.map_view);
        settingsButton = (Button)mView.findViewById(R.id.settingsNavigationButton);
        navigationTitle = (TextView)mView.findViewById(R.id.navigationTitle);
    }

    private void setupMapView(View rootView, Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    public void updateMapMarkers() {
        int tradesmanCount = 0;

        // A null list is treated as zero tradesmen.
        if (Constants.tradesmanList != null)
            tradesmanCount = Constants.tradesmanList.size();

        clearMap();

        // The whole redraw is inside one try block, so a failure such as a latitude string that
        // does not parse is printed, and the camera move and info-window setup below are skipped.
        try {
            // The cast expects the host to be MapFragmentActivity, which then receives the
            // my-location callbacks.
            MapFragmentActivity activity = ((MapFragmentActivity)getActivity());
            mMapView.getMap().setOnMyLocationChangeListener(activity);

            LatLng currentLatLng = null;
            // With no stored address the camera falls back to this fixed point at zoom 5; with an
            // address it centres on that address at zoom 15.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(54.60499954223633, -3.5199999809265137), 5);

            if (Constants.address != null) {
                currentLatLng = new LatLng(Constants.address.getLatitude(), Constants.address.getLongitude());
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
            }

            ArrayList<LatLng> addressList = new ArrayList<LatLng>();

            // Markers and bounds are built only when there is something to show; otherwise the
            // camera chosen above is kept.
            if (tradesmanCount > 0 || currentLatLng != null) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                int counter = 0;
                Marker firstMarker = null;

                if (currentLatLng != null) {
                    builder.include(currentLatLng);
                    addressList.add(currentLatLng);
                }

                // Current Location marker
                MarkerOptions opt = new MarkerOptions()
                        .position(currentLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                        .title("Current Location")
                        .snippet("");

                // The blue current-location marker is added only when an address is stored.
                Marker marker = (currentLatLng != null) ? mMapView.getMap().addMarker(opt) : null;
                if (counter == 0)
                    firstMarker = marker;

                BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

                if (tradesmanCount > 0) {
                    for (Tradesman tradesman : Constants.tradesmanList) {
                        // Coordinates are stored as strings and parsed here, and each point also
                        // widens the bounds.
                        LatLng latLng = new LatLng(Double.parseDouble(tradesman.latitude), Double.parseDouble(tradesman.longitude));
                        builder.include(latLng);
                        addressList.add(latLng);

                        String strAddress = (tradesman.address != null) ? tradesman.address : "";
                        // Normalises the address for the snippet and for matching in
                        // onInfoWindowClick: "1 High St||Town" becomes "1 High St,Town", and each
                        // pair of spaces becomes one.
                        strAddress = strAddress.replace("  ", " ");
                        strAddress = strAddress.replace("||", ",");

                        opt = new MarkerOptions()
                                .position(latLng)
                                .icon(icon)
                                .title(tradesman.title)
                                .snippet(strAddress);

                        marker = mMapView.getMap().addMarker(opt);
                        if (firstMarker == null)
                            firstMarker = marker;
                    }
                }

                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                // The shorter screen side is passed as both width and height to newLatLngBounds,
                // so on a 1080x1920 screen the bounds are fitted into a 1080x1080 area with a 60
                // dp margin.
                int padding = Math.min(width, height);

                // Bounds fitting is used only with two or more points; with a single point the
                // zoom-15 camera on the address is kept.
                if (addressList.size() > 1) {
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding, padding, Util.dpToPx(getResources(), 60));
                }
            }


            mMapView.getMap().moveCamera(cameraUpdate);

            // A new adapter is created on each redraw, and it inflates its callout layout once and
            // reuses it for every marker.
            mMapView.getMap().setInfoWindowAdapter(new MapInfoWindowAdapter());
            mMapView.getMap().setOnInfoWindowClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Shared state is reset before the search, so a marker with no matching tradesman leaves
        // selectedTradesman null and opens nothing.
        Constants.selectedTradesman = null;
        Constants.isComingFromMap = true;
        Constants.reviewsList = new ArrayList<>();
        Constants.logo = null;
        if (Constants.tradesmanList == null)
            return;
        for (Tradesman tradesman : Constants.tradesmanList) {
            String strAddress = (tradesman.address != null) ? tradesman.address : "";
            strAddress = strAddress.replace("  ", " ");
            strAddress = strAddress.replace("||", ",");

            // The address gets the same normalisation as in updateMapMarkers so it compares equal
            // to the marker's snippet; the first tradesman whose title and address both match,
            // ignoring case, is chosen.
            if (marker.getSnippet().equalsIgnoreCase(strAddress) && marker.getTitle().equalsIgnoreCase(tradesman.title)) {
                Constants.selectedTradesman = tradesman;
                RootFragmentActivity.addFragment(getActivity(), new DetailsFragment());
                break;
            }
        }

    }

    /**
     * Fills the default info-window frame with the marker's title and snippet in the app's fonts.
     */
    class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final MaxWidthRelativeLayout mContentView;


        public MapInfoWindowAdapter() {
            // Inflated once per adapter and refilled for each marker that is shown.
            mContentView = (MaxWidthRelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.callout_map, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Return null here, so that getInfoContents() is called next.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = (TextView)mContentView.findViewById(R.id.title);
            tvTitle.setText(marker.getTitle());
            tvTitle.setTypeface(Font.getBoldFont(getActivity()));

            ImageView imgInfo = (ImageView)mContentView.findViewById(R.id.info);

            TextView tvSnippet = (TextView)mContentView.findViewById(R.id.subtitle);
            tvSnippet.setText(marker.getSnippet());
            tvSnippet.setTypeface(Font.getNormalFont(getActivity()));

            // An empty snippet, as on the current-location marker, hides both the subtitle and the
            // info icon.
            if (tvSnippet.getText() == null || tvSnippet.getText().toString().length() == 0) {
                tvSnippet.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
            } else {
                tvSnippet.setVisibility(View.VISIBLE);
                imgInfo.setVisibility(View.VISIBLE);
            }

            return mContentView;
        }
    }
}
