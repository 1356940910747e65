/*
 * Shows a weather list built from the last stored weather data, trying to refresh that data first.
 * onStart creates a feed parser and a 7-second timer, registers for network callbacks and calls
 * checkConnection. When connected and not yet updated, it shows the progress circle, requests
 * getWeather and starts the timer. A successful getWeather callback, the timer running out (after
 * a failure toast) or being offline all end in setData. setData stops the timer, unregisters, and
 * parses the stored data into the list, or shows placeholder text when parsing fails.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.feeds.WeatherFeed;
import net.caldetra.mea.view.adapter.WeatherAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaListView;

public class WeatherFragment extends MeaFragment implements NetworkControllerListener {
    private static final String TAG = "WeatherFragment";
    /**
     * Used as both total time and tick interval, so the timer acts as one 7000 ms timeout and
     * onTick does nothing.
     */
    private static final int MAX_WAITING_TIME = 7000;

    private WeatherFeed mFeedHelper;
    private CountDownTimer mMaxUpdateTimeCounter;
    /**
     * Stops checkConnection from requesting again while set; onDestroyView clears it so a new view
     * requests fresh data.
     */
    private boolean mWeatherUpdated;

    private static String mName;

    private MeaListView mWeatherListView;
    private ProgressBar mWeatherProgressCircle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.weather_fragment, container, false);

        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Weather", mActivity.getApplicationContext());
        enableMenuButton();
        setTitle(mName);

        // Looked up in onStart because getView() only returns the view once onCreateView has run.
        mWeatherProgressCircle = (ProgressBar) getView().findViewById(R.id.weatherProgressCircle);
        mWeatherListView = (MeaListView) getView().findViewById(R.id.weatherListView);
        mWeatherListView.setDividerHeight(0);

        mFeedHelper = new WeatherFeed();

        mMaxUpdateTimeCounter = new CountDownTimer(MAX_WAITING_TIME,MAX_WAITING_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                // Checks the activity before showing the toast, since the timer fires after a
                // delay.
                if (mActivity != null && mActivity.getResources() != null) {
                    Toast.makeText(mActivity,
                            L.get("features//weather//alert//alertmessage//alert_msg_update_failed"),
                            Toast.LENGTH_LONG).show();
                }
                // After a timeout the list is built from whatever weather data was stored before.
                setData();
            }
        };
        // Registered before the request is made so the result callback cannot be missed.
        mNetworkController.addNetworkListener(this);
        checkConnection();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mWeatherUpdated = false;
        if (mMaxUpdateTimeCounter != null) {
            mMaxUpdateTimeCounter.cancel();
        }
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... weatherObject) {
        Log.d(TAG, "*** Weather Data Refreshed ***");

        // The first extra is taken as a String; "-1" counts as a failed fetch, so nothing happens
        // here and the timer later falls back to setData.
        String currentWeatherFeed = (String) weatherObject[0];
        if(eventType == EEventType.getWeather && !currentWeatherFeed.equals("-1")){
            setData();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void setData() {
        // Stopping the timer prevents a failure toast after success, and unregistering stops later
        // callbacks from rebuilding the list.
        mMaxUpdateTimeCounter.cancel();
        mNetworkController.removeNetworkListener(this);
        mWeatherProgressCircle.setVisibility(View.GONE);
        // The parser reads the stored data rather than anything passed by the callback, so success
        // here depends on what the network request saved.
        if (mFeedHelper.parseWeatherFeed(mGlobalPreferences.getLastWeatherData())) {
            WeatherAdapter weatherAdapter = new WeatherAdapter(mActivity, R.layout.item_weather, mFeedHelper);
            mWeatherListView.setVisibility(View.VISIBLE);
            mWeatherListView.setAdapter(weatherAdapter);
            mWeatherUpdated = true;
        } else {
            MeaLightTextView weatherError = (MeaLightTextView) getView().findViewById(R.id.weatherError);
            weatherError.setText(L.get("features//weather//label//lbl_placeholder_weather"));
            weatherError.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            weatherError.setVisibility(View.VISIBLE);
        }
    }

    private void checkConnection() {
        if ((MeaConnectionManager.getInstance().isNetworkConnected()) && !mWeatherUpdated) { // if connected and not yet updated, request data from server
            mWeatherProgressCircle.setVisibility(View.VISIBLE);
            mNetworkController.handleRequest(EEventType.getWeather);
            mMaxUpdateTimeCounter.start();
        } else if (!mWeatherUpdated) {
            Toast.makeText(mActivity, L.get("features//weather//alert//alertmessage//alert_msg_no_connection"),
                    Toast.LENGTH_LONG).show();
            setData();
        }
    }
}
