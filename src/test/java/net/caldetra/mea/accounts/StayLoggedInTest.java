package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StayLoggedInTest extends AccountsBase {

	@Test
	public void theLoginIsRestoredAfterARestart() throws Exception {
		start();
		logIn("ben@example.com", "ben2025", true);
		String session = SessionController.getInstance().getLoginData().getIdentifier();
		// The user's file keeps the login AES-encoded: neither password nor session in plain text.
		String file = RuntimeEnvironment.getApplication().getSharedPreferences("2", Context.MODE_PRIVATE).getAll().toString();
		assertFalse(file.contains("ben2025") || file.contains(session));

		// Without clearing the singletons, the restart would reuse the in-memory login and prove
		// nothing about the file.
		newProcess();
		mDevice.restart().waitIdle();
		assertTrue(SessionController.getInstance().isLoggedIn());
		assertEquals(session, SessionController.getInstance().getLoginData().getIdentifier());
		// The login page is not shown.
		assertFalse(mDevice.screen().contains("loginButton"));

		// The Bluetooth question answered, logging out keeps the stored e-mail and password for the login page.
		mDevice.tap("Cancel").menu("Log out");
		assertFalse(SessionController.getInstance().isLoggedIn());
		assertTrue(mDevice.screen().contains("nameInput: ben@example.com"));
		assertTrue(mDevice.screen().contains("passwordInput: ben2025"));
	}

	/** A restart of the app's process: its singletons are gone, its files stay. */
	private static void newProcess() throws Exception {
		for (Class<?> singleton : new Class<?>[]{SessionController.class, MeaUserManager.class}) {
			// Relies on both classes keeping their instance in a private static field named
			// sInstance. Renaming it makes getDeclaredField throw.
			Field instance = singleton.getDeclaredField("sInstance");
			instance.setAccessible(true);
			// A null target because the field is static.
			instance.set(null, null);
		}
	}
}
