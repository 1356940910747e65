package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.unilever.R;

import org.junit.Test;

public class LoginTest extends AccountsBase {

	/** Issues 5 and 8: a wrong password is refused; the right one is stored and the app says so. */
	@Test
	public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		start();
		// One character off the right password, "anna2025".
		logIn("anna@example.com", "anna2026", false);
		assertTrue(mDevice.screen().contains("E-mail address or password is wrong."));
		assertFalse(SessionController.getInstance().isLoggedIn());
		// A refused login sets no current user.
		assertEquals("", MeaUserManager.getInstance().getCurrentUserId());

		mDevice.back();
		logIn("anna@example.com", "anna2025", false);
		SessionController session = SessionController.getInstance();
		MeaUserManager.UserPreferences stored = MeaUserManager.getInstance().getCurrentUserPreferences();
		assertTrue(session.isLoggedIn());
		// Anna is user "1" on the test server.
		assertEquals("1", MeaUserManager.getInstance().getCurrentUserId());
		// The stored preferences hold the same session identifier as the live session.
		assertEquals(session.getLoginData().getIdentifier(), stored.getSessionIdentifier());
		assertEquals("anna@example.com", stored.getLoginData().getProfile().getEmail());
		// The menu shows the logged-in user's points and rank.
		assertEquals("40", text(R.id.gamifictionPoints));
		assertEquals("#1", text(R.id.gamifictionRank));
		// They link to the ranking page, shown with the menu closed.
		mDevice.menu("").tap("gamifictionLayout");
		assertEquals(0, ViewController.getInstance().getViewPager().getCurrentItem());
		assertTrue(mDevice.screen().contains("titleTextView: My profile"));
	}
}
