// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps): what
// GoogleMap.addMarker places.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;
    String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }
}
