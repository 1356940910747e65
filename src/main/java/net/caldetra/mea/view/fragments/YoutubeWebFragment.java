/*
 * Plays one YouTube video inside a WebView page and resizes it as the device is turned.
 * onCreateView inflates the layout and builds an accelerometer listener, onStart loads a small
 * HTML page whose iframe embeds the video, onResume registers the listener and onPause unregisters
 * it. On each tilt change the listener requests a screen orientation, hides or shows the
 * activity's title bar, and calls the page's adjustVideoSize function through a javascript URL.
 * Sizes arrive in pixels and are converted to dp before they reach the page.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class YoutubeWebFragment extends MeaFragment{

    /**
     * Static, so the name is shared by every instance; setName on one fragment changes what
     * getName returns on all of them.
     */
    private static String mName;
    private static final String TAG = "YoutubeWebFragment";


    private int mWidth;
    private int mHeight;
    private String mVideoId;

    private View mVideoLayout;
    private WebView mVideoView;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private SensorEventListener mSensorEventListener;
    /**
     * Starts true, so the landscape branch cannot run until a reading has first set it false.
     */
    private boolean mIsLandscape = true;


    /**
     * Leaves the size and video id unset; onCreateView then reads them from the arguments, if any
     * were saved.
     */
    public YoutubeWebFragment() {
    }

    public YoutubeWebFragment(int width, int height, String videoId) {
        mWidth = width;
        mHeight = height;
        mVideoId = videoId;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the size and the video from them.
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        arguments.putInt("height", height);
        arguments.putString("video_id", videoId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // A null id means this instance came through the empty constructor; without arguments the
        // size stays 0 and the id stays null.
        if (mVideoId == null && getArguments() != null) {
            mWidth = getArguments().getInt("width");
            mHeight = getArguments().getInt("height");
            mVideoId = getArguments().getString("video_id");
        }

        mVideoLayout = inflater.inflate(R.layout.youtube_fragment, container, false);

        initPositionSensor();
        return mVideoLayout;
    }

    /**
     * Must run after mVideoLayout is inflated, because the WebView is looked up inside it; the
     * listener is only built here and starts receiving readings in onResume.
     */
    private void initPositionSensor() {
        mSensorManager = (SensorManager) mActivity.getSystemService(
                Context.SENSOR_SERVICE);

        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mVideoView = (WebView) mVideoLayout.findViewById(R.id.meaWebView);

        // switches orientation and resizes the video frame depending on how the device is held
        mSensorEventListener = new SensorEventListener(){

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Gravity dominates these readings when the device is still, so the largest axis
                // shows which way it is held.
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                // Only y is compared without abs: x=2, y=-9, z=1 gives 2 > -9 and 2 > 1, so
                // holding the device upside down also takes this branch.
                if(Math.abs(x) > y && Math.abs(x) > Math.abs(z) && !mIsLandscape){
                    mIsLandscape = true;
                    mActivity.findViewById(R.id.titleBar).setVisibility(View.GONE);
                    // Both inner tests repeat the outer one, so only the sign of x picks between
                    // reverse and normal landscape.
                    if ( Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x < 0) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    if ( Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x >= 0) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    DisplayMetrics landscapeMetrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(landscapeMetrics);

                    // The iframe is resized through the adjustVideoSize function defined in the page
                    // loaded in onStart; before that page has loaded the call has no target. The
                    // display may not have turned yet, so its longer side is the width.
                    mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustVideoSize(%d, %d);",
                            (int) Utils.convertPixelsToDp(Math.max(landscapeMetrics.widthPixels, landscapeMetrics.heightPixels)),
                            (int) Utils.convertPixelsToDp(Math.min(landscapeMetrics.widthPixels, landscapeMetrics.heightPixels)*0.9f)
                    ));
                }
                // && binds tighter than ||, so an upright reading (x=1, y=9, z=2) enters whether
                // or not mIsLandscape is set, repeating this work on each such event, while a flat
                // one (x=1, y=1, z=9.8 gives 7.84) enters only when leaving landscape.
                if((y > Math.abs(x) && y > Math.abs(z)) ||
                    Math.abs(z) * 0.8 > y && Math.abs(z) * 0.8 > Math.abs(x) && mIsLandscape){
                    mIsLandscape = false;

                    mActivity.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // set video div

                    DisplayMetrics metrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // As above, the shorter side is the width whether or not the display has turned.
                    int width = Math.min(metrics.widthPixels, metrics.heightPixels);
                    // For a 1080x1920 display the width is 1080 and the height 1080 * 0.588 =
                    // 635.04, both converted to dp and truncated.
                    mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustVideoSize(%d, %d);",
                            (int) Utils.convertPixelsToDp(width),
                            (int) Utils.convertPixelsToDp(width * 0.588f)
                    ));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
    }

    @Override
    public void onStart(){
        Log.d(TAG, "onStart");

        // The id is URI-encoded and then HTML-escaped so it cannot leave the quoted src attribute;
        // any literal percent sign added to this markup must be written as %% for String.format.
        String playVideo = String.format("<!DOCTYPE html>" +
                "<html>" +
                    "<script>" +
                        "function adjustVideoSize(width, height){" +
                            "console.log('width: ' + width);" +
                            "console.log('height: ' + height);" +
                            "document.getElementById('videoFrame').style.width = width + 'px';" +
                            "document.getElementById('videoFrame').style.height = height + 'px';" +
                        "}" +
                    "</script>" +

                    "<body style='margin:0;background:#000;'>" +
                        "<iframe " +
                            "frameBorder='0' " +
                            "id='videoFrame' " +
                            "width='%d' " +
                            "height='%d' " +
                            "src='https://www.youtube.com/embed/%s'>" +
                        "</iframe>" +
                    "</body>" +
                "</html>",
                (int)Utils.convertPixelsToDp(mWidth),
                (int)Utils.convertPixelsToDp(mHeight),
                TextUtils.htmlEncode(Uri.encode(mVideoId))
        );
        // Finds the same WebView that initPositionSensor stored, now through the fragment's
        // attached view.
        mVideoView = (WebView) getView().findViewById(R.id.meaWebView);
        mVideoView.getSettings().setAllowFileAccess(true);
        mVideoView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mVideoView.getSettings().setBuiltInZoomControls(true);
        // JavaScript must stay enabled or the adjustVideoSize calls from the sensor listener do
        // nothing.
        mVideoView.getSettings().setJavaScriptEnabled(true);
        mVideoView.setWebChromeClient(new WebChromeClient(){

        });
        // Runs on each onStart, so the page and iframe reload at their initial size after every
        // return to the fragment.
        mVideoView.loadDataWithBaseURL("", playVideo , "text/html", "utf-8", null);
        enableBackButton();
        disableMenuButton();
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Depends on onCreateView having set mSensorManager and the listener; onPause removes this
        // registration, so no readings arrive while the fragment is paused.
        mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mSensorManager.unregisterListener(mSensorEventListener);

        super.onPause();
    }

    @Override
    public String getName() {
        // Returns the static name, set by whichever instance last called setName.
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
