// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics): keeps
// every hit sent to it, with the screen name set at the time, and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private final String mTrackingId;
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
    private String mScreenName;
    private long mSessionTimeout;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * Only stored; unlike the library, no session ever ends here.
     */
    public void setSessionTimeout(long sessionTimeout) {
        mSessionTimeout = sessionTimeout;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mHits.add(hit);
        Log.i(TAG, "hit " + hit);
    }
}
