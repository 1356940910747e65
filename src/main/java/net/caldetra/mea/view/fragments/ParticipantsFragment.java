/*
 * Shows the members list. On start it sets up the search buttons according to any search term the
 * adapter already holds, then starts a members update through MeaUpdateManager. While that update
 * runs, a status-bar notification is shown. The notification is hidden half a second after the
 * update finishes, or at once in onPause, which also detaches the listener.
 */
package net.caldetra.mea.view.fragments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class ParticipantsFragment extends ParticipantsBase{
	
	private static final String TAG = "ParticipantsFragment";
	private MeaUpdateManager mUpdateManager;
	
	/**
	 * Static, so the name set through setName is shared by every instance of this fragment.
	 */
	private static String mName;
	
	public ParticipantsFragment(){
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "onStart");
		mGoogleAnalytics.trackScreen("Members List", mActivity.getApplicationContext());
		disableSearchButton();
		enableMenuButton();
		setTitle(MainMenuFragment.getMenuItemName("members"));
		
		// The search buttons are set up only when mCurrentSelection is not 3.
		if(mCurrentSelection != 3){
			String term = mParticipantsAdapter.getSearchTerm();
			// With no stored term, the left button only opens the search field. With a term, the
			// field is opened at once, and both the left button and the field's own handler close
			// it and hide the keyboard.
			if (term == null || term.isEmpty()){
				enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enableSearchButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								disableSearchButton();
								Utils.hideKeyboard(getView(), mActivity);
							}
						});
					}
				});
			}
			else{
				enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						disableSearchButton();
						Utils.hideKeyboard(getView(), mActivity);
					}
				});
				enableSearchButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						disableSearchButton();
						Utils.hideKeyboard(getView(), mActivity);
					}
				});
			}
		}
		
		// enable spinner when updating
		mUpdateManager = new MeaUpdateManager(mUpdateListener);
		// Only getMembers events are acted on by mUpdateListener, so this call alone drives the
		// notification for this screen.
		mUpdateManager.checkUpdate(EEventType.getMembers);
		
	}
	
	@Override
	public void onPause(){
		Log.d(TAG, "onPause");
		hideSpinner();
		super.onPause();
		// The listener is detached here; the next onStart creates a new manager and attaches it
		// again.
		mUpdateManager.removeListener(mUpdateListener);
	}
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public String getName(){
		return mName;
	}
	
	@Override
	public void setName(String name){
		mName = name;
	}
	
	// network task listener
	private final MeaUpdateManager.UpdateListener mUpdateListener = new MeaUpdateManager.UpdateListener(){
		
		@Override
		public void updateFinished(EEventType type, String result) {
			// Other event types reaching this listener are ignored.
			if (type == EEventType.getMembers) {
				mParticipantsAdapter.refreshData();
				// Total and interval are both 500 ms, so onFinish runs once, half a second after
				// the refresh, and onTick does nothing.
				CountDownTimer waitTimer = new CountDownTimer(500, 500) {
					
					@Override
					public void onTick(long millisUntilFinished) {}
					
					@Override
					public void onFinish() {
						hideSpinner();
					}
				};
				waitTimer.start();
			}
		}
		
		@Override
		public void updateStarted(EEventType type) {
			if (type == EEventType.getMembers) {
				showSpinner();
			}	
		}
	};
	
	/*
	 * Statusbar notification
	 */
	
	private void showSpinner(){
		// Does nothing while the fragment has no activity.
		if(mActivity != null){
			NotificationManager notifyManager;
			Intent dummyIntent = new Intent("dummy intent");
			PendingIntent dummyPendingIntent = PendingIntent.getActivity(mActivity, 0, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mActivity)
					.setSmallIcon(R.drawable.bar_spinner)
					.setContentText(L.get("generalui//message//lbl_sync_data"))
					.setContentIntent(dummyPendingIntent);
			
			notifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with the fixed id R.id.statusBarSpinner replaces any earlier one, and
			// hideSpinner cancels by the same id, so the two must stay equal.
			notifyManager.notify(R.id.statusBarSpinner, nBuilder.build());
		}
	}
	
	private void hideSpinner(){
		if(mActivity != null){
			NotificationManager notifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			notifyManager.cancel(R.id.statusBarSpinner);
		}
	}
}
