/*
 * Checks push handling against the stub backend reached through Device.server(). A fresh start
 * must store a token beginning with "local-" and register it with the server. While the app is in
 * front, a push shows as a dialog. After home(), pushes become notifications whose content intents
 * carry the link, or the chat partner's id and name. Tapping the notification, or the dialog's
 * Start chat button, opens that chat.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** On a fresh start the push service's registration reaches the backend's /push. */
	@Test
	public void freshStartRegistersThePushTokenWithTheBackend() throws Exception {
		new Device().start().waitIdle();
		String token = GlobalPreferences.getInstance().getPushToken();
		// The token is the failure message, so a wrong prefix shows the actual value; a null token
		// fails here with a NullPointerException instead.
		assertTrue(token, token.startsWith("local-"));
		assertTrue(Device.server().pushTokens().containsKey(token));
	}

	/**
	 * A push reaches the app's push service; in the app it shows as an alert, outside it as a notification.
	 * Tapping the newest notification brings the app back with that chat.
	 */
	@Test
	public void pushShowsAsAlertInTheAppAndAsNotificationOutsideIt() throws Exception {
		Device device = People.start("anna@example.com", "anna2025");
		String screen = device.push("Doors open at 8:30", null).screen();
		assertTrue(screen, screen.contains("dialog message: Doors open at 8:30"));
		device.tap("OK");

		// The user leaves the app with Home: its activity stops.
		device.home().push("Room change for the privacy panel", "{\"link\":\"mea://news\"}");
		device.push("Ben Carter: See you at the booth", "{\"from_id\":\"2\"}");

		NotificationManager manager = (NotificationManager) device.activity().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		// Only the two pushes sent after home() count; the alert shown inside the app earlier left
		// no notification.
		assertEquals(2, notifications.size());
		// The assertions expect the list in posting order: index 0 is the news push, index 1 the
		// chat push.
		assertEquals("Room change for the privacy panel", shadowOf(notifications.get(0)).getContentText());
		assertEquals("mea://news", shadowOf(notifications.get(0).contentIntent).getSavedIntent().getStringExtra("link"));
		Intent chat = shadowOf(notifications.get(1).contentIntent).getSavedIntent();
		assertEquals("2", chat.getStringExtra("receiverID"));
		assertEquals("Ben Carter", chat.getStringExtra("receiverName"));
		// "Sure, after the keynote!" is in neither push, so finding it shows the chat's history
		// was loaded.
		screen = device.notification().waitIdle().screen();
		assertTrue(screen, screen.contains("titleTextView: Ben Carter") && screen.contains("feedText: Sure, after the keynote!"));
	}

	@Test
	public void chatPushOpensThatChat() throws Exception {
		Device device = People.start("anna@example.com", "anna2025");
		String screen = device.push("Ben Carter: See you at the booth", "{\"from_id\":\"2\"}").screen();
		assertTrue(screen, screen.contains("dialog alertTitle: Ben Carter") && screen.contains("See you at the booth"));
		screen = device.tap("Start chat").waitIdle().screen();
		assertTrue(screen, screen.contains("titleTextView: Ben Carter") && screen.contains("feedText: Sure, after the keynote!"));
	}
}
