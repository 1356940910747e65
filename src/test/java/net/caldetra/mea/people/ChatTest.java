/*
 * Felix sends Eva a message from her attendee page and logs out. Eva then logs in, and the
 * Messages menu item's counter must read 1. After she opens the conversation and goes back, it
 * must read 0. messagesCounter finds that counter by walking the menu's item views for the one
 * labelled Messages.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The unread count the menu shows at its Messages item, 0 when hidden. */
	private static int messagesCounter(Device pDevice) {
		ViewGroup items = (ViewGroup) pDevice.activity().findViewById(R.id.menuItemContainer);
		// Items are matched by their label rather than by position, so the helper does not depend
		// on the menu's order.
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView text = (TextView) items.getChildAt(i).findViewById(R.id.menu_item_text);
			if (text != null && text.getText().toString().equals("Messages")) {
				TextView counter = (TextView) items.getChildAt(i).findViewById(R.id.menu_item_counter);
				// The text is parsed only when the counter is visible; a hidden counter reads as 0
				// whatever text it still holds.
				return counter.getVisibility() == View.VISIBLE ? Integer.parseInt(counter.getText().toString()) : 0;
			}
		}
		// Reached when no item carries the Messages label, so the test fails instead of reporting
		// a misleading 0.
		throw new AssertionError("no Messages item in the menu");
	}

	/** A message one member posts shows in the other member's conversation and counter. */
	@Test
	public void messagePostedByOneMemberReachesTheOther() throws Exception {
		Device device = People.start("felix@example.com", "felix2025").menu("Attendees");
		device.scroll("participantsListView", 3).tap("Eva Fischer").waitIdle().tap("chatButton").waitIdle();
		device.type("messageInput", "Coffee at the Kaze booth?").tap("sendButton").waitIdle();
		assertTrue(device.screen(), device.screen().contains("feedText: Coffee at the Kaze booth?"));

		device.menu("My profile").waitIdle().tap("logoutButton").waitIdle();
		device.type("nameInput", "eva@example.com").type("passwordInput", "eva2025").tap("loginButton").waitIdle();
		assertEquals(1, messagesCounter(device));
		String screen = device.menu("Messages").waitIdle().screen();
		assertTrue(screen, screen.contains("name: Felix Gomez") && screen.contains("text: Coffee at the Kaze booth?"));
		screen = device.tap("Felix Gomez").waitIdle().screen();
		assertTrue(screen, screen.contains("titleTextView: Felix Gomez") && screen.contains("feedText: Coffee at the Kaze booth?"));
		device.back().waitIdle();
		// Reading the chat resets the counter, whether the badge is then hidden or shows zero.
		assertEquals(0, messagesCounter(device));
	}
}
