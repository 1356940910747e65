package net.caldetra.mea.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurrentEventsTest extends ScheduleBase {

	@Test
	public void showsTodaysRunningSessionsOnly() throws Exception {
		String s = startWithoutLogin().menu("Now running").screen();
		// The exhibition runs all day today; the closing is on the last day.
		assertTrue(s, s.contains("eventName: Exhibition and demo area"));
		// A session on another day is left out even if it runs at this hour.
		assertFalse(s.contains("Closing and awards"));
	}
}
