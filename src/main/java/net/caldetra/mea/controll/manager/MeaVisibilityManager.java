/*
 * Measures how long the app stayed in the background and reacts when it returns. Callers record
 * the leaving and returning moments with startBackgroundCheckTimer and stopBackgroundCheckTimer,
 * then call checkForTimeInBackground. Gaps up to two seconds count as activity transitions; longer
 * ones ask the update manager for fresh offline data and configuration. A separate Timer polls
 * every five seconds whether the app is in the foreground and stores the answer for
 * isInBackGround.
 */
package net.caldetra.mea.controll.manager;

import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.LoginFragment;

public class MeaVisibilityManager {

	private static final long BACKGROUND_CHECK_TIME  	= 5 * 1000;
	private static final long BACKGROUND_RESET_TIME 	= 600 * 1000;
	private static final long ACTIVITY_TRANSITION_TIME  = 2 * 1000;
	/**
	 * While false, the branch that sends the user back to the login screen after ten minutes is
	 * never taken.
	 */
	private static boolean BACKGROUND_CODE_ENABLED = false;

	private MeaUpdateManager mUpdateManager;
	private TimerTask mBackgroundCheckTask;
	private Timer mBackgroundCheckTimer;
	private boolean mIsInBackground;

	private static MeaVisibilityManager sInstance;
	private long mEndTime;
	private long mStartTime;

	public static MeaVisibilityManager getInstance(){
		if (sInstance == null){
			sInstance = new MeaVisibilityManager();
		}
		return sInstance;
	}

	private MeaVisibilityManager() {
		mStartTime = 0;
		mEndTime = 0;
		// Built with a null listener, so the updates it triggers reach only listeners registered
		// on the shared static set by other code.
		mUpdateManager = new MeaUpdateManager(null);
	}

	public boolean isBackgroundCheckRunning(){
		return mBackgroundCheckTask != null && mBackgroundCheckTimer != null;
	}

	public boolean isInBackGround() {
		return mIsInBackground;
	}

	public long getTimeInBackground() {
		// Returns 0 until both moments have been recorded; for example, a start of 10000 and an
		// end of 17500 give 7500 ms.
		return (mEndTime != 0 && mStartTime != 0) ? mEndTime - mStartTime : 0;
	}

	public void startBackgroundCheckTimer(){
		mStartTime = System.currentTimeMillis();
	}

	public void stopBackgroundCheckTimer(){
		mEndTime = System.currentTimeMillis();
	}

	public void checkForTimeInBackground() {
		long timeInBackGround = getTimeInBackground();
		// For example, 7500 ms passes the 2000 ms threshold and triggers the update checks, while
		// 1500 ms is taken as a move between activities and ignored.
		if (timeInBackGround > ACTIVITY_TRANSITION_TIME){

			float inBackGroundSeconds = (float) timeInBackGround / 1000;
			Log.d("Detection","***************** App Back From Background *****************" +
					"\nApp Was In Background For: " + Float.toString(inBackGroundSeconds) + " Seconds" +
					"\n************************************************************");

			backFromBackgroundTasks();

			// The reset needs more than 600000 ms, which is ten minutes, as well as the enabled
			// flag.
			if (timeInBackGround > BACKGROUND_RESET_TIME && BACKGROUND_CODE_ENABLED) {
				Log.d("Detection","*** App Was Too Long in Background - Reset Entry Point ***");

				BasicActivity activity = Controller.getInstance().getCurrentActivity();
				RelativeLayout view = (RelativeLayout) activity.findViewById(R.id.mainView);
				// The login fragment replaces the content only if the current activity's layout
				// contains mainView.
				if(view != null) {
					LoginFragment loginFragment = new LoginFragment();
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, loginFragment)
							.commit();
				}
			}
		}
	}

	public void startAppVisibilityTask(){
		mBackgroundCheckTask = new TimerTask() {
			public void run() {

				BasicActivity curActivity = Controller.getInstance().getCurrentActivity();
				// Runs on the Timer thread every 5 s, starting at once.
				mIsInBackground = !Utils.isInForeground(curActivity.getApplicationContext());
			}
		};
		mBackgroundCheckTimer = new Timer();
		mBackgroundCheckTimer.schedule(mBackgroundCheckTask, 0, BACKGROUND_CHECK_TIME);
	}

	public void endAppVisibilityTask(){
		// Clears the flag so isInBackGround reads false once polling stops.
		mIsInBackground = false;
		if (mBackgroundCheckTask != null){
			mBackgroundCheckTask.cancel();
		}
		if (mBackgroundCheckTimer != null) {
			mBackgroundCheckTimer.cancel();
		}
	}

	private void backFromBackgroundTasks() {
		// check for updates when we get rid of background
		mUpdateManager.checkUpdate(EEventType.getOfflineData);
		// Each check does nothing while the first sync flag is set, since checkUpdate decides
		// that.
		mUpdateManager.checkUpdate(EEventType.getConfiguration);
	}

}
