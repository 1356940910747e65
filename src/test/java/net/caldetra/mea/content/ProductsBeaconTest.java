package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.DatabaseController;

import org.junit.Test;

public class ProductsBeaconTest extends ContentBase {

	/**
	 * The identifier sent by the beacons of the Lumen region.
	 */
	private static final String LUMEN_BEACON = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

	/**
	 * A beacon of a region ranges its products (their distance shows) and offers the region's hint.
	 * With Bluetooth switched on from the app's question, the list follows the beacon at once.
	 */
	@Test
	public void beaconRangesItsProductsAndOffersTheRegionsHint() throws Exception {
		startWithoutLogin();
		mDevice.menu("Products").waitIdle();
		// The app asks to switch Bluetooth on; the phone does and reports the new state.
		mDevice.tap("Enable");
		// The product list appears once Bluetooth reports on.
		assertTrue(screen(), screen().contains("productName: Lumen LED wall"));
		assertTrue(screen(), mDevice.scroll("productsListView", 3).screen().matches("(?s).*Harbor live dashboard.*Lumen floor tiles.*"));

		// -60 is the received signal in dBm behind the distance checked below.
		mDevice.beacon(LUMEN_BEACON, 100, 12, -60).waitIdle();
		String screen = screen();
		// Ranged products move ahead of the others.
		assertTrue(screen, screen.matches("(?s).*Lumen floor tiles.*Harbor live dashboard.*"));
		assertTrue(screen, screen.contains("dialog alertTitle: Lumen booth B12\ndialog -: Welcome to Lumen! See the LED wall live."));
		mDevice.tap("Show").waitIdle();
		assertTrue(screen(), screen().contains("Live demo every hour at booth B12."));
		mDevice.menu("Products").waitIdle();
		assertTrue(screen(), screen().contains("distanceText: Near\nproductName: Lumen LED wall\n"));
		// -60 dBm at -59 dBm tx power is 1.1 m, for every product of the region.
		assertEquals(1.12f, DatabaseController.getDaoSession().getProductDao().load(3L).getDistance(), 0.01f);

		// Still inside the region: no second hint.
		mDevice.beacon(LUMEN_BEACON, 100, 12, -60).waitIdle();
		assertTrue(screen(), !screen().contains("dialog"));
	}
}
