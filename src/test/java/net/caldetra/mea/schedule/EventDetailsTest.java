/*
 * Opens the keynote from the agenda without login and works through its page: time and speaker,
 * rating, a question, the planner button and the links further down. It then opens a session
 * without speakers, reached through the Networking track.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.ScheduleHelper;

import org.junit.Test;

public class EventDetailsTest extends ScheduleBase {

	@Test
	public void showsTheSessionAndTakesRatingQuestionAndPlanner() throws Exception {
		startWithoutLogin().menu("Agenda").tap("Opening keynote");
		String s = screen();
		// screen() turns a line break into " | ", so the times are the second line of the time
		// text, after the date.
		assertTrue(s, s.contains("eventDetailsTime: ") && s.contains(" | 09:00 - 10:00"));
		assertTrue(s.contains("speakerName: Ada Lindqvist"));

		mDevice.tap("ratingBarLayout");
		// Device taps the fourth star near its right edge, which the rating bar reads as 4,
		// checked below with no tolerance.
		mDevice.tap("dialog_ratingbar", 4).tap("sendButton").waitIdle();
		assertTrue(screen().contains("ratingBarText: Thank you for rating"));
		assertEquals(4f, ((RatingBar) mDevice.activity().findViewById(R.id.eventRatingBar)).getRating(), 0f);
		// Marked as rated once the server took the rating.
		assertTrue(db().getEventDao().load(1L).getIsRated());

		mDevice.tap("questionButton").recreate().tap("Cancel").type("questionEditText", "Why ten years?");
		// "Why ten years?" has 14 characters, and 300 - 14 = 286, so the limit is 300.
		assertTrue(screen(), screen().contains("questionCharactersTextView: 286 characters remaining"));
		mDevice.tap("saveQuestionButton").waitIdle();
		assertTrue(screen().contains("eventDetailsName: Opening keynote"));

		mDevice.tap("addToMyScheduleButton");
		assertTrue(screen().contains("addToMyScheduleButton: Remove"));
		assertTrue(ScheduleHelper.isInPlaner(db().getBlockDao().load(1L)));

		s = mDevice.scroll("contentScrollView", 11).screen();
		assertTrue(s, s.contains("label: Show presentation") && s.contains("label: Ask question")
				&& s.contains("label: Feedback on the keynote"));

		// A session without speakers has no speaker header.
		s = mDevice.menu("Agenda").tap("trackButton").tap("Networking").tap("Exhibition and demo area").screen();
		assertTrue(s, s.contains("eventDetailsName: Exhibition and demo area") && !s.contains("placeholderSpeakerList"));
	}
}
