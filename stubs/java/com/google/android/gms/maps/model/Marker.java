// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker kept
// by the stand-in GoogleMap. Its info window is a text view on the map's placeholder showing the
// marker's title.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final TextView mInfoWindow;

    /**
     * Made by GoogleMap.addMarker, which hands over the map's info window view.
     */
    public Marker(MarkerOptions options, TextView infoWindow) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mInfoWindow = infoWindow;
    }

    public void showInfoWindow() {
        mInfoWindow.setText(mTitle);
        mInfoWindow.setVisibility(View.VISIBLE);
    }
}
