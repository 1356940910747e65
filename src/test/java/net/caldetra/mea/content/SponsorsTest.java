/*
 * Drives the sponsors screen through the test device. It opens the screen without login and checks
 * that the Gold category shows two grid entries. It then switches to Silver through the category
 * dialog and checks for one entry. Last, it taps a logo and reads the URL the in-app web view
 * loaded.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import net.caldetra.mea.unilever.R;

import org.junit.Test;

public class SponsorsTest extends ContentBase {

	/** The category menu filters the sponsor grid; a logo opens the sponsor's site in the app. */
	@Test
	public void categoryMenuFiltersTheGridAndALogoOpensTheSite() throws Exception {
		startWithoutLogin().menu("Sponsors").waitIdle();
		GridView grid = (GridView) mDevice.activity().findViewById(R.id.sponsorsGridView);
		assertTrue(screen(), screen().contains("categoryButton: Gold"));
		assertEquals(2, grid.getAdapter().getCount());

		mDevice.tap("categoryButton");
		assertTrue(screen(), screen().contains("dialog categoryTextView: Gold\ndialog categoryTextView: Silver"));
		mDevice.tap("Silver").waitIdle();
		// The grid is fetched again after the category change, so the count comes from the view
		// the activity holds now and not from the one found before the tap.
		grid = (GridView) mDevice.activity().findViewById(R.id.sponsorsGridView);
		assertTrue(screen(), screen().contains("categoryButton: Silver"));
		assertEquals(1, grid.getAdapter().getCount());

		mDevice.tap("sponsorsGridView", 1).waitIdle();
		WebView web = (WebView) mDevice.activity().findViewById(R.id.meaWebView);
		assertEquals("https://kaze.example", shadowOf(web).getLastLoadedUrl());
	}
}
