/*
 * Lazily created singleton that sends screen-view hits to Google Analytics through one Tracker
 * built from the tracking code stored in GlobalPreferences. trackScreen reads that code on every
 * call and calls initTracker when no tracker exists yet or the code differs from the one the
 * tracker was built with, so a changed setting applies from the next hit on. Both methods lock the
 * same instance.
 */
package net.caldetra.mea.google;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.caldetra.mea.settings.GlobalPreferences;

public class GA {

    private String mTrackingCode;

    private Tracker mTracker;
    private static GA sInstance;

    public static GA getInstance() {
        if(sInstance == null) {
            sInstance = new GA();
        }
        return sInstance;
    }

    private GA() {
    }

    synchronized private void initTracker(Context context, String trackingCode) {
        mTrackingCode = trackingCode;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(mTrackingCode);
        // The session ends after 300 seconds without hits.
        mTracker.setSessionTimeout(300);
    }

    //if tracking code was changed, instance will be reconstructed in initTracker
    synchronized public void trackScreen(String screenName, Context context) {
        String trackingCode = GlobalPreferences.getInstance().getTrackingCode();
        if (mTracker == null || !mTrackingCode.equals(trackingCode)) {
            initTracker(context, trackingCode);
        }

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());

    }
}
