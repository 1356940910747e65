/*
 * Drives the attendee list under Robolectric through Device, which taps views by id name or shown
 * text and reads the screen as lines of id name and text. The anonymous test checks name order,
 * search over names and companies, company sorting and a member's page. The logged-in test checks
 * best-match sorting, the favourite button and the favourites filter. Each expected list is the
 * visible order of names or companies after waitIdle has let the searches finish.
 */
package net.caldetra.mea.people;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	private static List<String> names(Device pDevice) {
		return People.rows(pDevice, R.id.participantsListView, R.id.nameTextView);
	}

	private static List<String> companies(Device pDevice) {
		return People.rows(pDevice, R.id.participantsListView, R.id.companyTextView);
	}

	@Test
	public void anonymousMemberListSearchesNamesAndCompaniesAndOpensAMember() throws Exception {
		Device device = People.start(null, null).menu("Attendees");
		// David has not finished his setup; matches need a login.
		assertEquals(asList("Anna Berger", "Ben Carter", "Clara Dumont", "Eva Fischer", "Felix Gomez"), names(device));
		assertFalse(device.screen().contains("participantsSortBestMatch"));

		// Typed faster than the search runs: only the last input's search shows.
		device.tap("leftMultiPurposeLayout");
		// Setting the text directly skips the settle that Device.type runs after each input, so
		// the searches for e and er start back to back. Felix Gomez has an e but no er, so he
		// would show only if the older result won.
		TextView search = (TextView) device.activity().findViewById(R.id.participantsSearchInputField);
		search.setText("e");
		search.setText("er");
		device.waitIdle();
		assertEquals(asList("Anna Berger", "Ben Carter", "Eva Fischer"), names(device));
		device.type("participantsSearchInputField", "ber").waitIdle();
		assertEquals(asList("Anna Berger"), names(device));
		// Going back from ber to er widens the list again, so each search runs over all members,
		// not over the last result.
		device.type("participantsSearchInputField", "er").waitIdle();
		assertEquals(asList("Anna Berger", "Ben Carter", "Eva Fischer"), names(device));

		device.tap("participantsSortCompanies").waitIdle();
		assertEquals(asList("Hamburg Tourism", "Harbor Analytics", "Kaze Mobile", "Lumen Displays", "Nordwind Cloud"), companies(device));
		// No name holds cloud, so Anna Berger matches through her company, Nordwind Cloud.
		device.type("participantsSearchInputField", "cloud").waitIdle();
		assertEquals(asList("Anna Berger"), names(device));

		String screen = device.tap("Anna Berger").waitIdle().screen();
		assertTrue(screen, screen.contains("participantName: Anna Berger") && screen.contains("participantCompany: Nordwind Cloud"));
		assertFalse(screen, screen.contains("chatButtonText"));
		// Built again by the system (after a change of language, say), the member stays.
		assertTrue(device.screen(), device.recreate().tap("Cancel").screen().contains("participantName: Anna Berger"));
	}

	@Test
	public void loggedInMemberSortsByMatchFiltersByTagAndKeepsFavourites() throws Exception {
		// Ben looks for Marketing, which only Eva offers.
		Device device = People.start("ben@example.com", "ben2025").menu("Attendees");
		device.tap("participantsSortBestMatch").waitIdle();
		assertEquals(asList("Eva Fischer", "Anna Berger", "Ben Carter", "Clara Dumont", "Felix Gomez"), names(device));
		device.tap("leftMultiPurposeLayout").type("participantsSearchInputField", "cloud").waitIdle();
		assertEquals(asList("Ben Carter"), names(device));
		// Closing the search brings back the full list, which the tap below needs, as it finds
		// Anna Berger by her shown text.
		device.tap("closeSearchIcon").waitIdle();

		String screen = device.tap("Anna Berger").waitIdle().screen();
		assertTrue(screen, screen.contains("Mobile") && screen.contains("Design"));
		device.tap("favButton").waitIdle();
		assertEquals("Remove favorite", ((TextView) device.activity().findViewById(R.id.favText)).getText().toString());
		device.back().waitIdle().tap("participantsShowFav").waitIdle();
		assertEquals(asList("Anna Berger"), names(device));
	}
}
