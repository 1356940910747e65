package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	/** A badge's QR code (the member id) opens that participant; an unknown code says so and scans anew. */
	@Test
	public void favScannerOpensTheScannedParticipant() throws Exception {
		Device d = Interactive.start("eva").menu("Badge scanner").tap("qrScannerButton");
		d.camera(Interactive.qrCode("99"));
		assertTrue(d.screen(), d.screen().contains("The code could not be read."));
		d.tap("New scan").camera(Interactive.qrCode("6")).waitIdle();
		assertTrue(d.screen(), d.screen().contains("participantName: Felix Gomez\n"));
		// Back leaves the participant, then the scanner, for the badge scanner, which stays.
		assertTrue(d.back().back().back().screen().contains("titleTextView: Badge scanner"));
		assertFalse(d.activity().isFinishing());
	}

	/**
	 * A lead's answers are stored on the server: sending them again for the same contact asks to
	 * overwrite. The lead scanner then shows the leads overview, which leads to the contact's survey.
	 */
	@Test
	public void leadSurveyStoredAndLeaderOverview() throws Exception {
		Device d = Interactive.start("felix").menu("Attendees").waitIdle().scroll("participantsListView", 2).tap("Clara Dumont").waitIdle().tap("leadButton");
		assertTrue(d.screen(), d.screen().contains("questionText: What is the contact interested in?"));
		// Built again by the system (after a change of language, say), the survey stays.
		assertTrue(d.screen(), d.recreate().tap("Cancel").waitIdle().screen().contains("questionText: What is the contact interested in?"));
		d.tap("Displays").tap("Service").type("noteEditText", "Wants a quote").tap("nextButtonText");
		d.tap("E-mail").tap("nextButtonText").type("answerText", "Met at booth B12").tap("nextButtonText").waitIdle();
		assertEquals("The lead has been saved.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		d.menu("Lead scanner").camera(Interactive.qrCode("3")).waitIdle();
		assertTrue(d.screen(), d.screen().contains("nameTextView: Clara Dumont\n"));
		d.tap("Clara Dumont").waitIdle().tap("leadButton").tap("Software").tap("nextButtonText").tap("Call")
				.tap("nextButtonText").tap("nextButtonText").waitIdle();
		assertTrue(d.screen(), d.screen().contains("dialog message: You already captured this lead. Overwrite it?"));
		d.tap("Yes").waitIdle();
		assertEquals("The lead has been saved.", ShadowToast.getTextOfLatestToast());
	}
}
