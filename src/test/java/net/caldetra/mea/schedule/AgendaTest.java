/*
 * Opens the agenda without login, checks the day labels, the default track and the session order,
 * then picks the Networking track in the track dialog.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AgendaTest extends ScheduleBase {

	@Test
	public void showsTheDaysTheTracksAndTheSessionsInTimeOrderWithoutGroupBlocks() throws Exception {
		startWithoutLogin().menu("Agenda");
		String s = screen();
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
		// number of labels: three labels give four pieces.
		assertEquals(3, s.split("dayTextView: ", -1).length - 1);
		// The first day opens on the track of the lowest position.
		assertTrue(s, s.contains("trackButton: Keynote"));
		assertTrue(s.indexOf("Opening keynote") < s.indexOf("Panel: Privacy by design"));
		assertFalse(s.contains("Workshop: Building offline-first apps"));

		day(1).tap("trackButtonLayout");
		assertTrue(screen(), screen().contains("dialog trackTextView: Keynote\ndialog trackTextView: Workshop\n"
				+ "dialog trackTextView: Networking\n"));
		mDevice.tap("Networking");
		s = screen();
		assertTrue(s, s.contains("trackButton: Networking"));
		assertTrue(s.indexOf("Exhibition and demo area") < s.indexOf("Lunch and networking"));
		// The partner breakfast is for the group "Partners" only.
		assertFalse(s.contains("Partner breakfast"));
	}
}
