/*
 * Shows leaders in the shared participants list layout. On start it attaches a new LeaderAdapter
 * to the list. In updateView it reloads and re-sorts that adapter according to the current
 * selection index 0, 1 or 2. Any other index leaves the list untouched.
 */
package net.caldetra.mea.view.fragments;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.adapter.LeaderAdapter;
import net.caldetra.mea.view.customViews.MeaListView;

/**
 * This contact fragment is basically identical to participants fragment, as it
 * uses identical xml layout and to display list of attendees
 *
 */
public class LeaderOverviewFragment extends ParticipantsBase {

	private LeaderAdapter mLeaderAdapter;
	/**
	 * Static, so the title name is shared by every instance and is null until setName is called.
	 */
	private static String mName;
	
	
	@Override
	public void onStart() {
		
		mGoogleAnalytics.trackScreen("Leaders List", mActivity.getApplicationContext());
		enableBackButton();
                
                // Uses the static name set through setName.
                setTitle(getName());
		
		mDisplayedList = ((MeaListView) getView().findViewById(R.id.participantsListView));
		mDisplayedList.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		// A fresh adapter is built on each start and is attached before the base onStart runs.
		mLeaderAdapter = new LeaderAdapter(mActivity, R.layout.item_participant, getFragmentManager());	
		
		
		mDisplayedList.setAdapter(mLeaderAdapter);		
		
		super.onStart();
	}
	
	public void updateView() {
		// enable fast scroll
		if(mCurrentSelection == 0) {
			mDisplayedList.setFastScrollEnabled(true);
			mLeaderAdapter.refreshData();
			mLeaderAdapter.sortBy(0);
			mLeaderAdapter.notifyDataSetChanged();
			mDisplayedList.setAdapter(mLeaderAdapter);
		}
		
		// enable fast scroll
		else if (mCurrentSelection == 1) {
			mDisplayedList.setFastScrollEnabled(true);
			mLeaderAdapter.refreshData();
			mLeaderAdapter.sortBy(1);
			mLeaderAdapter.notifyDataSetChanged();
			mDisplayedList.setAdapter(mLeaderAdapter);
		}
		
		// disable fast scroll
		else if (mCurrentSelection == 2) {
			// Sort order 2 is the only one that turns fast scroll off.
			mDisplayedList.setFastScrollEnabled(false);
			mLeaderAdapter.refreshData();
			mLeaderAdapter.sortBy(2);
			mLeaderAdapter.notifyDataSetChanged();
			mDisplayedList.setAdapter(mLeaderAdapter);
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
}
