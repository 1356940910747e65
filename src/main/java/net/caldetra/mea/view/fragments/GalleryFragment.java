/*
 * Shows a grid of images through a GalleryGridAdapter and refreshes it as image downloads finish.
 * onStart builds a fresh adapter and registers the fragment with the network controller, and
 * onDestroyView unregisters it. Downloads that finish between those two calls reach
 * onNetworkTaskFinished.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.GalleryGridAdapter;

/**
 * This class represents the fragment for the gallery view
 *
 */
public class GalleryFragment extends MeaFragment implements NetworkControllerListener {

    private final static String TAG = "GalleryFragment";

    /**
     * Static, so all instances share the last name set; onStart uses it as the screen title.
     */
    private static String mName;


    private GalleryGridAdapter mGalleryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.gallery, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mGoogleAnalytics.trackScreen("Gallery", mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);
        GridView galleryGrid = (GridView) getView().findViewById(R.id.galleryGridView);
        // A new adapter is created on each onStart, and onNetworkTaskFinished refreshes whichever
        // one was created last.
        mGalleryAdapter = new GalleryGridAdapter(mActivity, getFragmentManager());
        galleryGrid.setAdapter(mGalleryAdapter);

        mNetworkController.addNetworkListener(this);

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... result) {
        // Only single-image downloads trigger a refresh; every other event type from the
        // controller is ignored.
        if (type == EEventType.downloadSingleImage) {
            mGalleryAdapter.refreshData();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        GalleryFragment.mName = name;
    }
}
