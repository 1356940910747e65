package net.caldetra.mea.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class BeaconHintTest extends ContentBase {

	private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

	/** Only a region's own beacon offers its hint; cancelled it comes again, followed it cools down. */
	@Test
	public void hintComesOnEachEntryUntilFollowedThenCoolsDown() throws Exception {
		startWithoutLogin();
		// Neither beacon belongs to the region: the first has the right UUID but minor 99, the
		// second the right minor but another UUID.
		mDevice.beacon(UUID, 100, 99, -70).beacon("0b6e9900-0000-4000-8000-000000000001", 100, 12, -70);
		assertFalse(screen(), screen().contains("dialog"));

		mDevice.beacon(UUID, 100, 12, -70);
		assertTrue(screen(), screen().contains("dialog alertTitle: Lumen booth B12"));
		mDevice.tap("Cancel");
		leaveRegions();
		mDevice.beacon(UUID, 100, 12, -70);
		assertTrue(screen(), screen().contains("dialog alertTitle: Lumen booth B12"));
		mDevice.tap("Show");
		leaveRegions();
		// Once followed, the hint no longer comes on re-entry.
		mDevice.beacon(UUID, 100, 12, -70);
		assertFalse(screen(), screen().contains("dialog"));

		// Another region has its own hint.
		mDevice.beacon(UUID, 100, 1, -70);
		assertTrue(screen(), screen().contains("dialog -: The next keynote starts soon in Hall A."));
	}

	/** No beacon seen for half a minute: the device has left its region. */
	private void leaveRegions() {
		// 40 s outlasts the half minute without a beacon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
	}
}
