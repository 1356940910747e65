/*
 * Lets the user create, edit or delete one custom schedule event stored through the CustomEvent
 * DAO, in a mode chosen by the constructor used or, after the system rebuilds the fragment, by its
 * arguments. onCreateView restores state and inflates the layout, then onStart wires every field
 * and button, filters the selectable days and fills the inputs once. Title edits and the date
 * dialog's state decide whether the active button (create or save) is clickable. updateEvent
 * copies the inputs into an event, and validInputs gates inserting and leaving on a non-empty
 * date.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.DateDialog;
import net.caldetra.mea.view.customViews.TimeEdit;

public class CustomScheduleFragment extends MeaFragment {
    public static enum Mode {CREATE, EDIT}

    /**
     * Null only when the fragment was built through the empty constructor, which is how
     * onCreateView detects that it must restore from arguments.
     */
    private Mode mCurrentMode;

    private CustomEventDao mDao = mDaoSession.getCustomEventDao();

    private View mCustomScheduleLayout;
    private TextView mEditDate;
    private TextView mCreateButton;
    private TextView mSaveButton;
    private EditText mEditTitle;
    private EditText mEditNote;
    private TimeEdit mTimeEditStart;
    private TimeEdit mTimeEditEnd;
    private DateDialog mDateDialog;

    private CustomEvent mCurrentEvent;
    /**
     * Static, so every instance of this class shares one name.
     */
    private static String mName;

    /**
     * Earliest day string in DAY_FORMAT; when set, it restricts the date dialog and can prefill
     * the date field.
     */
    private String mDefaultDate;
    private Day mSelectedDay;

    private boolean mComingFromList = false;
    /**
     * Set once the inputs are filled, so later onStart calls keep what the user typed.
     */
    private boolean mFieldInitialized = false;

    /**
     * Edit mode: loads the event right away and takes its date as the default date.
     */
    public CustomScheduleFragment(long eventID, Day selectedDay) {
        mCurrentMode = Mode.EDIT;
        mCurrentEvent = mDaoSession.getCustomEventDao().load(eventID);
        mDefaultDate = mCurrentEvent.getDate();
        mSelectedDay = selectedDay;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the mode, the event and the day from them.
        Bundle arguments = new Bundle();
        arguments.putLong("event_id", eventID);
        // Stored as Serializable so a null day id can still be kept.
        arguments.putSerializable("day_id", selectedDay != null ? selectedDay.getId() : null);
        setArguments(arguments);
    }

    /**
     * Create mode. mDefaultDate stays null unless setDefaultDate is called before onStart; without
     * it the date field keeps its layout content.
     */
    public CustomScheduleFragment(Day selectedDay) {
        mCurrentMode = Mode.CREATE;
        mSelectedDay = selectedDay;
        Bundle arguments = new Bundle();
        arguments.putSerializable("day_id", selectedDay != null ? selectedDay.getId() : null);
        setArguments(arguments);
    }

    public CustomScheduleFragment() {
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The constructors with parameters set the mode themselves, so this branch only runs for a
        // rebuilt instance.
        if (mCurrentMode == null && arguments != null) {
            // A stored event id marks edit mode; only the edit constructor writes that key.
            mCurrentMode = arguments.containsKey("event_id") ? Mode.EDIT : Mode.CREATE;
            mCurrentEvent = mDao.load(arguments.getLong("event_id"));
            // Bundle.getLong yields 0 for a missing key; when no event loads, the date saved by
            // setDefaultDate is used.
            mDefaultDate = mCurrentEvent != null ? mCurrentEvent.getDate() : arguments.getString("default_date");
            Long dayId = (Long) arguments.getSerializable("day_id");
            mSelectedDay = dayId != null ? mDaoSession.getDayDao().load(dayId) : null;
            mComingFromList = arguments.getBoolean("coming_from_list");
        }
        mCustomScheduleLayout = inflater.inflate(R.layout.custom_schedule, container, false);
        mCustomScheduleLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return mCustomScheduleLayout;
    }

    @Override
    public void onResume() {
        // The menu button stays disabled while this screen is resumed and is enabled again on
        // pause.
        disableMenuButton();
        super.onResume();
    }

    @Override
    public void onPause() {
        enableMenuButton();
        super.onPause();
    }


    @Override
    public void onStart() {

        setTitle(L.get("features//myplanner//navigation//nav_title_new_appointment"));
        final View editButtons = mCustomScheduleLayout.findViewById(R.id.editButtons);

        /*
         * Text fields
         ****************************************/

        // Time start
        mTimeEditStart = new TimeEdit(mActivity, (TextView) mCustomScheduleLayout.findViewById(R.id.editStart), (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editStartLayout));
        mTimeEditStart.setTextColor(mGlobalPreferences.getContentTextColor());

        // Time end
        mTimeEditEnd = new TimeEdit(mActivity, (TextView) mCustomScheduleLayout.findViewById(R.id.editEnd), (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editEndLayout));
        mTimeEditEnd.setTextColor(mGlobalPreferences.getContentTextColor());
        mTimeEditEnd.setHintTextColor(mGlobalPreferences.getContentTextColor());
        mTimeEditEnd.setHint(L.get("features//myplanner//label//lbl_without_endtime"));

        // Day
        mEditDate = (TextView) mCustomScheduleLayout.findViewById(R.id.editDate);
        mEditDate.setTextColor(mGlobalPreferences.getContentTextColor());

        // Header
        TextView headerText = (TextView) mCustomScheduleLayout.findViewById(R.id.headerText);
        headerText.setText(L.get("features//myplanner//label//lbl_create_appointment"));
        headerText.setTextColor(mGlobalPreferences.getContentTextColor());

        // Create button
        mCreateButton = (TextView) mCustomScheduleLayout.findViewById(R.id.addEventButton);
        mCreateButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        mCreateButton.setText(L.get("features//myplanner//button//btn_create"));
        mCreateButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        mCreateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a fresh event from the inputs; it is inserted, and the screen closed,
                // only if its date is non-empty.
                CustomEvent newEvent = updateEvent(new CustomEvent());
                if (validInputs(newEvent)) {
                    mDao.insert(newEvent);
                    mActivity.getSupportFragmentManager().popBackStack();
                    // Refreshes the menu counter after the number of events changes.
                    MainMenuFragment.updateMenuCounter();

                }
            }
        });

        // Save button
        mSaveButton = (TextView) editButtons.findViewById(R.id.saveButton);
        mSaveButton.setText(L.get("generalui//button//btn_save"));
        mSaveButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        mSaveButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Overwrites the loaded event with the inputs and stores it by key, replacing the
                // existing row.
                mCurrentEvent = updateEvent(mCurrentEvent);
                mDao.insertOrReplace(mCurrentEvent);
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        // Delete button
        TextView deleteButton = (TextView) editButtons.findViewById(R.id.deleteButton);
        deleteButton.setText(L.get("generalui//button//btn_delete"));
        deleteButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        deleteButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteClick();
            }
        });

        // Day edit
        RelativeLayout editDayLayout = (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editDayLayout);
        editDayLayout.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        editDayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDateDialog.show();
            }
        });

        List<Day> days = mDaoSession.getDayDao().loadAll();

        String curDate = Format.DAY_FORMAT.format(new Date());

        // Walks backwards so that remove(i) never shifts an index still to be visited.
        for (int i = days.size() - 1; i >= 0; i--) {
            // Days are filtered only when a default date exists; with mDefaultDate null every day
            // stays selectable.
            if (mDefaultDate != null) {
                // Drops days before the default date or before today, comparing DAY_FORMAT strings
                // with compareTo.
                if (days.get(i).getDay_date().compareTo(mDefaultDate) < 0 || days.get(i).getDay_date().compareTo(curDate) < 0) {
                    days.remove(i);
                }
            }
        }

        // With no day left to pick, creating is impossible, so the create button is disabled and
        // dimmed.
        if (days.size() == 0) {
            mCreateButton.setEnabled(false);
            mCreateButton.setAlpha(0.5f);
        } else {
            mCreateButton.setEnabled(true);
            mCreateButton.setAlpha(1f);
        }

        // Must exist before checkButtonClickable runs, since that method asks the dialog whether
        // it is enabled.
        mDateDialog = new DateDialog(mActivity, days, mEditDate);

        // Title
        mEditTitle = (EditText) mCustomScheduleLayout.findViewById(R.id.editTitle);
        // Matches the title's text size to the date field, converting its pixel size to dp.
        mEditTitle.setTextSize(Utils.convertPixelsToDp(mEditDate.getTextSize()));
        mEditTitle.setHint(L.get("features//myplanner//label//lbl_placeholder_title"));

        mEditTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int first, int before, int count) {
                // Both branches recheck the active button, so any edit to the title updates its
                // state.
                if (charSequence.toString().trim().equals("")) {
                    checkButtonClickable();
                } else {
                    checkButtonClickable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Note
        mEditNote = (EditText) mCustomScheduleLayout.findViewById(R.id.editNote);
        mEditNote.setTextSize(Utils.convertPixelsToDp(mEditDate.getTextSize()));
        mEditNote.setHint(L.get("features//myplanner//label//lbl_placeholder_note_content"));

        TextView dayTextView = (TextView) mCustomScheduleLayout.findViewById(R.id.dayTextView);
        dayTextView.setTextColor(mGlobalPreferences.getCorporateColor());
        dayTextView.setText(L.get("features//myplanner//label//lbl_day"));

        TextView startTextView = (TextView) mCustomScheduleLayout.findViewById(R.id.startTextView);
        startTextView.setTextColor(mGlobalPreferences.getCorporateColor());
        startTextView.setText(L.get("features//myplanner//label//lbl_start_time"));

        TextView endTextView = (TextView) mCustomScheduleLayout.findViewById(R.id.endTextView);
        endTextView.setTextColor(mGlobalPreferences.getCorporateColor());
        endTextView.setText(L.get("features//myplanner//label//lbl_end_time"));

        View textInputsLayout = mCustomScheduleLayout.findViewById(R.id.textInputsLayout);
        textInputsLayout.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());

        View dateWrapper = mCustomScheduleLayout.findViewById(R.id.dateWrapper);
        dateWrapper.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());

        /*
         * Create mode
         ***************/
        if (mCurrentMode.equals(Mode.CREATE)) {
            // In create mode the left button cancels: it leaves the screen and hides the soft
            // keyboard.
            enableLeftMultiPurposeButton(L.get("generalui//button//btn_cancel"), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mActivity.getSupportFragmentManager().popBackStack();
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCustomScheduleLayout.getWindowToken(), 0);
                }
            });

            if (!mFieldInitialized) {
                defaultInputFields();
            }
        } else { // Edit mode
            // Edit mode swaps the create button and header for the save and delete buttons.
            setTitle(L.get("features//myplanner//navigation//nav_title_appointment_details"));
            enableBackButton();
            mCreateButton.setVisibility(View.GONE);
            editButtons.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.GONE);
            if (!mFieldInitialized) {
                initInputFields();
            }
        }

        // Passes the selected day to MyScheduleFragment when this screen was opened from its list.
        if (mComingFromList) {
            MyScheduleFragment.setBackFromEventDetailsTrue(mSelectedDay);
        }

        // Disable menu
        disableMenuButton();
        // Sets the initial button state after the fields have been filled.
        checkButtonClickable();

        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        CustomScheduleFragment.mName = name;
    }

    /**
     * Also written to the arguments so it survives a rebuild; getArguments must be non-null, which
     * holds for instances made by the constructors with parameters.
     */
    public void setComingFromList(boolean b) {
        mComingFromList = b;
        getArguments().putBoolean("coming_from_list", b);
    }

    /**
     * Also kept in the arguments under "default_date", which onCreateView reads when no event is
     * loaded.
     */
    public void setDefaultDate(String defaultDate) {
        this.mDefaultDate = defaultDate;
        getArguments().putString("default_date", defaultDate);
    }

    /**
     * Targets the create button in create mode and the save button in edit mode. The button is
     * clickable only if the trimmed title is non-empty and the date dialog reports itself enabled.
     * A title of "  " trims to "", so the background drops to alpha 100; otherwise it is fully
     * opaque at 255.
     */
    private void checkButtonClickable() {
        TextView button = mCreateButton;

        if (mCurrentMode == Mode.EDIT) {
            button = mSaveButton;
        }

        boolean clickable = !mEditTitle.getText().toString().trim().equals("") ? true : false;
        if (!mDateDialog.enabled()) {
            clickable = false;
        }

        button.setClickable(clickable);

        if (clickable) {
            button.getBackground().setAlpha(255);
        } else {
            button.getBackground().setAlpha(100);
        }
    }

    /**
     * Asks for confirmation; "yes" deletes the current event, closes the screen and refreshes the
     * menu counter, while "no" only dismisses the dialog.
     */
    private void deleteClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"));

        builder.setPositiveButton(L.get("generalui//button//btn_yes"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDao.delete(mCurrentEvent);
                mActivity.getSupportFragmentManager().popBackStack();
                MainMenuFragment.updateMenuCounter();
            }
        });

        builder.setNegativeButton(L.get("generalui//button//btn_no"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setMessage(L.get("features//myplanner//alert//alertmessage//alert_msg_delete"));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Back asks first; OK leaves through confirmLeaveClicked, and the other button just closes the
     * dialog.
     */
    @Override
    protected void handleBackButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"));

        builder.setPositiveButton(L.get("generalui//button//btn_ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmLeaveClicked();
            }
        });

        builder.setNegativeButton(L.get("generalui//button//btn_back"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setMessage(L.get("features//myplanner//alert//alertmessage//alert_msg_confirm"));
        builder.show();
    }

    /**
     * Runs the base back handling only when the current event has a non-empty date; otherwise
     * validInputs shows an error toast and the screen stays.
     */
    private void confirmLeaveClicked() {
        boolean isValid = validInputs(mCurrentEvent);
        if (isValid) {
            super.handleBackButton();
        }
    }

    /**
     * Copies every input into the given event and returns the same object, so callers can pass a
     * new or an existing event.
     */
    private CustomEvent updateEvent(CustomEvent ce) {
        ce.setTitle(mEditTitle.getText().toString());
        ce.setDescription(mEditNote.getText().toString());
        // The field shows DATE_FORMAT text; storage uses DAY_FORMAT.
        ce.setDate(convertInputFormat(mEditDate.getText().toString()));
        ce.setStart(mTimeEditStart.getText());
        ce.setEnd(mTimeEditEnd.getText());
        return ce;
    }

    private boolean validInputs(CustomEvent ce) {
        boolean valid = false;
        // Only the date is checked; title, times and note may be empty here.
        if (ce.getDate() != null && !ce.getDate().equals("")) {
            valid = true;
        } else {
            Toast.makeText(mActivity, L.get("generalui//alert//alerttitle//alert_title_error"), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void initInputFields() {
        mEditTitle.setText(mCurrentEvent.getTitle());
        mEditNote.setText(mCurrentEvent.getDescription());
        mTimeEditStart.setText(mCurrentEvent.getStart());
        mTimeEditEnd.setText(mCurrentEvent.getEnd());
        // The date text itself is not set here; only its colour changes.
        mEditDate.setTextColor(mGlobalPreferences.getContentTextColor());
        mFieldInitialized = true;
    }

    /**
     * Reparses displayed text from DATE_FORMAT into DAY_FORMAT; if parsing fails, the current date
     * is formatted instead.
     */
    private String convertInputFormat(String dateString) {
        Date newDate = new Date();
        try {
            newDate = Format.DATE_FORMAT.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Format.DAY_FORMAT.format(newDate);
    }

    /**
     * Create-mode defaults: the start time is the current time as HH:mm.
     */
    private void defaultInputFields() {
        Date cur = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        mTimeEditStart.setText(timeFormat.format(cur));

        String curDate = Format.DAY_FORMAT.format(cur);
        // The date is prefilled only when the default date is strictly after today; for today or
        // earlier, the field keeps its layout content.
        if (mDefaultDate != null && mDefaultDate.compareTo(curDate) > 0) {
            mEditDate.setText(Format.convertDayFormat(mDefaultDate));
        }

        mFieldInitialized = true;
    }
}
