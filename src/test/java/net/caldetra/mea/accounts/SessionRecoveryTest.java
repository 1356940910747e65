/*
 * Logs in twice, expiring the session each time and then opening Messages. Without "stay logged
 * in", the app shows an error toast and the user ends up logged out. With it, the app stays logged
 * in under a new session identifier and shows the messages.
 */
package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.caldetra.mea.controll.SessionController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SessionRecoveryTest extends AccountsBase {

	@Test
	public void anExpiredSessionIsRecoveredByLoggingInAgain() throws Exception {
		start();
		// Without "stay logged in" an expired session ends the login.
		logIn("anna@example.com", "anna2025", false);
		mDevice.expire().menu("Messages").waitIdle();
		assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
		// The error page leaves for the login page after 2.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The looper was run 3 s ahead, past the error page's delay, before the login state is
		// checked.
		assertFalse(SessionController.getInstance().isLoggedIn());

		logIn("anna@example.com", "anna2025", true);
		// The old identifier is kept so the test can tell that the recovered session is a new one.
		String session = SessionController.getInstance().getLoginData().getIdentifier();
		mDevice.expire().menu("Messages").waitIdle();
		assertTrue(SessionController.getInstance().isLoggedIn());
		assertNotEquals(session, SessionController.getInstance().getLoginData().getIdentifier());
		assertTrue(mDevice.screen().contains("Ben Carter"));
	}
}
