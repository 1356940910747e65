/*
 * Logs in as an attendee in two groups and checks the planner. Both groups' default sessions are
 * listed, with the partner breakfast before a later keynote on the second day. A default the user
 * takes out stays out when the login data is stored again. The mail export lists the remaining
 * sessions in time order.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;

import org.junit.Test;

public class PlannerTest extends ScheduleBase {

	@Test
	public void holdsTheGroupsDefaultSessionsKeepsRemovalsAndExportsThem() throws Exception {
		// Ben is in "All attendees" and "Partners": both groups' default sessions are planned.
		startAs("ben@example.com", "ben2025").menu("My planner");
		assertTrue(screen(), screen().contains("eventName: Opening keynote"));
		String s = day(1).screen();
		assertTrue(s, s.indexOf("Partner breakfast") >= 0 && s.indexOf("Partner breakfast") < s.indexOf("Keynote: Data that tells stories"));

		// The session's add-to-schedule button takes an already planned session out; back returns
		// to the planner.
		mDevice.tap("Keynote: Data that tells stories").tap("addToMyScheduleButton").back();
		assertFalse(screen(), screen().contains("Keynote: Data that tells stories"));
		// The login data comes again with every login: a removed default stays out.
		MeaUserManager.getInstance().getCurrentUserPreferences().setLoginData(SessionController.getInstance().getLoginData());
		mDevice.menu("My planner");
		assertTrue(day(0).screen().contains("Opening keynote"));
		s = day(1).screen();
		assertTrue(s.contains("Partner breakfast") && !s.contains("Keynote: Data that tells stories"));

		// The tap starts the export; mailText reads the text handed to the mail chooser.
		mDevice.tap("leftMultiPurposeText");
		String mail = mailText();
		assertTrue(mail, mail.indexOf("Opening keynote") < mail.indexOf("Partner breakfast")
				&& mail.indexOf("Partner breakfast") < mail.indexOf("Closing and awards"));
		assertTrue(mail.contains("Partner breakfast\n") && mail.contains(", 08:00 - 09:00\n"));
	}
}
