/*
 * Creates an appointment in the planner without login, then edits and deletes it. Both the screen
 * and the stored CustomEvent rows are checked through the inherited mDevice and db(). Finally the
 * empty form is opened from a mea link.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TimePicker;

import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CustomEventTest extends ScheduleBase {

	@Test
	public void createsEditsAndDeletesAnOwnAppointment() throws Exception {
		startWithoutLogin().menu("My planner").tap("addEventButton");
		// Without a title the dimmed Create takes no tap.
		assertTrue(screen(), mDevice.tap("addEventButton").screen().contains("titleTextView: New appointment"));
		// The table stays empty, so the dimmed button stored nothing.
		assertEquals(0, db().getCustomEventDao().count());
		mDevice.type("editTitle", "Meet Ben").type("editNote", "At booth B12");
		// Built again by the system (after a change of language, say), the form stays as typed.
		assertTrue(screen(), mDevice.recreate().tap("Cancel").screen().contains("editTitle: Meet Ben"));
		mDevice.tap("editStart");
		// The time is set on the dialog's picker directly, as Device has no step for choosing hour
		// and minute; OK then takes it over as 15:05.
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
		picker.setCurrentHour(15);
		picker.setCurrentMinute(5);
		mDevice.tap("OK");
		assertTrue(screen(), screen().contains("editStart: 15:05"));
		String s = mDevice.tap("addEventButton").screen();
		assertTrue(s, s.contains("eventName: Meet Ben") && s.contains("15:05"));
		CustomEvent stored = db().getCustomEventDao().loadAll().get(0);
		// The appointment is stored under the date of day 1.
		assertEquals(db().getDayDao().load(1L).getDay_date(), stored.getDate());
		assertEquals("At booth B12", stored.getDescription());

		mDevice.tap("Meet Ben");
		assertTrue(screen().contains("titleTextView: Appointment details"));
		s = mDevice.type("editTitle", "Meet Ben and Eva").tap("saveButton").screen();
		assertTrue(s, s.contains("eventName: Meet Ben and Eva"));

		// Deleting asks first; Yes removes the only row, leaving the planner empty.
		s = mDevice.tap("Meet Ben and Eva").tap("deleteButton").tap("Yes").screen();
		assertTrue(s, s.contains("noScheduleTextView: Your planner is empty."));
		assertEquals(0, db().getCustomEventDao().count());

		// A link opens the empty form too.
		assertTrue(screen(), mDevice.link("mea://createEvent").screen().contains("titleTextView: New appointment"));
	}
}
