package net.caldetra.mea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.StartPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: first download, login screen, start page with the server's menu; restart; no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A fresh start that downloads the event data and continues without login. */
	static Device startWithoutLogin() throws Exception {
		// The first download ends before the skip, so the start page has the event data.
		Device device = new Device().start().waitIdle();
		return device.tap("skipButton").waitIdle();
	}

	static Object content(Device pDevice) {
		return pDevice.activity().getSupportFragmentManager().findFragmentById(R.id.mainView);
	}

	@Test
	public void freshStartDownloadsAndShowsStartPageWithTheServersMenu() throws Exception {
		// No waitIdle yet, so the synchronization text of the running download is on screen.
		Device device = new Device().start();
		assertTrue(device.screen().contains("synchronizationText: "));
		device.waitIdle();
		assertTrue(device.screen(), device.screen().contains("skipButton: Continue without login"));
		// Three news items come from the backend's data.
		assertEquals(3, DatabaseController.getDaoSession().getNewsDao().count());

		// At the venue with the Wi-Fi hint switched on, the start page offers to connect.
		GlobalPreferences.getInstance().setWlanPopUpEnabled(true);
		device.location(53.5438, 9.9662).tap("skipButton").waitIdle().tap("Connect");
		// Connect opens the phone's Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(device.activity()).getNextStartedActivity().getAction());
		assertTrue(content(device) instanceof StartPageFragment);
		List<String> expected = new ArrayList<String>();
		// The expected menu is read from the same file the backend serves, relative to the working
		// directory.
		for (JsonNode item : new ObjectMapper().readTree(new File("stubs/server/event-data.json")).get("menu")) {
			expected.add(item.get("name").asText());
		}
		assertEquals(expected, menuItems(device));
		// The closed menu covers no part of the start page.
		assertFalse(device.screen().contains("menu_item_text"));
		// An empty item only opens the menu.
		assertTrue(device.menu("").screen().contains("menu_item_text: Home"));
	}

	static List<String> menuItems(Device pDevice) {
		ViewGroup container = (ViewGroup) pDevice.activity().findViewById(R.id.menuItemContainer);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView text = (TextView) container.getChildAt(i).findViewById(R.id.menu_item_text);
			// Children without a menu text are left out.
			if (text != null) {
				items.add(text.getText().toString());
			}
		}
		return items;
	}

	@Test
	public void restartWithDataSkipsTheDownload() throws Exception {
		Device device = startWithoutLogin();
		// With the backend stopped, the restart can only use the stored data; finally starts it
		// again for the tests that follow.
		serverCall("stop");
		try {
			// The new process starts at the login page, with the stored data: the menu is there.
			String screen = device.restart().screen();
			assertTrue(screen, screen.contains("skipButton: Continue without login"));
			// Its question for Bluetooth covers the page until answered.
			device.tap("Cancel").tap("skipButton").waitIdle();
			assertTrue(content(device) instanceof StartPageFragment);
			assertTrue(menuItems(device).contains("Imprint"));
		} finally {
			serverCall("start");
		}
	}

	@Test
	public void startWithoutServerOrNetworkShowsTheAppsMessages() throws Exception {
		serverCall("stop");
		try {
			Device device = new Device().start().waitIdle();
			// The expected text comes from the app's resources, so it follows their language.
			String failed = device.activity().getString(R.string.synchronizationFailed);
			assertTrue(device.screen(), device.screen().contains("synchronizationText: " + failed));
		} finally {
			serverCall("start");
		}
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the start shows the app's message for that.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Device device = new Device().start().waitIdle();
		assertTrue(device.screen(), device.screen().contains("synchronizationText: " + device.activity().getString(R.string.noNetwork)));
	}

	/** The backend stand-in runs once per JVM, possibly built in another sandbox: called by name. */
	private static void serverCall(String pMethod) throws Exception {
		// The same system property under which Device keeps the backend.
		Object server = System.getProperties().get("net.caldetra.mea.device.server");
		if (server == null) {
			server = Device.server();
		}
		// Calls the method by name on the object's own class, since a cast to EventServer fails
		// for an object from another sandbox.
		server.getClass().getMethod(pMethod).invoke(server);
	}
}
