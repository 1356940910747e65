/*
 * Base activity that ties the app's singleton controllers to the Android lifecycle and routes the
 * back button. onCreate fetches the controllers, keeps only the task-root instance and builds its
 * view on that one. Pause and resume start and stop a background timer, and stop and restart
 * deinitialize and restore the controller. Back presses go to registered listeners first,
 * otherwise to handleBackButton, which moves the view pager back a page or pops the fragment back
 * stack.
 */
package net.caldetra.mea.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MEAViewPager;

public abstract  class BasicActivity extends FragmentActivity{

    private static final String TAG = "BasicActivity";

    protected ViewController mViewController;
    protected Controller mController;
    protected NetworkController mNetworkController;
    protected MeaVisibilityManager mAppVisibilityCheck;
    /**
     * Holds each listener at most once; see setBackButtonListener.
     */
    protected List<BackButtonListener> mBackButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mBackButtonListener = new ArrayList<BackButtonListener>();
        mAppVisibilityCheck = MeaVisibilityManager.getInstance();
        mViewController = ViewController.getInstance();
        mNetworkController = NetworkController.getInstance();
        mController = Controller.getInstance();
        // The singletons are fetched before super.onCreate so they are set even on the finish
        // path.
        // Fragments that the system rebuilds are made in super.onCreate and take the current
        // activity, so a rebuilt activity makes itself the current one first.
        if (savedInstanceState != null) {
            mController.saveDisplayAttributes(this);
        }
        super.onCreate(savedInstanceState);
        // A non-root instance skips setContentView and ViewController init, so it never builds its
        // view before finishing.
        if (!isTaskRoot())
        {
            // not the root of the task: close this instance
            finish();
        } else{
            setContentView(R.layout.main_view);
            mController.saveDisplayAttributes(this);
            mViewController.init(getSupportFragmentManager(), this);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mAppVisibilityCheck.startBackgroundCheckTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // The timer started in onPause is stopped before the time spent in background is checked.
        mAppVisibilityCheck.stopBackgroundCheckTimer();
        mAppVisibilityCheck.checkForTimeInBackground();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        mController.restore();
        super.onRestart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // Paired with restore in onRestart, which runs when a stopped activity comes back.
        mController.deinitialize();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Listeners replace the default navigation; a listener that still wants it can call
        // handleBackButton, which is public.
        if (!mBackButtonListener.isEmpty()) {
            notifyBackButtonListener();
        } else {
            handleBackButton();
        }
    }

    public void handleBackButton() {
        // The keyboard is hidden first so it does not stay open over the page shown next.
        Utils.hideKeyboard(getCurrentFocus(), this);
        MEAViewPager pager = mViewController.getViewPager();
        if (pager.getCurrentItem() == 0) {
            // On the first page: pop the back stack if the back button is shown,
            // otherwise close the activity.
            LinearLayout backButtonLayout = (LinearLayout) findViewById(R.id.backButtonLayout);
            if (backButtonLayout != null && backButtonLayout.getVisibility() == View.VISIBLE) {
                // Pending fragment transactions run first so the pop acts on the latest back
                // stack.
                getSupportFragmentManager().executePendingTransactions();
                getSupportFragmentManager().popBackStackImmediate();
            } else if (backButtonLayout != null) {
                // A hidden back button on the first page closes the activity; when the layout is
                // missing, nothing happens.
                finish();
            }
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    public void setBackButtonListener(BackButtonListener _backButtonListener) {
        // Null and duplicates are ignored, so each listener is notified once per press.
        if (_backButtonListener != null && !mBackButtonListener.contains(_backButtonListener)) {
            this.mBackButtonListener.add(_backButtonListener);
        }
    }

    public void removeBackButtonListener(BackButtonListener _backButtonListener) {
        if (_backButtonListener != null && mBackButtonListener.contains(_backButtonListener)) {
            this.mBackButtonListener.remove(_backButtonListener);
        }
    }

    private void notifyBackButtonListener() {
        // A copy, so a listener that removes itself during the callback does not make the next
        // one be skipped.
        List<BackButtonListener> listeners = new ArrayList<BackButtonListener>(mBackButtonListener);
        for (int IndexForListener = 0; IndexForListener < listeners.size(); IndexForListener++) {
            BackButtonListener currentListener = listeners.get(IndexForListener);
            if (currentListener != null) {
                currentListener.backButtonPressed();
            }
        }
    }

    public void menuButtonClick(View v){
        // Forwards the clicked view to the ViewController unchanged.
        mViewController.menuButtonClick(v);
    }
}
