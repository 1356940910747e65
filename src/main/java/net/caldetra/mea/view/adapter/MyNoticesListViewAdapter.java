/*
 * Lists every stored note with its event name, its text and a formatted last-change time, ordered
 * by NoteTimeEditedComparator. The notes are loaded and sorted once in the constructor through
 * getNoteList; nothing here reloads them. Tapping a row opens NoteFragment for the note's event.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.comparators.NoteTimeEditedComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.fragments.NoteFragment;

public class MyNoticesListViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private FragmentManager mFragmentManager;
	private int mLayoutResourceId;
	private GlobalPreferences mGlobalPreferences;
	private List<Note> mNotes;
	/**
	 * Label template for the time line, built once from the localized string; getView fills it
	 * with the formatted date through String.format.
	 */
	private String mTimeText;

	public MyNoticesListViewAdapter(Activity a, int layResId,
			FragmentManager fragmentManager) {
		mActivity = a;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mTimeText = Format.replaceInFormat(
				L.get("features//notes//label//lbl_last_change_date"), "%1s");
		mLayoutResourceId = layResId;
		mFragmentManager = fragmentManager;
		// Loaded only here, so the list reflects the database as it was at construction.
		mNotes = getNoteList();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View currentView;
		ViewHolder viewHolder;
		final Note currentNote = mNotes.get(position);

		if (convertView == null) {
			LayoutInflater inflater = this.mActivity.getLayoutInflater();
			convertView = inflater.inflate(mLayoutResourceId, parent, false);

			convertView
					.setBackgroundColor(mGlobalPreferences
							.getListItemBackgroundColor());

			viewHolder = new ViewHolder();
			viewHolder.eventTextView = (MeaLightTextView) convertView
					.findViewById(R.id.eventTextView);
			viewHolder.noteTextView = (MeaLightTextView) convertView
					.findViewById(R.id.descriptionTextView);
			viewHolder.timeTextView = (MeaLightTextView) convertView
					.findViewById(R.id.timeTextView);
			viewHolder.listEntry = (LinearLayout) convertView
					.findViewById(R.id.noticesListEntry);
			viewHolder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.arrowIcon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		currentView = convertView;

		// The event name uses the lighter text color and the note body the normal one; both colors
		// are read from preferences on every bind.
		viewHolder.eventTextView.setText(currentNote.getEvent().getName());

		viewHolder.eventTextView.setTextColor(mGlobalPreferences
				.getLighterContentTextColor());

		viewHolder.noteTextView.setText(currentNote.getText());

		viewHolder.noteTextView.setTextColor(mGlobalPreferences
				.getContentTextColor());

		try {
			// The stored time must follow the pattern dd:MM:yyyy:HH:mm. It is shown as day, full
			// month name, year and time of day.
			String noteTimestamp = currentNote.getTime();

			SimpleDateFormat format;
			format = new SimpleDateFormat("dd:MM:yyyy:HH:mm");
			SimpleDateFormat dateFormat;
			dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm");
			Date date;
			date = format.parse(noteTimestamp);

			viewHolder.timeTextView.setText(String.format(mTimeText,
					dateFormat.format(date)));

			viewHolder.timeTextView.setTextColor(mGlobalPreferences
					.getLighterContentTextColor());
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.timeTextView.setVisibility(View.GONE);
		}

		viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment is keyed by the note's event ID, not by the note's own ID.
				NoteFragment noteFragment = new NoteFragment(currentNote.getEvent().getId());
				mFragmentManager
						.beginTransaction()
						.replace(R.id.mainView, noteFragment)
						.addToBackStack("NOTE_DETAIL")
						.commit();
			}
		});

		viewHolder.arrowIcon.setColorFilter(this.mGlobalPreferences
				.getCorporateColor());
		return currentView;
	}

	@Override
	public int getCount() {
		return (mNotes != null) ? mNotes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null; rows are bound straight from mNotes.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Loads all notes in one query and sorts them in place with NoteTimeEditedComparator.
	 */
	private List<Note> getNoteList() {
		DaoSession daoSession = DatabaseController.getDaoSession();
		List<Note> noteList = daoSession.getNoteDao().queryBuilder().list();
		Collections.sort(noteList, new NoteTimeEditedComparator());
		return noteList;
	}

	/**
	 * Caches the row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		MeaLightTextView eventTextView;
		MeaLightTextView noteTextView;
		MeaLightTextView timeTextView;
		LinearLayout listEntry;
		ImageView arrowIcon;
	}
}
