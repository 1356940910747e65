// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps): a
// support-library fragment whose view is the stand-in GoogleMap's placeholder. As with the
// library, getMap() is null until the fragment's view has been created.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        mMap = new GoogleMap(placeholder);
        return placeholder;
    }

    public final GoogleMap getMap() {
        return mMap;
    }
}
