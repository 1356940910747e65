/*
 * Opens the speaker list without login and checks its order both ways. It then opens one speaker's
 * page with that speaker's sessions, and one session's page.
 */
package net.caldetra.mea.people;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

	private static List<String> names(Device pDevice) {
		return People.rows(pDevice, R.id.speakerListView, R.id.listSpeakerName);
	}

	@Test
	public void speakersSortByLastNameAndOpenWithTheirEvents() throws Exception {
		Device device = People.start(null, null).menu("Speakers");
		// The order is by last name (Brenner, Lindqvist, Okafor, Tanaka), not by the first names
		// shown first.
		assertEquals(asList("Tomas Brenner", "Ada Lindqvist", "Jonas Okafor", "Mei Tanaka"), names(device));
		device.tap("speakersSortZA");
		assertEquals(asList("Mei Tanaka", "Jonas Okafor", "Ada Lindqvist", "Tomas Brenner"), names(device));

		device.tap("Ada Lindqvist").waitIdle();
		assertTrue(device.screen(), device.screen().contains("titleTextView: Ada Lindqvist") && device.screen().contains("company: Nordlicht Labs"));
		// screen() lists only views on screen, so the scroll view is moved to the top of its
		// content's third child before the sessions are read.
		String screen = device.scroll("speakerContentScrollView", 2).screen();
		assertTrue(screen, screen.contains("event: Opening keynote: The next ten years of events")
				&& screen.contains("event: Panel: Privacy by design") && screen.contains("event: Closing and awards"));
		assertTrue(screen, !screen.contains("Workshop"));
		// Built again by the system (after a change of language, say), the screen stays.
		assertTrue(device.screen(), device.recreate().tap("Cancel").screen().contains("titleTextView: Ada Lindqvist\ntitleMenuButton: Menu\ncity: Stockholm"));

		device.tap("Panel: Privacy by design").waitIdle();
		assertTrue(device.screen(), device.screen().contains("Panel: Privacy by design"));
		// Text from the speaker page is gone once the session page replaces it.
		assertTrue(device.screen(), !device.screen().contains("Ada builds"));
	}
}
