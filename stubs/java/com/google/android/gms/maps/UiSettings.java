// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps): the map's
// gesture switches; the placeholder map has no gestures, so they are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
