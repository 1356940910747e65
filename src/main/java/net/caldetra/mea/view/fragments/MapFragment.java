/*
 * Shows one named place on a map, using the Google Maps fragment on most devices and a WebView
 * page driven through JavaScript when AppSettings.isBlackBerryOS is set. The place, name and zoom
 * come from the constructor and are copied into the arguments, so onCreateView can restore them
 * after the system rebuilds the screen. onStart sets the title and buttons, builds the map for the
 * current platform and then allows sensor rotation; onDestroyView turns portrait and the menu back
 * on. On the native path, location tracking runs only between onResume and onPause. On the WebView
 * path the page calls back into JavaScriptInterface, which answers with more JavaScript on the UI
 * thread.
 */
package net.caldetra.mea.view.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

import net.caldetra.mea.controll.manager.MeaLocationManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;

public class MapFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "MapFragment";
    /**
     * Static, so every MapFragment shares one name; setName on any instance changes what getName
     * returns for all of them.
     */
    private static String mName;
    private LatLng mCurrentAddress = null;
    private String mLocationName = "";
    private WebView mWebView;
    private GoogleMap mGoogleMap;
    private LinearLayout mTitleBar;
    private MeaLocationManager mLocationManager;
    private float mZoomFactor;

    /**
     * currentAddress must not be null, since its coordinates are read into the arguments right
     * away.
     */
    public MapFragment(LatLng currentAddress, String mLocationName, float mZoomFactor) {
        this.mCurrentAddress = currentAddress;
        this.mLocationName = mLocationName;
        this.mZoomFactor = mZoomFactor;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the place from them.
        Bundle arguments = new Bundle();
        arguments.putDouble("latitude", currentAddress.latitude);
        arguments.putDouble("longitude", currentAddress.longitude);
        arguments.putString("location_name", mLocationName);
        arguments.putFloat("zoom", mZoomFactor);
        setArguments(arguments);
    }

    public MapFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // mCurrentAddress is still null only when the empty constructor was used, as after a
        // rebuild, and the values then come back from the arguments; without arguments the place
        // stays null.
        if (mCurrentAddress == null && getArguments() != null) {
            mCurrentAddress = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
            mLocationName = getArguments().getString("location_name");
            mZoomFactor = getArguments().getFloat("zoom");
        }

        View layout;

        layout = inflater.inflate(R.layout.map_fragment, container, false);

        mTitleBar = (LinearLayout)layout.findViewById(R.id.titlebarLayout);

        mLocationManager = MeaLocationManager.getInstance();

        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mGoogleAnalytics.trackScreen("Map", mActivity.getApplicationContext());

        setTitle(mLocationName);
        enableBackButton();
        disableMenuButton();

        // The map path chosen here must match the one in onResume and onPause, which manage
        // location tracking only on the native path.
        if (AppSettings.isBlackBerryOS) {
            blackberryMap();
        } else {
            nativeMap();

        }
        // super.onStart colours the title bar and locks the screen to portrait, so the full-sensor
        // request has to come after it to take effect for this screen.
        super.onStart();

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)    {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar so the map gets the full height; any other orientation
        // shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        if (!AppSettings.isBlackBerryOS) {
            mLocationManager.enableLocationTracking();
        }

        super.onResume();
    }

    @Override
    public void onPause(){
        Log.d(TAG, "onPause");

        if (!AppSettings.isBlackBerryOS) {
            mLocationManager.disableLocationTracking();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // Undoes the rotation allowed in onStart and shows the menu button hidden there, so
        // neither carries over to the next screen.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableMenuButton();
        super.onDestroyView();
    }

    @Override
    public void backButtonPressed() {
        mActivity.handleBackButton();
    }

    public GoogleMap getMap() {
        return mGoogleMap;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript literal. Backslashes are doubled first,
     * so the backslashes added for quotes and line breaks are not doubled again; for example
     * O'Neil becomes O\'Neil. A null value stays null, which String.format then prints as the word
     * null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void nativeMap() {
        final TouchableMapFragment mapFragment = new TouchableMapFragment();
        mapFragment.setListener(null);

        // Replaces the map of an earlier start or of the rebuilt screen, so one map shows.
        getFragmentManager().beginTransaction()
            .replace(R.id.mapContainer, mapFragment)
                .commit();

        // A Handler made here is bound to the thread running onStart, the UI thread, so every
        // retry of the updater runs there as well.
        final Handler updateHandler = new Handler();

        // polls until the map is available, then sets it up
        Runnable updater = new Runnable() {

            @Override
            public void run() {

                // getMap returns null until the inner map is ready; each null result schedules
                // another try one second later, with no limit on the number of retries.
                mGoogleMap = mapFragment.getMap();

                if (mGoogleMap == null) {
                    updateHandler.postDelayed(this, 1000);
                } else {
                    mGoogleMap.setMyLocationEnabled(true);
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                        @Override
                        public boolean onMyLocationButtonClick() {
                            boolean handled = false;
                            if (!mLocationManager.isGPSAvailable()) {
                                Toast.makeText(mActivity,
                                        mActivity.getResources().getString(R.string.noGPS),
                                        Toast.LENGTH_SHORT).show();
                                handled = true;
                            }

                            return handled;
                        }
                    });

                    Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(mCurrentAddress)
                                    .title(mLocationName));

                    // The info window is opened at once so the place name shows without a tap on
                    // the marker.
                    marker.showInfoWindow();

                    // Jumps straight to the place at the wanted zoom; the zoomTo that follows
                    // animates to that same level.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            mCurrentAddress, mZoomFactor));

                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomFactor));
                }
            }
        };

        updater.run();
    }

    private void blackberryMap() {
        // getView is not null here because onStart only runs after onCreateView has returned the
        // layout.
        final LinearLayout mapContainer = (LinearLayout)getView().findViewById(R.id.mapContainer);

        // the webview is only created and added once
        if (mapContainer.findViewById(R.id.mapView) == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            mWebView = new WebView(mActivity);
            mWebView.setLayoutParams(params);
            // JavaScript must be on both for the page itself and for the javascript: URLs loaded
            // here and in JavaScriptInterface.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setId(R.id.mapView);

            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            mWebView.loadUrl("file:///android_asset/html/maps.html");
            // Exposed to the page's scripts under the name android; the interface keeps its own
            // copy of the place, name and zoom as they are now.
            mWebView.addJavascriptInterface(new JavaScriptInterface(
                            mCurrentAddress,
                            mLocationName,
                            mZoomFactor),
            "android");

            // re-adjust the map size whenever the layout changes, including orientation changes
            mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mWebView.loadUrl("javascript:adjustMapSize();");
                }
            });

            mapContainer.addView(mWebView);
        }
    }

    private class JavaScriptInterface {

        private LatLng mCurrentAddress;
        private float mZoom;
        private String mLocationName;

        public JavaScriptInterface(LatLng address, String locationName, float zoom) {
            this.mCurrentAddress = address;
            this.mZoom = zoom;
            this.mLocationName = locationName;
        }

        @JavascriptInterface
        public void mapLoaded() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mWebView.loadUrl("javascript:adjustMapSize(%d, %d);");

                    // Locale.ENGLISH keeps a dot as the decimal separator, so 48.137154 is written
                    // 48.13715 and not 48,13715 as a German locale would write it; the zoom is cut
                    // to a whole number, so 15.8 becomes 15.
                    mWebView.loadUrl(String.format(Locale.ENGLISH,
                           "javascript:initMap(%.5f, %.5f, %d, '%s');",
                            mCurrentAddress.latitude, mCurrentAddress.longitude, (int)mZoom,
                            escapeJsString(mLocationName)));

                    mWebView.loadUrl(String.format(Locale.ENGLISH,
                            "javascript:showMarkerInfo('%s');", escapeJsString(mLocationName)));
                }
            });
        }

        @JavascriptInterface
        public void myLocationButtonClick() {
            // When GPS is on but no location is known yet, nothing happens.
            final Location lastLocation = mLocationManager.getUserLocation();

            if (!mLocationManager.isGPSAvailable()) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.noGPS),
                        Toast.LENGTH_SHORT).show();
            } else if (lastLocation != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(String.format(Locale.ENGLISH,
                                "javascript:centerMyPosition(%.5f, %.5f);",
                                lastLocation.getLatitude(), lastLocation.getLongitude()));
                    }
                });
            }
        }
    }
}
