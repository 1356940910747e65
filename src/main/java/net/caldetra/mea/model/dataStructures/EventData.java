/*
 * Builds a display record for one scheduled block of an event. The constructor copies the day,
 * block and event, cuts the seconds from the block's start and end times, and joins the event's
 * speakers into one comma-separated string. Speakers are reloaded from the event, sorted with
 * SpeakerComparator, and then read in that order. All fields are public and unguarded, so callers
 * may change them after construction.
 */
package net.caldetra.mea.model.dataStructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.util.comparators.SpeakerComparator;

/**
 *  Holds a block of an event together with its formatted times, room and speaker names.
 */
public class EventData {

    public Day mDay;
    public Block mBlock;
    public Event mEvent;
    public boolean mIsInPlaner;
    public String mStartTime;
    public String mEndTime;
    public String mSpeakers;
    public String mRoom;

    public boolean mIsCustomEvent;

    private static final int TIME_STANDARD_LENGTH = 8;
    private static final int TIME_SECONDS_LENGTH = 3;

    public EventData() {}

    public EventData(Day day, Block block, Event event, boolean isInPlaner) {

        final StringBuilder sbSpeakers = new StringBuilder();
        int IndexForSpeakers;

        mDay = day;
        mBlock = block;
        mEvent = event;
        mIsInPlaner = isInPlaner;
        mStartTime = mBlock.getStart();
        mEndTime = mBlock.getEnd();
        mRoom = mBlock.getRoom();
        // removeSeconds shortens only eight-character values, so "09:30:00" becomes "09:30" and
        // other forms stay as they are.
        mStartTime = removeSeconds(mStartTime);
        mEndTime = removeSeconds(mEndTime);

        // Clears the event's cached speaker relation so the getter below reloads it rather than
        // returning an earlier list.
        mEvent.resetEventsHaveSpeakersList();

        final List<Person> speakersList = new ArrayList<>();
        final List<EventsHaveSpeakers> ehsList = mEvent.getEventsHaveSpeakersList();
        final int ehsListSize = ehsList.size();

        for (IndexForSpeakers = 0; IndexForSpeakers < ehsListSize; IndexForSpeakers++) {
            Person currentPerson = ehsList.get(IndexForSpeakers).getPerson();
            speakersList.add(currentPerson);

            SpeakerComparator speakerComp = new SpeakerComparator();
            Collections.sort(speakersList, speakerComp);
        }


        for (IndexForSpeakers = 0; IndexForSpeakers < ehsListSize; IndexForSpeakers++) {
            if (speakersList.get(IndexForSpeakers) != null) {
                sbSpeakers.append(speakersList.get(IndexForSpeakers).getFirstname());
                sbSpeakers.append(" ");
                sbSpeakers.append(speakersList.get(IndexForSpeakers).getLastname());
                // A separator goes after every entry except the one at the last index, so two
                // speakers give "First Last, First Last".
                if (IndexForSpeakers != ehsListSize - 1) {
                    sbSpeakers.append(", ");
                }
            }

        }
        mSpeakers = sbSpeakers.toString();
    }

    /**
     * Keeps the text unless it is exactly eight characters and not the literal "null". In that
     * case it drops the last three characters (":ss").
     */
    private String removeSeconds(String originalTime) {
        int timeLength = originalTime.length();

        if (!originalTime.equals("null")) {
            if (timeLength == TIME_STANDARD_LENGTH) return originalTime.substring(0, timeLength - TIME_SECONDS_LENGTH);
        }

        return originalTime;
    }

}
