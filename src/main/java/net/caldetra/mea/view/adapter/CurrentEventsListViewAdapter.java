package net.caldetra.mea.view.adapter;

import android.support.v4.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;

public class CurrentEventsListViewAdapter extends EventListAdapterBase {

    public CurrentEventsListViewAdapter(int layResId, FragmentManager fManager){
        super();
        mEventDataList = new ArrayList<>();
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();

        refreshDataFromDB();
    }

    /**
     * Rebuilds the list with blocks of today's Day that are running now. It then sorts them by
     * start time and notifies the list. If no Day matches today, the list stays empty.
     */
    public void refreshDataFromDB() {
        mEventDataList.clear();

        Day currentDay = null;
        List<Day> daysList = DatabaseController.getDaoSession().getDayDao().queryBuilder().list();
        String today = Format.DAY_FORMAT.format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());

        for (Day dayInDb : daysList) {
            if (dayInDb.getDay_date().equals(today)) {
                currentDay = dayInDb;
                break;
            }
        }
        if (currentDay != null) {
            // Clears greenDAO's cached block list so getBlockList reloads it from the database.
            currentDay.resetBlockList();
            for (Block block : currentDay.getBlockList()) {
                boolean isInTime = false;
                try {
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss");
                    Date startTime = dateFormatter.parse(block.getStart());
                    Date actualTime = dateFormatter.parse(time);
                    String end = block.getEnd();
                    Date endTime;
                    // A block with no end time runs to the end of the day. With default lenient
                    // parsing, "24:00:00" rolls over to midnight of the next day, so it lies after
                    // any time today.
                    if (!Utils.hasContent(end)) {
                        endTime = dateFormatter.parse("24:00:00");
                    } else {
                        endTime = dateFormatter.parse(end);
                    }
                    // Both bounds are strict, so a block is not current at exactly its start or
                    // end second.
                    if (startTime.before(actualTime) && endTime.after(actualTime)) {
                        isInTime = true;
                    } else {
                        isInTime = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(isInTime) {
                    Event event = block.getEvent();
                    boolean isInPlaner = ScheduleHelper.isInPlaner(block);
                    mEventDataList.add(new EventData(currentDay, block, event, isInPlaner));
                }
            }
            Collections.sort(mEventDataList, new EventStartTimeComparator());
        }
        notifyDataSetChanged();
    }
}
