// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps): a renderer that
// keeps markers, camera position, settings and listeners, and draws only a plain placeholder: the
// shown info window's title and, when my-location is enabled, a my-location button that calls the
// app's listener as the map's button does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        /**
         * Returns true if the click was handled; otherwise the map would move to the user's
         * location.
         */
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private final TextView mInfoWindow;
    private final Button mMyLocationButton;
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mCameraZoom = 2f;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;

    GoogleMap(FrameLayout placeholder) {
        placeholder.setBackgroundColor(Color.LTGRAY);

        mInfoWindow = new TextView(placeholder.getContext());
        mInfoWindow.setBackgroundColor(Color.WHITE);
        mInfoWindow.setVisibility(View.GONE);
        placeholder.addView(mInfoWindow, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMyLocationButton = new Button(placeholder.getContext());
        mMyLocationButton.setText("My location");
        mMyLocationButton.setVisibility(View.GONE);
        mMyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stand-in has no location of its own, so an unhandled click leaves the camera
                // where it is.
                if (mOnMyLocationButtonClickListener != null) {
                    mOnMyLocationButtonClickListener.onMyLocationButtonClick();
                }
            }
        });
        placeholder.addView(mMyLocationButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mInfoWindow);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Zoom is kept as given; the map clamps it to its minimum and maximum zoom.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null) {
            mCameraTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mCameraZoom = update.mZoom;
        }
    }

    /**
     * Nothing is drawn, so the animation ends at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }
}
