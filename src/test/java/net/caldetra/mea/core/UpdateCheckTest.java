package net.caldetra.mea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.stubserver.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Back from the background the app compares the data versions with the server's /version: only
 * what changed is loaded, update listeners hear of it, and a new configuration brings its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private final List<String> mEvents = new ArrayList<String>();
	private Device mDevice;

	@Test
	public void backFromTheBackgroundOnlyChangedDataIsLoaded() throws Exception {
		mDevice = new Device().start().waitIdle().tap("skipButton").waitIdle();
		new MeaUpdateManager(new MeaUpdateManager.UpdateListener() {
			public void updateStarted(EEventType pType) {
				mEvents.add("started " + pType);
			}

			public void updateFinished(EEventType pType, String pResult) {
				mEvents.add("finished " + pType + " " + pResult);
			}
		});
		GlobalPreferences prefs = GlobalPreferences.getInstance();
		prefs.setVersionConfig(3);
		File pictures = new File(AppSettings.rootDir, "GenericContent");
		for (File picture : pictures.listFiles()) {
			picture.delete();
		}
		new File(pictures, "old").createNewFile();

		// Under 2 s away is a change of activity: nothing is checked.
		mDevice.away(0).waitIdle();
		assertTrue(mEvents.isEmpty());
		assertEquals(3, prefs.getVersionConfig());

		mDevice.away(3).waitIdle();
		assertTrue(mEvents.toString(), mEvents.contains("started getConfiguration"));
		assertTrue(mEvents.contains("finished getConfiguration 0"));
		assertFalse(mEvents.toString().contains("getOfflineData"));
		assertEquals(4, prefs.getVersionConfig());
		assertEquals(12, prefs.getVersionOffline());
		// The configuration's pictures, named by their address's hash; nothing else stays.
		assertEquals(new HashSet<String>(Arrays.asList("" + prefs.getLoginLogoUrl().hashCode(),
				"" + prefs.getLoginBackgroundImageUrl().hashCode())), new HashSet<String>(Arrays.asList(pictures.list())));

		// Without an answer nothing is lost: the server's newer configuration, published while it
		// was away, is fetched by the next check after its return.
		Device.server().stop();
		Field data = EventServer.class.getDeclaredField("mData");
		data.setAccessible(true);
		((ObjectNode) ((JsonNode) data.get(Device.server())).get("versions")).put("version_config", 5);
		mEvents.clear();
		try {
			mDevice.away(3).waitIdle();
		} finally {
			Device.server().start();
		}
		mDevice.away(3).waitIdle();
		assertEquals(5, prefs.getVersionConfig());
		assertTrue(mEvents.toString(), mEvents.contains("finished getConfiguration 0"));
		assertEquals(12, prefs.getVersionOffline());

		// A download that fails after its new version was seen is made again at the next check.
		ObjectNode served = (ObjectNode) data.get(Device.server());
		JsonNode configuration = served.remove("configuration");
		((ObjectNode) served.get("versions")).put("version_config", 6);
		mEvents.clear();
		mDevice.away(3).waitIdle();
		assertTrue(mEvents.toString(), mEvents.contains("finished getConfiguration -1"));
		served.set("configuration", configuration);
		mEvents.clear();
		mDevice.away(3).waitIdle();
		assertTrue(mEvents.toString(), mEvents.contains("finished getConfiguration 0"));
		assertEquals(6, prefs.getVersionConfig());
	}
}
