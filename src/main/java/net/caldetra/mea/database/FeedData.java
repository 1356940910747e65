/*
 * Stores raw feed payloads in mGlobalPreferences, namely the weather data and a WOI post feed
 * together with its id, and logs how long each write took.
 */
package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.util.Log;

public class FeedData extends DatabaseController {
    private static final String TAG = "Database";

    public void insertWeatherFeed(String data) {
        final long startTime = System.currentTimeMillis();

        // No parsing happens here; the string is stored exactly as given.
        mGlobalPreferences.setLastWeatherData(data);

        final long ElapsedTime = System.currentTimeMillis() - startTime;
        Log.d(TAG, "insertWeatherFeed ElapsedTime = " + ElapsedTime);
    }

    public void insertWOIPostFeed(String data, long id) {
        final long startTime = System.currentTimeMillis();

        mGlobalPreferences.setLastWOIPostFeedData(data, id);

        final long ElapsedTime = System.currentTimeMillis() - startTime;
        Log.d(TAG, "insertWOIPostFeed ElapsedTime = " + ElapsedTime);
    }
}
