/*
 * Checks ScheduleHelper's planner rules and the app's comparators against the database that the
 * started device creates. Planner entries are told apart by block, and a default session missing
 * locally is stored from the login. Days, tracks and planner entries sort as the assertions
 * expect.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.util.comparators.BlockCategoryComparator;
import net.caldetra.mea.util.comparators.DayComparator;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;

import org.junit.Test;

public class ScheduleRulesTest extends ScheduleBase {

	/** Day 1, block 20, event 12 and day 1, block 201, event 2 are two sessions, not one. */
	@Test
	public void plannerEntriesBelongToOneBlockEach() throws Exception {
		mDevice = new Device().start().waitIdle();
		Event side = new Event(12L);
		side.setName("Side talk");
		db().getEventDao().insert(side);
		// The last two arguments are the day and the event: both blocks are on day 1 in Room 9,
		// with events 12 and 2.
		Block talk = new Block(20L, "16:00:00", "17:00:00", "Room 9", 1L, 12L);
		Block workshop = new Block(201L, "17:00:00", "18:00:00", "Room 9", 1L, 2L);
		db().getBlockDao().insertInTx(talk, workshop);

		ScheduleHelper.addToSchedule(workshop);
		// Planning the workshop must not mark the talk, and removing the workshop later must leave
		// the talk planned.
		assertFalse(ScheduleHelper.isInPlaner(talk));
		ScheduleHelper.addToSchedule(talk);
		ScheduleHelper.removeFromSchedule(workshop);
		assertTrue(ScheduleHelper.isInPlaner(talk));
		assertFalse(ScheduleHelper.isInPlaner(workshop));
	}

	/** A default session the device has not stored yet is taken from the login data. */
	@Test
	public void aDefaultSessionMissingLocallyIsStoredAndPlanned() throws Exception {
		mDevice = new Device().start().waitIdle();
		// Block 10 is deleted before the login, so finding it afterwards with its room shows that
		// the login stored it.
		db().getBlockDao().deleteByKey(10L);
		logIn("felix@example.com", "felix2025");
		Block closing = db().getBlockDao().load(10L);
		assertEquals("Hall A", closing.getRoom());
		assertTrue(ScheduleHelper.isInPlaner(closing));
	}

	@Test
	public void comparatorsOrderDaysTracksAndSessions() throws Exception {
		List<Day> days = new ArrayList<>(Arrays.asList(new Day(1L, "2027-01-02"), new Day(2L, "2026-12-31")));
		// By date text, 2026-12-31 comes first even though its id is 2.
		Collections.sort(days, new DayComparator());
		assertEquals(2L, days.get(0).getId());

		List<BlockCategory> tracks = new ArrayList<>(Arrays.asList(new BlockCategory(1L, "Late", "10", ""), new BlockCategory(2L, "Early", "9", "")));
		// The third argument orders tracks: Early with 9 comes before Late with 10, which as text
		// would sort the other way.
		Collections.sort(tracks, new BlockCategoryComparator());
		assertEquals("Early", tracks.get(0).getName());

		// Own appointments (no room on their block) with the same time and title, and a session.
		List<EventData> planner = new ArrayList<>(Arrays.asList(own("10:00", "Call"), own("09:30", "Call"), own("09:30", "Call")));
		EventData session = own("09:30", "Call");
		session.mRoom = "Hall A";
		planner.add(session);
		// The three 09:30 entries come first, and the session, added last, is expected third,
		// after the two own entries; 10:00 comes last.
		Collections.sort(planner, new EventStartTimeComparator());
		assertEquals("09:30", planner.get(0).mStartTime);
		assertEquals("Hall A", planner.get(2).mRoom);
		assertEquals("10:00", planner.get(3).mStartTime);
	}

	private static EventData own(String pStart, String pTitle) {
		EventData data = new EventData();
		data.mStartTime = pStart;
		data.mEvent = new Event(0L);
		data.mEvent.setName(pTitle);
		data.mBlock = new Block();
		data.mRoom = "";
		data.mIsCustomEvent = true;
		return data;
	}
}
