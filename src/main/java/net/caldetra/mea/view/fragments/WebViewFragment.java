/*
 * Shows a web page in a WebView and keeps its own list of visited URLs so back steps through
 * pages. The start URL and the back-button flag come from the constructor or from the arguments.
 * The WebViewClient stores each finished page URL in mLastURL, and the touch listener appends it
 * to mHistory when it differs from the last entry, so a page is recorded at the first touch after
 * it loaded. backButtonPressed first moves the view pager back, then walks the history, then hands
 * back to the activity. controlBackButtonVisibility shows or hides the title-bar back button from
 * the history size and the flag.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.MEAViewPager;

public class WebViewFragment extends MeaFragment implements BackButtonListener {

    private final String TAG = "WebViewFragment";

    private static String mName;

    private boolean mBackButtonEnabled;

    private String mLastURL;
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    /**
     * Rebuilt in onCreateView with the starting URL as its only entry, so it is never empty while
     * the view exists.
     */
    private List<String> mHistory;

    public WebViewFragment() {
        this(null, false);
    }

    public WebViewFragment(String url, boolean backButtonEnabled) {
        mLastURL = url;
        mBackButtonEnabled = backButtonEnabled;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments
        // (which replace these), so onCreateView takes the page from them.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putBoolean("back_button", backButtonEnabled);
        setArguments(arguments);
        // Created once per instance, attached in onStart and detached in onDestroyView.
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLastURL = url;
                super.onPageFinished(view, url);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Only null when the page came neither from the constructor nor from a finished load. When
        // the view is rebuilt, mLastURL already holds the last finished page, so the history
        // restarts there.
        if (mLastURL == null) {
            mLastURL = getArguments().getString("url");
            mBackButtonEnabled = getArguments().getBoolean("back_button");
        }
        mHistory = new ArrayList<>();
        mHistory.add(mLastURL);

        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Web View " + mLastURL, mActivity.getApplicationContext());
        getView().setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mViewController.setSlideOutMenuEnabled(false);


        mActivity.setBackButtonListener(this);
        mWebView = (WebView) getView().findViewById(R.id.meaWebView);
		mWebView.setWebViewClient(mWebViewClient);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // For example, with history [A], following a link to B sets mLastURL to B on load,
                // and the next touch makes it [A, B] and enables the back button. Returning false
                // leaves the touch to the WebView.
                if (!mHistory.get(mHistory.size() - 1).equals(mLastURL)) {
                    Log.d("mTAG", "AddToHistory " + mLastURL);
                    mHistory.add(mLastURL);
                    controlBackButtonVisibility();
                }
                return false;
            }

        });

		// Settings are applied before loadUrl so the first page already uses them.
		mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.loadUrl(mLastURL);

        controlBackButtonVisibility();

        super.onStart();
    }

    @Override
    public void backButtonPressed() {
        Log.d(TAG, "backButtonPressed");
        MEAViewPager viewPager = mViewController.getViewPager();
        // Pager page 0 walks the web history; any other page just moves the pager one page left.
        if (viewPager.getCurrentItem() == 0) {
            int historySize = mHistory.size();

            if (historySize > 1) {
                Log.d("mTAG", "RemovedFromHistory " + mHistory.get(historySize - 1));

                // With [A, B, C] this loads B and leaves [A, B]; when B finishes, mLastURL equals
                // the last entry, so the next touch adds nothing.
                mWebView.loadUrl(mHistory.get(historySize - 2));
                mHistory.remove(historySize - 1);
                controlBackButtonVisibility();
            } else {
                // With only the starting page left, the activity's own back handling takes over.
                mActivity.handleBackButton();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Undoes the onStart changes: the slide-out menu is re-enabled and this fragment stops
        // receiving back presses.
        mViewController.setSlideOutMenuEnabled(true);
        mActivity.removeBackButtonListener(this);
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void controlBackButtonVisibility() {
        // More than one entry always shows back; with exactly one, the flag decides.
        if (mHistory.size() > 1) {
            enableBackButton();
        } else if (mHistory.size() == 1 && mBackButtonEnabled) {
            enableBackButton();
        } else if (mHistory.size() == 1 && !mBackButtonEnabled) {
            disableBackButton();
        }
    }

}
