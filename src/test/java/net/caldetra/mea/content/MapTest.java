package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends ContentBase {

	/** A page's map preview opens the full map at the place, with its marker and my-location button. */
	@Test
	public void mapPreviewOpensTheMapAtThePlace() throws Exception {
		startWithoutLogin().menu("Venue").waitIdle();
		ViewGroup preview = (ViewGroup) mDevice.activity().findViewById(R.id.generatedCustomPageMap);
		// The transparent overlay on top of the preview takes the tap.
		for (int i = 0; i < preview.getChildCount(); i++) {
			if (preview.getChildAt(i).hasOnClickListeners()) {
				preview.getChildAt(i).performClick();
			}
		}
		// The map comes up a moment later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String screen = screen();
		assertTrue(screen, screen.contains("titleTextView: Harbour Hall\n"));
		assertTrue(screen, screen.contains("-: Harbour Hall\n-: My location"));
		assertTrue(screen, !screen.contains("titleMenuButton"));

		// Back from another app, and built again by the system (after a change of language, say),
		// the screen shows one map at the place.
		mDevice.away(0).recreate().tap("Cancel");
		assertEquals(1, ((ViewGroup) mDevice.activity().findViewById(R.id.mapContainer)).getChildCount());
		assertTrue(screen(), screen().contains("titleTextView: Harbour Hall\n"));
		assertTrue(screen(), screen().contains("-: Harbour Hall\n-: My location"));

		// With GPS off the button says so instead of moving the map.
		LocationManager location = (LocationManager) mDevice.activity().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		mDevice.tap("My location");
		assertEquals("Location services are turned off.", ShadowToast.getTextOfLatestToast());
		mDevice.back();
		assertTrue(screen(), screen().contains("titleTextView: Venue"));
	}
}
