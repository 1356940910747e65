/*
 * Turns a TextView and its surrounding layout into a time field edited through a 24-hour
 * TimePicker dialog. The constructor builds the dialog once and keeps it, and tapping the text or
 * touching the layout reopens it. showTimePicker fills the picker from the text's hours and
 * minutes, or from the current time. The OK button writes the picked time back as zero-padded
 * HH:mm.
 */
package net.caldetra.mea.view.customViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;

public class TimeEdit {

    private TextView mTimeText;
    private Dialog mDialog;
    private TimePicker mTimePicker;

    public TimeEdit(final Activity activity, TextView editText, RelativeLayout timeEditLayout){
        mTimeText = editText;
        mTimeText.setTextColor(GlobalPreferences.getInstance().getContentTextColor());
        mTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        timeEditLayout.setBackgroundColor(GlobalPreferences.getInstance().getInputBackgroundColor());
        // Runs for every touch event the layout receives, not only taps; returning false leaves
        // the event to other handlers.
        timeEditLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showTimePicker();
                return false;
            }
        });

        // The dialog's builder uses the controller's current activity, while the view is inflated
        // from the activity passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
        builder.setPositiveButton(L.get("generalui//button//btn_ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Zero-padded, e.g. 9 and 5 give "09:05", which showTimePicker can parse back.
                mTimeText.setText(String.format("%02d:%02d", mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()));
            }
        });
        builder.setNegativeButton(L.get("generalui//button//btn_cancel"), new DialogInterface.OnClickListener() {
            // Cancel does nothing itself; the dialog closes and the text keeps its old value.
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        View dialogView = activity.getLayoutInflater().inflate(R.layout.time_dialog, null);
        builder.setView(dialogView);
        mTimePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);
        mTimePicker.setIs24HourView(true);

        mDialog = builder.create();
    }

    private void showTimePicker (){
        String[] split = mTimeText.getText().toString().split(":");
        int hours,minutes;

        // Only text that splits into exactly two parts is parsed, so "14:30" gives 14 and 30.
        // Empty or other text falls back to the current time, and two non-numeric parts make
        // parseInt throw.
        if (split.length == 2) {
            hours = Integer.parseInt(split[0]);
            minutes = Integer.parseInt(split[1]);
        }
        else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        }
        // The picker is set before showing, so the dialog always opens at the text's time or the
        // current time, never at the last picked value.
        mTimePicker.setCurrentHour(hours);
        mTimePicker.setCurrentMinute(minutes);

        mDialog.show();
    }

    public void setTextColor (int color) {
        mTimeText.setTextColor(color);
    }

    public void setHintTextColor (int color) {
        mTimeText.setHintTextColor(color);
    }

    public void setHint (CharSequence text) {
        mTimeText.setHint(text);
    }

    public String getText () {
        return mTimeText.getText().toString();
    }

    public void setText (String text) {
        mTimeText.setText(text);
    }
}
