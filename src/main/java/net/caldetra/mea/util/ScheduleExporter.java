/*
 * Builds an HTML email listing every schedule entry and custom event in date and start-time order,
 * then hands it to a share chooser. allEvents turns each stored ScheduleEntry into a CustomEvent
 * with seconds cut from its times, adds the saved custom events, and sorts the merged list.
 * sendEmail formats each event with the localized export format. It puts a dashed rule between
 * events of the same day and a double rule between days, and appends a localized footer. If no app
 * can handle the send, the failure is only logged.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.ScheduleEntry;

public class ScheduleExporter {
    private DaoSession mDaoSession;
    private static final String TAG = "ScheduleExporter";
    private Activity mActivity;

    public ScheduleExporter(Activity activity) {
        mActivity = activity;
        mDaoSession = DatabaseController.getDaoSession();
    }


    public void sendEmail(){
        StringBuilder messages = new StringBuilder();
        String previousDate = "";
        String separatorEvent = "<tt>------------------------------</tt>";
        String separatorDay = "<tt>==============================</tt>";
        String message;

        List<CustomEvent> customEvents = allEvents();

        for (CustomEvent event : customEvents) {
            // The list is sorted, so comparing with the previous date separates same-day events
            // from a new day. The first event gets no rule because previousDate starts empty.
            // Example: dates D1, D1, D2 give event, dashed rule, event, double rule, event.
            if (previousDate.equals(event.getDate())) {
                messages.append(separatorEvent);
            } else if(!previousDate.isEmpty()) {
                messages.append(separatorDay);
            }
            String endTime = event.getEnd();
            // A missing end time, including the literal text "null", is shown with the localized
            // label for an event without an end time.
            if(endTime == null || endTime.equals("null") || endTime.trim().equals("")) endTime = L.get("features//myplanner//label//lbl_without_endtime");

            // Four arguments go to the export format in this order: title, converted day, start
            // and end.
            message = String.format(Format.getMyScheduleExportFormat(),event.getTitle(), Format.convertDayFormat(event.getDate()),event.getStart(),endTime);
            messages.append(message);

            previousDate = event.getDate();
        }
        //footer
        messages.append(L.get("features//mail//label//lbl_email_default_mea_footer"));

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get("features//myplanner//mail//lbl_email_subject"));
        // Html.fromHtml turns the <tt> rules and the formatted events into styled text for the
        // mail body.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messages.toString()));

        try {
        	mActivity.startActivity(Intent.createChooser(emailIntent, L.get("generalui//button//btn_send")));
            Log.d(TAG, "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Log.d(TAG, "There is no email client installed.");
        }
    }

    private List<CustomEvent> allEvents() {
        List<ScheduleEntry> scheduleEntries = mDaoSession.getScheduleEntryDao().loadAll();

        List<CustomEvent> ret = new ArrayList<CustomEvent>();

        for (ScheduleEntry entry : scheduleEntries) {
            CustomEvent e = new CustomEvent();
            e.setTitle(entry.getEvent().getName());
            e.setDescription(entry.getEvent().getDesc());
            // Block times such as 09:30:00 become 09:30 before they are sorted and shown.
            e.setStart(removeSeconds(entry.getBlock().getStart()));
            e.setEnd(removeSeconds(entry.getBlock().getEnd()));
            e.setDate(entry.getBlock().getDay().getDay_date());
            ret.add(e);
        }

        ret.addAll(mDaoSession.getCustomEventDao().loadAll());

        Collections.sort(ret, new Comparator<CustomEvent>() {
            @Override
            public int compare(CustomEvent o1, CustomEvent o2) {
                // Dates and start times compare as strings, so the order is chronological only for
                // zero-padded values: '09:30' sorts before '14:00'.
                return o1.getDate().compareTo(o2.getDate()) == 0 ? o1.getStart().compareTo(o2.getStart()) : o1.getDate().compareTo(o2.getDate());
            }
        });

        return ret;
    }

    /**
     * Keeps only the first two colon-separated parts when there are more than two. '14:30:00'
     * becomes '14:30', while '14:30' is returned unchanged.
     */
    private String removeSeconds(String input)  {
        String[] split = input.split(":");
        return (split.length > 2) ? (split[0] + ":" + split[1]) : input;
    }

}
