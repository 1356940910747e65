package net.caldetra.mea.content;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NomineesTest extends ContentBase {

	/** A category opens to its nominees sorted by name; a nominee opens its details. */
	@Test
	public void categoryOpensToItsNomineesAndTheirDetails() throws Exception {
		startWithoutLogin().menu("Awards").waitIdle();
		assertTrue(screen(), screen().contains("nomineeCategoryText: Best demo\nnomineeCategoryText: Best startup"));
		mDevice.tap("Best startup");
		assertTrue(screen(), screen().contains("nomineeCategoryText: Best startup\nnomineeNameText: Kaze Mobile\nnomineeNameText: Nordwind Cloud"));

		mDevice.tap("Nordwind Cloud");
		assertTrue(screen(), screen().contains("titleTextView: Nordwind Cloud"));
		assertTrue(screen().contains("nomineeDescriptionText: Green hosting for events."));
		// Built again by the system (after a change of language, say), the screen stays.
		assertTrue(screen(), mDevice.recreate().screen().contains("nomineeDescriptionText: Green hosting for events."));
	}
}
