/*
 * Builds an agenda screen with a horizontal bar of days, a track popup and an event list for the
 * selected day and track. The selected day and category sit in static fields, so they outlive the
 * view. setBackFromEventDetailsTrue or initDeepLinkParams can set them beforehand, and
 * onCreateView then skips its reset. onStart wires the views, builds the day bar and calls
 * updateView, which rebuilds the track menu, marks the day, feeds the adapter and shows the error
 * layout when the list is empty. The tracks on offer for a day come from that day's blocks visible
 * to the user's groups, and offline-data events from the network controller trigger a refresh.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHasCategory;
import net.caldetra.mea.model.greenDao.BlocksHaveGroups;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.comparators.BlockCategoryComparator;
import net.caldetra.mea.util.comparators.DayComparator;
import net.caldetra.mea.view.adapter.EventListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class ScheduleFragment extends MeaFragment implements NetworkControllerListener {

	private final static String TAG = "ScheduleFragment";

	/**
	 * Holds the agenda day as a string index into the sorted day list. It is read at start-up and
	 * written on each day change.
	 */
	private final MeaUserManager mUserManager = MeaUserManager.getInstance();

	private ViewGroup mParentViewGroup;
	/**
	 * Sorted by DayComparator. Positions in this list match positions in mDayItemContainer and the
	 * index stored as the agenda day.
	 */
	private List<Day> mDaysList;

	private ListView mEventList;
	private RelativeLayout mErrorLayout;
	private TextView mErrorText;
	private View mScheduleView;
	private EventListViewAdapter mEventAdapter;
	private HorizontalScrollView mDaySelection;
	/**
	 * One text view per day, in the same order as mDaysList, so markDayInDaySelectionBar can match
	 * views by index.
	 */
	private List<MeaLightTextView> mDayItemContainer;

	/**
	 * Created once per view in onCreateView. fillPopUpMenu replaces its content each time
	 * trackMenuControl runs for a selected day and category.
	 */
	private Dialog mTrackMenu;
	private RelativeLayout mTrackSelection;

	private static String mName;

	/**
	 * Static so the selection survives when the fragment view is recreated, for example after
	 * returning from event details or a deep link.
	 */
	private static Day mSelectedDay;
	private static BlockCategory mSelectedCategory;
	/**
	 * Set by setBackFromEventDetailsTrue or initDeepLinkParams and cleared in onDestroyView, so
	 * only the next view creation keeps the selection.
	 */
	private static boolean mBackFromEventDetails = false;
	/**
	 * Nothing in this class clears it, so once set, every later onCreateView reloads the days.
	 */
	private static boolean mEventHasChanged = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG , "onCreateView");
		mDayItemContainer = new ArrayList<>();
		mParentViewGroup = container;
		// Days must be loaded before the selection is initialised, because initStartDayAndCategory
		// indexes into this list.
		mDaysList = getDaysList();
		mTrackMenu = new Dialog(mActivity);
		mTrackMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// init day and category unless we came back from details view
		if(!mBackFromEventDetails) {
			// Cleared first so initStartDayAndCategory starts from nothing. The category stays
			// null if the chosen day offers no tracks.
			mSelectedDay = null;
			mSelectedCategory = null;
			initStartDayAndCategory();
		}
		
		// if events have been added/removed, refresh all data.
		if(mEventHasChanged) {
			// Runs after the selection step so refreshDayList can find the kept day and category
			// again by their ids in the reloaded data.
			refreshDayList();
		}
		
		// Child views are looked up in onStart, not here, so they are found again each time the
		// fragment starts.
		mScheduleView = inflater.inflate(R.layout.schedule, container, false);

		// set background color
		mScheduleView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

		return mScheduleView;
	}

	@Override
	public void onStart() {
		Log.d(TAG , "onStart");
		mGoogleAnalytics.trackScreen("Agenda", mActivity.getApplicationContext());

		// ! essential for the navigation to work correctly
		enableMenuButton();
		setTitle(mName);

		mEventList = (ListView) mScheduleView.findViewById(R.id.eventList);
		// set background color
		mEventList.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

		// change the divider color and height
		mEventList.setDivider(new ColorDrawable(mGlobalPreferences
				.getListItemDividerColor()));
		mEventList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
		
		mErrorLayout = (RelativeLayout) mScheduleView
				.findViewById(R.id.errorLayout);
		mErrorText = (TextView) mScheduleView
				.findViewById(R.id.noEvent);
		
		mErrorText.setText(L.get("features//schedule//label//lbl_no_content"));
		mErrorText.setTextColor(mGlobalPreferences.getLighterContentTextColor());

		// A new adapter is built on every start and given the selection later in updateView.
		mEventAdapter = new EventListViewAdapter(
				R.layout.item_event,getFragmentManager());
		

		mTrackSelection = (RelativeLayout) mScheduleView.findViewById(R.id.trackButtonLayout);
		mDaySelection = (HorizontalScrollView) mScheduleView.findViewById(R.id.daySelectionScrollView);
		// Order matters: dayMenuControl fills mDayItemContainer before updateView marks the
		// selected day in it.
		dayMenuControl();
		updateView();

		// Paired with the removal in onDestroyView, so offline-data events only reach a fragment
		// with a live view.
		mNetworkController.addNetworkListener(this);

		super.onStart();
	}

	@Override
	public void onDestroyView(){
		mNetworkController.removeNetworkListener(this);
		super.onDestroyView();
		// Cleared after the view is gone, so the next onCreateView resets the selection unless the
		// flag is set again.
		mBackFromEventDetails = false;
	}

	/**
	 * Keeps the given day across the next view creation. The category is left as it is.
	 */
	public static void setBackFromEventDetailsTrue(Day latestDay) {
		mBackFromEventDetails = true;
		mSelectedDay = latestDay;	
	}

	public static void setEventHasChanged() {
		mEventHasChanged = true;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Splits on "/" and ignores the first part. Two parts give a day id; three or more give a day
	 * and category id, and any beyond are ignored. Example: "x/12/3" selects day 12 and category
	 * 3. A single part changes nothing, yet the method still returns true.
	 */
	@Override
	public boolean initDeepLinkParams(String params) {
		String[] objs = params.split("/");

		long dayID = 0;
		long categoryId = 0;

		if(objs.length == 2){
			mDaysList = getDaysList();

			// Try to parse long values from params. On failure the ids stay 0.
			try{
				// On a parse failure the id stays 0, and setDay then falls back to the first day
				// unless a day has id 0.
				dayID = Long.parseLong(objs[1]);
			} catch (Exception e){
				Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
			}

			setDay(dayID);
			mBackFromEventDetails = true;
		} else if(objs.length > 2){
			mDaysList = getDaysList();

			// Try to parse long values from params. On failure the ids stay 0.
			try{
				dayID = Long.parseLong(objs[1]);
				// If only this parse fails, the day id parsed above is kept and the category id
				// stays 0.
				categoryId = Long.parseLong(objs[2]);
			} catch (Exception e){
				Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
			}

			setStartDayAndCategory(dayID, categoryId);
			mBackFromEventDetails = true;
		}
		return true;
	}

	@Override
	public void onNetworkTaskFinished(EEventType type, Object... data) {
		// Casts data[0] to String for every event type. Only getOfflineData with a result other
		// than "-1" refreshes anything.
		String result = (String) data[0];
		if (type == EEventType.getOfflineData) {

			if (!result.equals("-1")) {
				
				// refresh data. auto refresh only if day is present!
				if(mSelectedDay != null){
					// The reload needs a selected day; without one, updateView still redraws with
					// the current data.
					refreshDayList();
				}
				updateView();
			} 
		}
	}
	
	/**
	 * Makes the list visible and the error layout hidden again before redrawing, so an earlier
	 * empty state doesn't stick.
	 */
	private void updateView(){
		Log.d(TAG , "updateView");
		trackMenuControl();
		mErrorLayout.setVisibility(View.GONE);
		mScheduleView.findViewById(R.id.eventList).setVisibility(View.VISIBLE);

		markDayInDaySelectionBar(mSelectedDay);
		mEventAdapter.displayDayAndTrack(mSelectedDay, mSelectedCategory);
		mEventList.setAdapter(mEventAdapter);

		// mark first day with content
		if(mGlobalPreferences.getAgendaFirstVisit()){
			mGlobalPreferences.setAgendaFirstVisit(false);
			// try to set first day with content
			int counter = 0;
			// Trace with 3 days and no events: counter 1 tries day 1, counter 2 tries day 2,
			// counter 3 ends the loop. The block below then picks day 0. With one day, the loop
			// runs once, tries nothing and leaves the selection as it is.
			while(mEventAdapter.getListSize() == 0 && counter < mDaysList.size()){
				counter++;

				if(mDaysList.size() > 1 && counter < mDaysList.size()){
					setDay(mDaysList.get(counter).getId());
					trackMenuControl();
					markDayInDaySelectionBar(mSelectedDay);

					mUserManager.setAgendaDay(String.valueOf(counter));

					mEventAdapter.displayDayAndTrack(mSelectedDay, mSelectedCategory);
					mEventList.setAdapter(mEventAdapter);
				}
			}

			// set first day if no day with content exists
			if(mEventAdapter.getListSize() == 0 && counter >= mDaysList.size()){	
				// The counter test repeats the outer one, so the only extra requirement here is
				// more than one day.
				if(mDaysList.size() > 1 && counter >= mDaysList.size()){
					setDay(mDaysList.get(0).getId());
					trackMenuControl();	
					markDayInDaySelectionBar(mSelectedDay);

					mUserManager.setAgendaDay(String.valueOf(0));

					mEventAdapter.displayDayAndTrack(mSelectedDay, mSelectedCategory);
					mEventList.setAdapter(mEventAdapter);
				}
			}
		}

		// Checked after every path above, so the error text shows whenever the selection ended
		// empty.
		if(mEventAdapter.getListSize() == 0){
			mScheduleView.findViewById(R.id.eventList).setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null day leaves all day views unchanged. A day missing from the list gets index -1, so no
	 * view matches and the first view is marked instead.
	 */
	private void markDayInDaySelectionBar(Day day) {
		
		if(day != null){
			// find the correct index for the given day object
			int indexOfDayToMark = getDayIndexByDay(day);
			int dayItemContainerSize = mDayItemContainer.size();
			
			// used for mark the first day in the list if non was marked before
			boolean dayMarked = false;
			for(int indexForViews = 0; indexForViews < dayItemContainerSize; indexForViews++){
				
				MeaLightTextView currentDayView = mDayItemContainer.get(indexForViews);
				// Each view is reset first, so the previously marked day loses its highlight.
				currentDayView.setBackgroundResource(0);
				currentDayView.setTextColor(mGlobalPreferences.getCorporateColor());
				
				// mark the correct item in the list
				if(indexForViews == indexOfDayToMark){
					currentDayView.setBackgroundResource(R.drawable.day_button_selected);
					currentDayView.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
					currentDayView.setTextColor(mGlobalPreferences.getBackgroundColor());
					dayMarked = true;
				}
			}
			
			if(!dayMarked && dayItemContainerSize > 0){
				MeaLightTextView currentDayView = mDayItemContainer.get(0);
				currentDayView.setBackgroundResource(R.drawable.day_button_selected);
				currentDayView.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
				currentDayView.setTextColor(mGlobalPreferences.getBackgroundColor());
			}
		}
	}

	private void dayMenuControl() {
		mDaySelection.setVisibility(View.VISIBLE);
		// Clears the old views so that calling this again rebuilds the bar instead of adding
		// duplicates.
		mDayItemContainer.clear();

		// set correct divider color
		mScheduleView.findViewById(R.id.dayToolbarDivider).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());

		// reference on the container
		LinearLayout dayContainer = (LinearLayout) mScheduleView.findViewById(R.id.dayContainer);

		// remove all views from that container
		dayContainer.removeAllViews();

		// traverse through all items
		for(int indexForDays = 0; indexForDays < mDaysList.size(); indexForDays++){
			// Inflated against the parent only for layout parameters. It is attached to
			// dayContainer further down.
			LinearLayout dayItem = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.item_day, mParentViewGroup, false);
			MeaLightTextView dayTextView = (MeaLightTextView) dayItem.findViewById(R.id.dayTextView);
			dayItem.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
			View divider = dayItem.findViewById(R.id.dayItemSeparator);
			divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());

			final int dayIndex = indexForDays;

			// add click listener to each item view
			dayItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap selects this day, stores its index, picks the first track after
					// sorting (or null if there are none) and redraws.
					mSelectedDay = mDaysList.get(dayIndex);

					mUserManager.setAgendaDay(String.valueOf(dayIndex));

					// get categories for day
					List<BlockCategory> sortedTrackList = getCategoriesForDay(mSelectedDay);

					// set default category
					if(sortedTrackList.size() > 0){
						Collections.sort(sortedTrackList , new BlockCategoryComparator());
						mSelectedCategory = sortedTrackList.get(0);
						Log.d(TAG , "mSelectedCategory: " + mSelectedCategory.getId());
					} else {
						mSelectedCategory = null;
					}

					updateView();
				}
			});

			// init Strings
			String monthName = "-";
			String dayName = "-";
			String dayNumber = "-";

			// init simpleDateFormat objects
			try {
				String input = mDaysList.get(indexForDays).getDay_date();
				
				Date wholeDate = Format.DAY_FORMAT
						.parse(input);
				
				// These formatters use the device's default locale, so the day and month names
				// follow it.
				SimpleDateFormat outFormatMonthName = new SimpleDateFormat("MMM");
				SimpleDateFormat outFormatDayName = new SimpleDateFormat("EEE");
				SimpleDateFormat outFormatDayNumber = new SimpleDateFormat("dd");

				monthName = outFormatMonthName.format(wholeDate);
				dayName = outFormatDayName.format(wholeDate);
				dayNumber = outFormatDayNumber.format(wholeDate);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// drop the dots and set the text including html tags
			dayTextView.setText(Html.fromHtml(
					"<b>" + 
					dayName.substring(0, dayName.length()-1) + // drop the dot
					"<br>" +
					monthName.substring(0, monthName.length()-1) +  // drop the dot
					" " +
					dayNumber + 
					"</b>"));

			mDayItemContainer.add(dayTextView);
			
			// set last seperator invisible. all others visible
			if(indexForDays == mDaysList.size()-1){
				divider.setVisibility(View.GONE);
			}

			// get dimension of display
			DisplayMetrics metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// add view with width based on number of items (small value = big buttons)
			// if five or fewer dates exist, don't scroll!
			if(mDaysList.size() <= 5){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels / mDaysList.size(), LinearLayout.LayoutParams.MATCH_PARENT);
				dayContainer.addView(dayItem, layoutParams);
			} else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels / 5 , LinearLayout.LayoutParams.MATCH_PARENT);
				dayContainer.addView(dayItem, layoutParams);
			}
		}

		// hide day scrollview if countDay <= 1;
		if(mDaysList.size() <= 1){
			mDaySelection.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the track button only when both a day and a category are selected. Even then it is
	 * hidden below if the day has at most one track, though the popup is still prepared.
	 */
	private void trackMenuControl() {	
		if(mSelectedCategory == null || mSelectedDay == null){
			mTrackSelection.setVisibility(View.GONE);
		} else {
			mTrackSelection.setVisibility(View.VISIBLE);
			setBlockSelectionButtonText(mSelectedCategory);
			// Colour 0 makes the dialog window background transparent, so only the menu layout
			// shows.
			mTrackMenu.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			//--- remove dim effect on background
			mTrackMenu.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mTrackMenu.setCancelable(true);
	
			//---fill pop up menu with tracks
			fillPopUpMenu();
	
			WindowManager.LayoutParams dialogParams = mTrackMenu.getWindow().getAttributes();
			dialogParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			// The vertical offset puts the popup just below the title bar and the track button.
			dialogParams.y = (int) (mActivity.getResources().getDimension(R.dimen.titleBarHeight) + mActivity.getResources().getDimension(R.dimen.eventsListTrackButtonHeight)) ;
			mTrackMenu.getWindow().setAttributes(dialogParams);
	
			mTrackSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// show the prepared pop up menu
					mTrackMenu.show();
				}
			});
			
			ImageView dropDownArrow = (ImageView) mScheduleView.findViewById(R.id.dropDownArrow);
			dropDownArrow.setColorFilter(mGlobalPreferences.getCorporateColor());

			// Gathers the categories again instead of reusing the list built in fillPopUpMenu.
			if(getCategoriesForDay(mSelectedDay).size() <= 1){
				mTrackSelection.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A block counts when it has no groups or the logged-in profile is in any of its groups.
	 * Without login data, blocks with groups are skipped. For each counted block it scans every
	 * BlockHasCategory row, loads the matching categories and drops duplicate ids. The result
	 * keeps discovery order, so callers sort it.
	 */
	private List<BlockCategory> getCategoriesForDay(Day day){
		
		//Sammeln von Kategorien
		List<BlockCategory> categories = new ArrayList<BlockCategory>();

		Profile currentProfile = null;
		//Get User groups;
		if(SessionController.getInstance().getLoginData() != null){
			currentProfile = SessionController.getInstance().getLoginData().getProfile();
		}

		//Alle Blocks des Tages
		for (Block block : day.getBlockList()) {

			Boolean visible = false;
			
			//Gruppen von Block haben?
			if(block.getHaveGroups().isEmpty()){
				visible = true;
				Log.d("visibility", "Block has no restriction: " + block.getEvent().getName());
			} else {
				if(currentProfile != null){
					for(BlocksHaveGroups bhg : block.getHaveGroups()){
						// Once any group matches, the OR keeps the block visible; later groups are
						// still checked and logged.
						visible = visible || mUserManager.isInGroup(currentProfile, bhg.getGroup_id());
						Log.d("visibility", "Block is in Group: " + block.getEvent().getName());
					}
				}
			}
			
			if(visible){
				for(BlockHasCategory blockHasCategory : mDaoSession.getBlockHasCategoryDao().loadAll()){
					if(blockHasCategory.getBlockID().longValue() == block.getId()){
						BlockCategory blockCategory = mDaoSession.getBlockCategoryDao().load(blockHasCategory.getCategoryID());
						if(!alreadyContainsCategory(blockCategory , categories)){
							categories.add(blockCategory);
						}
					}
				}
			}
		}

		return categories;
	}

	/**
	 * Duplicates are found by category id, not by object identity.
	 */
	private boolean alreadyContainsCategory(BlockCategory category , List<BlockCategory> categories){
		for(BlockCategory blockCategory : categories){
			if(blockCategory.getId() == category.getId()){
				return true;
			}
		}
		return false;
	}

	/**
	 * The sorted list is captured by each item listener. A tap selects that track, updates the
	 * button, closes the dialog and redraws, which rebuilds this menu.
	 */
	private void fillPopUpMenu(){
		// get categories for day
		final List<BlockCategory> sortedTrackList = getCategoriesForDay(mSelectedDay);

		Collections.sort(sortedTrackList , new BlockCategoryComparator());

		final int trackListSize = sortedTrackList.size();

		LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

		LinearLayout popupLayout = (LinearLayout) layoutInflater.inflate(R.layout.schedule_track_menu, mParentViewGroup, false);

		for(int indexForTracks = 0; indexForTracks < trackListSize; indexForTracks++){
			final int trackNumber = indexForTracks;

			LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.schedule_track_menu_item, mParentViewGroup, false);
			TextView track = (TextView)itemLayout.findViewById(R.id.trackTextView);
			View divider = itemLayout.findViewById(R.id.trackDivider);

			// set color
			divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
			track.setText(sortedTrackList.get(indexForTracks).getName());
			track.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
			track.setTextColor(mGlobalPreferences.getContentTextColor());
			track.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mSelectedCategory = sortedTrackList.get(trackNumber);
					setBlockSelectionButtonText(sortedTrackList.get(trackNumber));
					mTrackMenu.dismiss();
					updateView();
				}
			});

			// invisible divider on last item on list
			if(indexForTracks == trackListSize-1){
				divider.setVisibility(View.GONE);
			}

			popupLayout.addView(itemLayout);
		}

		//--- assign the layout to the menu
		mTrackMenu.setContentView(popupLayout);
	}

	private void setBlockSelectionButtonText(BlockCategory blockCategory){
		TextView buttonText = (TextView) mScheduleView.findViewById(R.id.trackButton);
		buttonText.setText(blockCategory.getName());

		// set color
		buttonText.setTextColor(mGlobalPreferences.getCorporateColor());
	}

	/**
	 * Assigns mDaysList as a side effect as well as returning the same list. refreshDayList relies
	 * on that and ignores the return value.
	 */
	private List<Day> getDaysList() {
		mDaysList = mDaoSession.getDayDao().queryBuilder().list();
		Collections.sort(mDaysList, new DayComparator());
		return mDaysList;
	}
	
	/**
	 * The stored index is parsed as an int. -1 or an index past the end selects the first day; for
	 * example, "4" with 3 days gives day 0. An empty list leaves the day null.
	 */
	private void initStartDayAndCategory() {

		if(mDaysList.size() > 0){

			int defaultDay = Integer.parseInt(mUserManager.getAgendaDay());

			if(defaultDay == -1 || defaultDay >= mDaysList.size()){
				mSelectedDay = mDaysList.get(0);
			} else {
				mSelectedDay = mDaysList.get(defaultDay);
			}
		}

		// set default category by day
		if(mSelectedDay != null){
			List<BlockCategory> sortedTrackList = getCategoriesForDay(mSelectedDay);

			// set default category for day
			if(sortedTrackList.size() > 0){
				Collections.sort(sortedTrackList , new BlockCategoryComparator());
				mSelectedCategory = sortedTrackList.get(0);
			}
		}
	}
	
	/**
	 * Each non-matching day before the match sets the first day, and the match then overrides it.
	 * The result is the matching day or the first day. An empty list leaves the selection
	 * untouched.
	 */
	private void setStartDayAndCategory(long dayID , long categoryID) {
		// mark the correct day in days-Arraylist, first item as default (if no day found)
		for(int i = 0 ; i < mDaysList.size() ; i++){
			if(mDaysList.get(i).getId() == dayID){
				mSelectedDay = mDaysList.get(i);
				break;
			} else {
				mSelectedDay = mDaysList.get(0);
			}
		}
		// mark the correct category for day, first item as default (if no category found)
		if(mSelectedDay != null){
			// Scanned unsorted. Each non-matching entry resets the category to the sorted default
			// and a match overrides it, so a missing id ends on the default. A day with no tracks
			// keeps the previous category.
			List<BlockCategory> unSortedTrackList = getCategoriesForDay(mSelectedDay);
			for(int i = 0 ; i < unSortedTrackList.size() ; i++){
				if(unSortedTrackList.get(i).getId() == categoryID){
					mSelectedCategory = unSortedTrackList.get(i);
					break;
				} else {
					setDefaultCategoryByDay();
				}
			}
		}
	}

	/**
	 * Uses the same fallback to the first day as setStartDayAndCategory. An already selected
	 * category is kept and only a null one gets the day's default.
	 */
	private void setDay(long dayID) {
		// mark the correct day in days-Arraylist, first item as default (if no day found)
		for(int indexForDays = 0 ; indexForDays < mDaysList.size() ; indexForDays++){
			if(mDaysList.get(indexForDays).getId() == dayID){
				mSelectedDay = mDaysList.get(indexForDays);
				break;
			} else {
				mSelectedDay = mDaysList.get(0);
			}
		}

		// mark the default category for day if none is selected yet
		if(mSelectedDay != null && mSelectedCategory == null){
			setDefaultCategoryByDay();
		}
	}

	/**
	 * The default is the first category after sorting with BlockCategoryComparator. With no
	 * categories the selection is left unchanged.
	 */
	private void setDefaultCategoryByDay() {
		if(mSelectedDay != null){
			List<BlockCategory> sortedTrackList = getCategoriesForDay(mSelectedDay);

			if(sortedTrackList.size() > 0){
				Collections.sort(sortedTrackList , new BlockCategoryComparator());
				mSelectedCategory = sortedTrackList.get(0);
			}
		}
	}

	/**
	 * Matches on id, so it finds the right index even when the day object comes from an older load
	 * of the list.
	 */
	private int getDayIndexByDay(Day day) {
		for(int i = 0; i < mDaysList.size(); i++){
			if(mDaysList.get(i).getId() == day.getId()){
				return i;
			}
		}
		return -1;
	}

	private void refreshDayList() {
		// Clearing the DAO session drops cached entities, so the reload reads current rows instead
		// of the objects already held.
		mDaoSession.clear();
		mDaysList.clear();
		getDaysList();
		
		if(mSelectedDay != null && mSelectedCategory != null){
			// Finds the old selection again by id in the fresh list. Example: day id 7 with
			// category 2 maps back to day 7 and category 2 if both still exist; otherwise it takes
			// the first day or that day's default track.
			setStartDayAndCategory(mSelectedDay.getId(), mSelectedCategory.getId());
		} else {
			initStartDayAndCategory();
		}
	}
}
