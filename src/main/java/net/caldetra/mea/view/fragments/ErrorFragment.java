/*
 * Shows an error layout and a short error toast, then sends the user back to LoginFragment through
 * the view controller once a 2.5-second timer ends. While it is visible, the menu is hidden and
 * the back, menu and both multipurpose buttons are disabled. The timer starts on resume and is
 * cancelled on pause, so leaving early stops the redirect, and every resume restarts the full
 * countdown.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;

public class ErrorFragment extends MeaFragment {

    private final static String TAG = "ErrorFragment";
    /**
     * Delay before the redirect, in milliseconds.
     */
    private final static long REDIRECT_TO_START_TIME = 2500;
    /**
     * An instance field, unlike the static name fields in the sibling fragments.
     */
    private String mName;
    private CountDownTimer mTransitionTimer;


    public ErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        View layout = inflater.inflate(R.layout.error_fragment, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        // Timer which redirects back to start
        mTransitionTimer = new CountDownTimer(REDIRECT_TO_START_TIME, REDIRECT_TO_START_TIME) {
            // The tick interval equals the whole duration, so only onFinish matters and onTick
            // needs no body.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mViewController.changeFragment(new LoginFragment(), false);
            }
        };

        return layout;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        mViewController.hideMenu();
        disableBackButton();
        disableRightMultiPurposeButton();
        disableLeftMultiPurposeButton();
        disableMenuButton();
        // The timer was built in onCreateView, which always runs before onResume.
        mTransitionTimer.start();
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Without this cancel, the redirect would still fire after the fragment is no longer
        // shown.
        mTransitionTimer.cancel();
        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

}
