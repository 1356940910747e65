/*
 * Opens the exhibitor list without logging in and checks both sort orders. It stars one exhibitor,
 * filters to Favorites and opens its details. It then rebuilds the activity and checks that the
 * details are still shown.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.unilever.R;

import org.junit.Test;

public class ExhibitorsTest extends ContentBase {

	/** The list sorts A-Z and Z-A; a starred exhibitor shows under Favorites and opens its details. */
	@Test
	public void starredExhibitorShowsUnderFavoritesAndOpensItsDetails() throws Exception {
		startWithoutLogin().menu("Exhibitors");
		assertTrue(screen(), screen().contains("exhibitorName: Harbor Analytics\nexhibitorName: Lumen Displays\nexhibitorName: Nordwind Cloud"));
		mDevice.tap("Z-A");
		assertTrue(screen(), screen().contains("exhibitorName: Nordwind Cloud\nexhibitorName: Lumen Displays\nexhibitorName: Harbor Analytics"));

		((ViewGroup) mDevice.activity().findViewById(R.id.exhibitorListView)).getChildAt(1).findViewById(R.id.favIcon).performClick();
		assertTrue(DatabaseController.getDaoSession().getExhibitorDao().load(1L).getFavorite());
		mDevice.tap("Favorites");
		// The newline after the name ends the match there. The next assertion checks that another
		// exhibitor is filtered out.
		assertTrue(screen(), screen().contains("exhibitorsFavourite: Favorites\nexhibitorName: Lumen Displays\n"));
		assertTrue(screen(), !screen().contains("Harbor Analytics"));

		mDevice.tap("Lumen Displays");
		assertTrue(screen(), screen().contains("titleTextView: Lumen Displays"));
		assertTrue(screen().contains("exhibitorDescription: Large LED displays for trade shows. Booth B12."));
		// Built again by the system (after a change of language, say), the screen stays.
		assertTrue(screen(), mDevice.recreate().screen().contains("exhibitorDescription: Large LED displays for trade shows. Booth B12."));
	}
}
