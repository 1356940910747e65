/*
 * Builds a dialog whose NumberPicker lists the given days, sorted by DayComparator and shown as
 * day, month name and year, and on OK writes the picked day into the supplied TextView. With no
 * days the picker holds a single entry for today. The constructor already writes the first entry
 * into the TextView, so the field shows a date before the dialog is opened; show only displays the
 * prepared dialog.
 */
package net.caldetra.mea.view.customViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.comparators.DayComparator;

public class DateDialog {

    private Dialog mDialog;
    private List<String> mDayStrings = new ArrayList<String>();
    private NumberPicker mNumberPicker;
    private TextView mDateTextView;
    private List<Day> mDays = new ArrayList<Day>();
    /**
     * Today's date in Format.DAY_FORMAT, set only when no days are passed.
     */
    private String mNow;

    public DateDialog(Activity activity, List<Day> days, TextView inputDateEdit) {
        mDateTextView = inputDateEdit;
        // The caller's list is kept, not copied, so fillDayList sorts the caller's list in place.
        mDays = days;

        if (mDays.size() != 0) {
            fillDayList();
        } else{
            mNow = Format.DAY_FORMAT.format(new Date());
            mDayStrings.add(convertDayFormat(mNow));
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(Controller
                .getInstance().getCurrentActivity());

        builder.setPositiveButton(L.get("generalui//button//btn_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picker index i maps to mDays.get(i) because mDayStrings was built from the same
                // sorted list in the same order.
                if (mDays.isEmpty() && mDays.size() == 0) {
                    mDateTextView.setText(convertDayFormat(mNow));
                }else{
                    mDateTextView.setText(Format.convertDayFormat(mDays
                            .get(mNumberPicker.getValue()).getDay_date()));
                }
            }
        });


        builder.setNegativeButton(L.get("generalui//button//btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Inflated without a parent because the dialog, not an existing view group, hosts the
        // view.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.date_dialog, null);
        builder.setView(dialogView);
        mDialog = builder.create();


        mNumberPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
        // With one entry the range is 0..0, so the requested value of 1 lies outside it and the
        // picker stays on index 0.
        if (mDayStrings.size() == 1) {
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(0);
            mNumberPicker.setValue(mDayStrings.size());

        } else{
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(mDayStrings.size() - 1);
        }
        // Labels replace the picker's numbers, one per index in the range both branches set.
        mNumberPicker.setDisplayedValues(mDayStrings.toArray(new String[mDayStrings
                .size()]));
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        if (mDays.isEmpty() && mDays.size() == 0) {
            mDateTextView.setText(convertDayFormat(mNow));
        }else{
            mDateTextView.setText(Format.convertDayFormat(mDays.get(0).getDay_date()));
        }

    }


    /**
     * Sorting before the strings are built keeps both lists in the same order.
     */
    private void fillDayList() {

        Collections.sort(mDays, new DayComparator());
        for (Day day : mDays) {
            mDayStrings.add(convertDayFormat(day.getDay_date()));
        }

    }

    /**
     * Parses dateString with Format.DAY_FORMAT and reformats it as day number, dot, full month
     * name and four-digit year in the default locale; if parsing fails, the current date is
     * formatted instead.
     */
    public static String convertDayFormat(String dateString) {

        SimpleDateFormat sdfCompressed = new SimpleDateFormat("d. MMMM yyyy");
        Date date = new Date();

        try {
            date = Format.DAY_FORMAT.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String output = sdfCompressed.format(date);
        return output;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * True once the constructor has created the dialog.
     */
    public boolean enabled() {
        if (mDialog == null) {
            return false;
        } else {
            return true;
        }
    }

}
