package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports every touch on the map to its listener before the map handles it,
 * e.g. so that a surrounding scroll view can stop scrolling while the map is dragged.
 */
public class TouchableMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    private OnTouchListener mListener;

    /**
     * @param pListener told of each touch; null for none
     */
    public void setListener(OnTouchListener pListener) {
        mListener = pListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's own view goes inside the wrapper, so every touch reaches dispatchTouchEvent
        // before the map sees it.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // With no listener, touches pass straight to the map.
            if (mListener != null) {
                mListener.onTouch(event);
            }
            // The listener only observes. The map still gets every event, whatever the listener
            // does.
            return super.dispatchTouchEvent(event);
        }
    }
}
