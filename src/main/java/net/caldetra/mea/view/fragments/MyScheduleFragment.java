/*
 * Shows the planner as a horizontal bar of days above a list of entries for the selected day.
 * onCreateView builds the day list from stored days plus the distinct dates of custom events,
 * sorted with DayComparator. It picks the selected day from the stored planner index unless the
 * user is coming back from event details. onStart then builds the bar, the adapter and the empty
 * placeholder, and calls updateView to mark the day and fill the list. The selected day and the
 * back-from-details flag are static, so they outlive the view; setBackFromEventDetailsTrue sets
 * both, and onDestroyView clears the flag.
 */
package net.caldetra.mea.view.fragments;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.ScheduleEntryDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ScheduleExporter;
import net.caldetra.mea.util.comparators.DayComparator;
import net.caldetra.mea.view.adapter.MyScheduleListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class MyScheduleFragment extends MeaFragment {

	/**
	 * Static, so every instance shares the title set through setName; onStart shows it as the
	 * screen title.
	 */
	private static String mName;
	/**
	 * When true, onCreateView keeps mSelectedDay as set by setBackFromEventDetailsTrue instead of
	 * reading the stored planner index; onDestroyView resets it to false.
	 */
	private static boolean mBackFromEventDetails = false;
	private final static String TAG = "MyScheduleFragment";
	
	private ViewGroup			mParentViewGroup;
	private FragmentManager 	mFragmentManager;
	private ListView			mEventList;
	private TextView			mCreateButton;
	private HorizontalScrollView mDaySelection;
	private List<Day> mDaysList;
	/**
	 * Static selected day read by updateView, the day bar marking and the create button; stays
	 * null while no day has ever been chosen.
	 */
	private static Day mSelectedDay;
	private MyScheduleListViewAdapter mEventAdapter;
	/**
	 * Text views of the day items, in the same order as mDaysList, so position i in both lists is
	 * the same day; markDayInDaySelectionBar relies on this.
	 */
	private List<MeaLightTextView> mDayItemContainer;
	
	private final MeaUserManager mUserManager = MeaUserManager.getInstance();
	
	// MeaUpdateManager.
    private final MeaUpdateManager.UpdateListener mUpdateListener = new MeaUpdateManager.UpdateListener() {
        @Override
        public void updateStarted(EEventType eventType) {
        }

        @Override
        public void updateFinished(EEventType eventType, String result) {
            if (eventType == EEventType.getConfiguration) {
                enableOwnDates();
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		mParentViewGroup = container;
		mDayItemContainer = new ArrayList<MeaLightTextView>();
		mFragmentManager = getFragmentManager();

        mDaysList = getDaysList();

		// When returning from event details, mSelectedDay already holds the day to show and the
		// stored index is ignored.
		if (!mBackFromEventDetails) {
			// With no days at all, mSelectedDay keeps whatever it held before, possibly null, and
			// updateView then marks nothing.
			if (mDaysList.size() != 0) {
				// The stored planner day is an index into the sorted days list, with -1 meaning
				// none chosen. It must parse as an int, and an index at or past the list size
				// falls back to the first day.
				int defaultDay = Integer.parseInt(mUserManager.getPlannerDay());
                // Example: a stored "1" with three days selects the second day; a stored "3" with
                // three days selects the first.
                if ( defaultDay == -1 || defaultDay >= mDaysList.size() ){
                    mSelectedDay = mDaysList.get(0);
                }else{
                    mSelectedDay = mDaysList.get(defaultDay);
                }
			}
		}

		return inflater.inflate(R.layout.my_schedule, container, false);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		
		mGoogleAnalytics.trackScreen("My Planner List", mActivity.getApplicationContext());

		// The view exists by now, so its root and toolbar divider can be colored.
		configureMyScheduleLayout();
		
		enableMenuButton();
		
		setTitle(mName);
		
		disableBackButton();

		// The send button builds a ScheduleExporter on the activity and starts its email export.
		enableLeftMultiPurposeButton(L.get("generalui//button//btn_send"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduleExporter exporter = new ScheduleExporter(mActivity);
				exporter.sendEmail();
			}
		});	
		
		// mCreateButton must be found before enableOwnDates runs, here and in the update listener,
		// because that method styles this view.
		mCreateButton = (TextView) getView().findViewById(R.id.addEventButton);
		
		enableOwnDates();
		
		mEventList = (ListView) getView().findViewById(R.id.eventList);
		mEventList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
		mEventList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
		
		// The adapter must exist before updateView, which hands it the selected day and attaches
		// it to the list.
		mEventAdapter = new MyScheduleListViewAdapter(R.layout.item_event, mFragmentManager);
		
		// mDaySelection must be assigned before dayMenuControl, which shows or hides it.
		mDaySelection = (HorizontalScrollView) getView().findViewById(R.id.daySelectionScrollView);
		
		dayMenuControl();
		
		ScheduleEntryDao scheduleEntryDao = mDaoSession.getScheduleEntryDao();
		// With neither schedule entries nor custom events, the list and the send button are hidden
		// and a placeholder text is shown; updateView still runs afterwards.
		if (scheduleEntryDao.loadAll().isEmpty() && mDaoSession.getCustomEventDao().loadAll().isEmpty()) {
			mEventList.setVisibility(View.GONE);
			disableLeftMultiPurposeButton();
			MeaLightTextView noScheduleTextView = (MeaLightTextView) getView().findViewById(R.id.noScheduleTextView);
			noScheduleTextView.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			noScheduleTextView.setText(L.get("features//myplanner//label//lbl_placeholder"));
			noScheduleTextView.setVisibility(View.VISIBLE);
		}
		
		// Updates Configuration.
        final MeaUpdateManager mUpdateManager = new MeaUpdateManager(mUpdateListener);
        mUpdateManager.checkUpdate(EEventType.getConfiguration);
        
        updateView();
		
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Re-applies the appointment setting each time the fragment resumes.
		enableOwnDates();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
		mBackFromEventDetails = false;
	}
	
	/**
	 * Called before this fragment's view is built again after event details, so the next
	 * onCreateView keeps latestDay instead of the stored index.
	 */
	public static void setBackFromEventDetailsTrue(Day latestDay) {
		mBackFromEventDetails = true;
		mSelectedDay = latestDay;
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
	 * Shows the create button only when planner appointments are enabled, tints its background
	 * with the corporate color, and on click opens CustomScheduleFragment for the selected day;
	 * otherwise the button is hidden.
	 */
	private void enableOwnDates() {
		if (mGlobalPreferences.isPlannerAppointmentEnabled()) {
			mCreateButton.setTextColor(mGlobalPreferences.getBackgroundColor());
			mCreateButton.setText(L.get("features//myplanner//button//btn_create"));
			
			Drawable buttonBackground = mCreateButton.getBackground();
			buttonBackground.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
			mCreateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selected day is passed even when null; a default date is set only when a
					// day exists.
					CustomScheduleFragment fragment = new CustomScheduleFragment(mSelectedDay);
                    if (mSelectedDay != null) {
                        fragment.setDefaultDate(mSelectedDay.getDay_date());
                    }
					fragment.setComingFromList(true);
					mViewController.changeFragment(fragment, true);
				}
			});
			mCreateButton.setVisibility(View.VISIBLE);
		} else {
			mCreateButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Update Views.
	 */
	private void updateView(){
		Log.d(TAG, "updateView");
		
		// Marks the day first, then fills the list for the same day; a null day marks nothing and
		// is still handed to the adapter.
		markDayInDaySelectionBar(mSelectedDay);

		mEventAdapter.displayMyScheduleOnDay(mSelectedDay);
		mEventList.setAdapter(mEventAdapter);
	}
	
	/**
	 * dayMenuControl() create dayMenu.
	 */
	private void dayMenuControl() {
		// day selection
 		mDaySelection.setVisibility(View.VISIBLE);

		// Both the view list and the layout are emptied so a repeated onStart does not add a
		// second set of day items.
		mDayItemContainer.clear();

		final LinearLayout dayContainer = (LinearLayout) getView().findViewById(R.id.dayContainer);
		dayContainer.removeAllViews();

		// Builds one bar item per day, in sorted order, so each item's position matches its index
		// in mDaysList.
		for (int IndexForDays = 0; IndexForDays < mDaysList.size(); IndexForDays++) {
			// create days for selection
			final LinearLayout dayItem = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.item_day, mParentViewGroup, false);
			final MeaLightTextView dayTextView = (MeaLightTextView) dayItem.findViewById(R.id.dayTextView);
			
			dayItem.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
			View divider = dayItem.findViewById(R.id.dayItemSeparator);
			divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
			
			// copy index to access correct value in onclick function
			final int dayIndex = IndexForDays;
			dayItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the index as a string so the next onCreateView selects this day again;
					// the index refers to the sorted list that includes custom event days.
					mSelectedDay = mDaysList.get(dayIndex);
                    mUserManager.setPlannerDay(String.valueOf(dayIndex));
					updateView();
				}
			});

			// The "-" defaults stay if parsing fails; trimmed below, day and month become empty,
			// so the item shows only "-" on its second line.
			String monthName = "-";
            String dayName = "-";
            String dayNumber = "-";
			try {
				String input = mDaysList.get(IndexForDays).getDay_date();
				Date wholeDate = Format.DAY_FORMAT.parse(input);
				// These formats use the device's default locale, so day and month names follow the
				// device language.
				SimpleDateFormat outFormatMonthName = new SimpleDateFormat("MMM");
                SimpleDateFormat outFormatDayName = new SimpleDateFormat("EEE");
                SimpleDateFormat outFormatDayNumber = new SimpleDateFormat("dd");

                monthName = outFormatMonthName.format(wholeDate);
                dayName = outFormatDayName.format(wholeDate);
                dayNumber = outFormatDayNumber.format(wholeDate);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// adding day text
            dayTextView.setText(Html.fromHtml("<b>" + dayName.substring(0,dayName.length()-1) + "<br>" + monthName.substring(0,monthName.length()-1) + " " + dayNumber + "</b>"));

            mDayItemContainer.add(dayTextView);
			
			// hide last divider
			if (IndexForDays == mDaysList.size() - 1) {
				divider.setVisibility(View.GONE);
			}
			

			int widthPerItem;
			DisplayMetrics metrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// if there are at most 5 days the width per item is the full
			// screen width divided by the number of days,
			// otherwise it is the screen width divided by 5,
			// since only 5 days should be visible on the screen.
			
			if (mDaysList.size() <= 5) {
				// Example: on a 1080-pixel-wide screen, 3 days get 360 pixels each; with 8 days
				// each gets 216 and the bar scrolls. With no days the loop never runs, so there is
				// no division by zero.
				widthPerItem = (int) (metrics.widthPixels / mDaysList.size());
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(widthPerItem, LinearLayout.LayoutParams.MATCH_PARENT);
				dayContainer.addView(dayItem, param2);
			} else {
				widthPerItem = (int) (metrics.widthPixels / 5);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(widthPerItem, LinearLayout.LayoutParams.MATCH_PARENT);
				dayContainer.addView(dayItem, param2);
			}

		}

		// if there is no more than one day, hide day toolbar
		if (mDaysList.size() <= 1) {
			mDaySelection.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * Marks a day as selected in the days bar.
	 * If the given day is not in the bar, the first day in the bar will be marked.
	 * If the given day is null, nothing is marked.
	 */
	private void markDayInDaySelectionBar(Day day) {
		if (day != null) {
			// indexOf returns -1 when the day is not in the list; every item is then reset and the
			// fallback below marks the first one.
			int indexOfDayToMark = mDaysList.indexOf(day);
			int dayItemContainerSize = mDayItemContainer.size();
			boolean dayMarked = false;
			
			for (int IndexForViews = 0; IndexForViews < dayItemContainerSize; IndexForViews++) {

				MeaLightTextView currentDayView = mDayItemContainer.get(IndexForViews);
				
				// reset every day to unselected
				currentDayView.setBackgroundResource(0);
                currentDayView.setTextColor(mGlobalPreferences.getCorporateColor());
				// mark the selected day
				if (IndexForViews == indexOfDayToMark) {
					currentDayView.setBackgroundResource(R.drawable.day_button_selected);
					Drawable buttonBackground = currentDayView.getBackground();
					buttonBackground.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
					currentDayView.setTextColor(mGlobalPreferences.getBackgroundColor());					
					dayMarked = true;
				}
			}
			
			// The fallback runs only when the bar has items, so an empty bar is left untouched.
			if (!dayMarked && dayItemContainerSize > 0) {
				MeaLightTextView currentDayView = mDayItemContainer.get(0);
				currentDayView.setBackgroundResource(R.drawable.day_button_selected);
				Drawable buttonBackground = currentDayView.getBackground();
				buttonBackground.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
				currentDayView.setTextColor(mGlobalPreferences.getBackgroundColor());
			}
		}	
	}

	/**
	 * Replaces mDaysList with all rows from the day table, appends custom event dates that are not
	 * yet present, sorts the result, and returns that same list.
	 */
	private List<Day> getDaysList() {
		mDaysList = mDaoSession.getDayDao().queryBuilder().list();
		addCustomEventDays();
		Collections.sort(mDaysList, new DayComparator());
		return mDaysList;
	}

	/**
	 * Reads each distinct custom event date with raw SQL and turns it into a Day that has only its
	 * date set; the cursor is closed once the rows are read.
	 */
	private void addCustomEventDays() {
		String sql = "SELECT DISTINCT " + CustomEventDao.Properties.Date.columnName + " FROM "
				+ "CUSTOM_EVENT";
		Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Day day = new Day();
				day.setDay_date(cursor.getString(0));
				insertDistinct(day);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Compares date strings against every day already in the list and adds the day only if no
	 * stored day has the same date.
	 */
	private void insertDistinct(Day day){
		for ( Day storedDay : mDaysList){
			if ( storedDay.getDay_date().equals(day.getDay_date())){
				return;
			}
		}
        day.setId(-1l);
		mDaysList.add(day);
	}
	
	/**
	 * Applies the background color to the root layout and the divider color to the line under the
	 * day toolbar.
	 */
	private void configureMyScheduleLayout(){
		// Set Backgroundcolor 
				getView().findViewById(R.id.myScheduleLayout).setBackgroundColor(mGlobalPreferences.getBackgroundColor());
				getView().findViewById(R.id.dayToolbarDivider).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
	}
	
}
