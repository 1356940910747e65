/*
 * Lists all speakers, sorted A–Z or Z–A through two segmented buttons. The choice is kept in a
 * static field, so it survives into later instances of this fragment. onStart builds the adapter,
 * wires the buttons, registers for network events and applies the current sort. An offline data
 * update refreshes the adapter's data, and onDestroyView removes the listener that onStart added.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.SpeakerListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class SpeakersFragment extends MeaFragment implements NetworkControllerListener {

	private final static String TAG = "SpeakersFragment";
	private static String mName;
	/**
	 * 0 means A–Z and 1 means Z–A; any other value leaves both updateView and radioButtonSelection
	 * doing nothing.
	 */
	private static int mCurrentSelection = 0;
	private MeaLightTextView mButtonAZ;
	private MeaLightTextView mButtonZA;
	private View mSpeakerLayout;
	private ListView mSpeakersList;
	private SpeakerListViewAdapter mSpeakersAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		mSpeakerLayout = inflater.inflate(R.layout.speakers, container, false);
		mSpeakerLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return mSpeakerLayout;
	}

	@Override
	public void onStart() {
		mGoogleAnalytics.trackScreen("Speakers List", mActivity.getApplicationContext());

		enableMenuButton();
		setTitle(mName);

		mSpeakersList = (ListView) mSpeakerLayout.findViewById(R.id.speakerListView);
		mSpeakersList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
		mSpeakersList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
		
		// A new adapter is created on every start, so the sort and the listener callbacks always
		// refer to the current adapter.
		mSpeakersAdapter = new SpeakerListViewAdapter(mActivity, R.layout.item_speaker, getFragmentManager());
		
		LinearLayout lSpeakersSortRadioGroup = (LinearLayout) mSpeakerLayout.findViewById(R.id.speakersSortRadioGroup);
		// The tint is applied over the group's existing background with SRC_ATOP, so the
		// drawable's shape keeps its alpha and takes the corporate color.
		lSpeakersSortRadioGroup.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
			
		
		mButtonAZ = (MeaLightTextView) mSpeakerLayout.findViewById(R.id.speakersSortAZ);
		mButtonAZ.setText((L.get("generalui//button//btn_segmented_control_az")));
		mButtonAZ.setEllipsize(TextUtils.TruncateAt.END);
		mButtonAZ.setSingleLine(true);

		mButtonZA = (MeaLightTextView) mSpeakerLayout.findViewById(R.id.speakersSortZA);
		mButtonZA.setText((L.get("generalui//button//btn_segmented_control_za")));
		mButtonZA.setEllipsize(TextUtils.TruncateAt.END);
		mButtonZA.setSingleLine(true);
		
		mButtonAZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The selection is stored before restyling and re-sorting, because both methods
				// read the static field, not a parameter.
				mCurrentSelection = 0;
				radioButtonSelection();
				updateView();
			}
		});

		mButtonZA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mCurrentSelection = 1;
				radioButtonSelection();
				updateView();
			}
		});
	

		radioButtonSelection();

		// Paired with the removal in onDestroyView, not onStop or onPause.
		mNetworkController.addNetworkListener(this);

		updateView();
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		mNetworkController.removeNetworkListener(this);
		super.onDestroyView();
	}

	@Override
	public void onNetworkTaskFinished(EEventType pEventType, Object... pResult) {
		// The first result is cast to String, so a non-String value throws ClassCastException
		// before the event type is checked.
		String result = ((String)pResult[0]);
		if (pEventType == EEventType.getOfflineData) {
			if(!result.equals("-1")) {
				// Data has been refreshed
				// Notify the observers
				mSpeakersAdapter.refreshData();
				Log.d(TAG, "Speakers Data Refreshed");
			}
		}
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String pNewName) {
		mName = pNewName;
	}

	private void updateView(){
		Log.d(TAG, "updateView");
		// After notifying, the adapter is re-sorted and set on the list again, so the ListView
		// redraws from the first item in the new order.
		mSpeakersAdapter.notifyDataSetChanged();
		if(mCurrentSelection == 0){
			mSpeakersAdapter.sortBy(0);
			mSpeakersList.setAdapter(mSpeakersAdapter);
		} else if(mCurrentSelection == 1){
			mSpeakersAdapter.sortBy(1);
			mSpeakersList.setAdapter(mSpeakersAdapter);
		}
	}

	private void radioButtonSelection(){
		if(mCurrentSelection == 0){
			mButtonAZ.setTextColor(mGlobalPreferences.getCorporateContrastColor());
			mButtonAZ.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
			// The color filter is set after setBackgroundResource, since that call replaces the
			// drawable and a filter on the old one would be lost.
			mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

			mButtonZA.setTextColor(mGlobalPreferences.getCorporateColor());
			mButtonZA.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
			// The unselected button takes the background color as fill and the corporate color as
			// text, the reverse of the selected one.
			mButtonZA.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

		} else if(mCurrentSelection == 1){
			mButtonAZ.setTextColor(mGlobalPreferences.getCorporateColor());
			mButtonAZ.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
			mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

			mButtonZA.setTextColor(mGlobalPreferences.getCorporateContrastColor());
			mButtonZA.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
			mButtonZA.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
		}
	}
}
