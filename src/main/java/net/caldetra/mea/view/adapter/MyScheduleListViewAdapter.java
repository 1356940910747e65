/*
 * Builds the events for one day of the personal schedule into the base class's mEventDataList.
 * displayMyScheduleOnDay joins that day's schedule entries with their day, block and event rows,
 * adds the custom events for the day's date, and sorts everything by start time. The day whose ID
 * is CUSTOM_DAY_ID takes only custom events. Custom events become in-memory Event and Block
 * objects, so the base class can render them like scheduled ones.
 */
package net.caldetra.mea.view.adapter;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.ScheduleEntry;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

public class MyScheduleListViewAdapter extends EventListAdapterBase {
    /**
     * Day ID that marks a day holding only custom events.
     */
    public static final long CUSTOM_DAY_ID = -1;

    public MyScheduleListViewAdapter(int layResId, FragmentManager fManager) {
        super();

        mEventDataList = new ArrayList<EventData>();
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();
    }

    public void displayMyScheduleOnDay(Day contentDay) {
        // Cleared first, so a null day leaves an empty list.
        mEventDataList.clear();
        if (contentDay != null) {

            if (contentDay.getId() == CUSTOM_DAY_ID) {
                addCustomEvents(contentDay);
                Collections.sort(mEventDataList, new EventStartTimeComparator());
            } else {
                // Reloads the day from the database before its ID is compared against the entries.
                contentDay.refresh();

                DaoSession daoSession = DatabaseController.getDaoSession();
                List<ScheduleEntry> entryList = daoSession.getScheduleEntryDao().loadAll();
                DayDao dayDao = daoSession.getDayDao();
                BlockDao blockDao = daoSession.getBlockDao();
                EventDao eventDao = daoSession.getEventDao();


                // All entries are loaded and filtered here by day ID. An entry is skipped if its
                // day, block or event row cannot be loaded.
                for (ScheduleEntry currentScheduleEntry : entryList) {
                    if (currentScheduleEntry.getDayID() == contentDay.getId()) {
                        Day scheduledDay = dayDao.load(currentScheduleEntry.getDayID());
                        Block scheduledBlock = blockDao.load(currentScheduleEntry.getBlockID());
                        Event scheduledEvent = eventDao.load(currentScheduleEntry.getEventID());

                        if (scheduledDay != null && scheduledBlock != null && scheduledEvent != null) {
                            // false marks these as scheduled events rather than custom ones.
                            mEventDataList.add(new EventData(scheduledDay, scheduledBlock, scheduledEvent, false));
                        }
                    }
                }
                addCustomEvents(contentDay);
                Collections.sort(mEventDataList, new EventStartTimeComparator());
            }
        }
    }

    @Override
    protected void setComingFromListAttribute(EventDetailsFragment eventDetailFragment) {
        eventDetailFragment.setComingFromMySchedule();
    }

    private void addCustomEvents(Day contentDay) {
        // Custom events are matched by the day's date value, not by day ID.
        List<CustomEvent> eventList = DatabaseController.getDaoSession().getCustomEventDao().queryBuilder().where(CustomEventDao.Properties.Date.eq(contentDay.getDay_date())).list();

        for (CustomEvent event : eventList) {
            // Event and Block are built in memory and never saved. The custom event's ID is reused
            // as the event ID, and hasDetail is set to "1".
            Event e = new Event();
            e.setId(event.getId());
            e.setName(event.getTitle());
            e.setHasDetail("1");

            EventData eventData = new EventData();

            eventData.mStartTime = event.getStart();
            eventData.mEndTime = event.getEnd();
            eventData.mEvent = e;
            eventData.mDay = contentDay;
            // Custom events carry an empty room.
            eventData.mRoom = "";

            Block b = new Block();
            // Appends seconds to the block times, so a start of "09:30" becomes "09:30:00"; the
            // EventData start and end keep the raw value.
            b.setStart(event.getStart() + ":00");
            b.setEnd(event.getEnd() + ":00");

            eventData.mBlock = b;
            eventData.mIsCustomEvent = true;

            mEventDataList.add(eventData);
        }
    }
}
