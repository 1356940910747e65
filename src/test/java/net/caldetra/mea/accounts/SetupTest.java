/*
 * Walks a member through profile setup: password, the tags offered and searched, and the picture.
 * It then checks what the session profile and the stored user preferences hold. The second test
 * stops the stub server before the last step and expects the session to end on the login page.
 * Both tests lean on the AccountsBase helpers start and logIn and on mDevice's chained taps.
 */
package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.network.request.RegistrationRequest;

import org.junit.Test;

public class SetupTest extends AccountsBase {

	@Test
	public void aNewMemberSetsUpTheProfile() throws Exception {
		start();
		logIn("david@example.com", "david2025", false);
		mDevice.tap("nextButton");
		// Next waits for two equal passwords.
		mDevice.type("passwordInput", "secret7").type("repeatPasswordInput", "secret8").tap("nextButton");
		// The two passwords differ, so the Password page stays on screen.
		assertTrue(mDevice.screen().contains("titleTextView: Password"));
		mDevice.type("repeatPasswordInput", "secret7").tap("nextButton");

		// Next waits for exactly three tags.
		mDevice.tap("Cloud").tap("AI").tap("nextButton");
		assertTrue(mDevice.screen().contains("title: I offer"));
		mDevice.tap("Design").tap("nextButton");
		mDevice.tap("Sales").tap("Mobile").tap("Startups").tap("nextButton");

		// The picture opens the document picker.
		mDevice.tap("imageWrapper");
		// Robolectric's shadow records an activity started for a result instead of running it, so
		// the picker intent can be read back here.
		Intent picker = shadowOf(mDevice.activity()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		mDevice.tap("nextButton").tap("nextButton").waitIdle();

		Profile profile = SessionController.getInstance().getLoginData().getProfile();
		assertEquals("yes", profile.getSetupComplete());
		// The chosen tags are stored as ids, one list for the offered tags and one for the
		// searched tags.
		assertEquals(Arrays.asList("1", "3", "4"), profile.getHasTags());
		assertEquals(Arrays.asList("2", "6", "8"), profile.getSearchTags());
		assertEquals("secret7", MeaUserManager.getInstance().getCurrentUserPreferences().getUserPassword());
		// A fresh login with the new password gets no error from the server, so the change reached
		// it.
		ProfileResponse again = new LoginRequest().execute("david@example.com", "secret7").get();
		assertNull(again.getError());
	}

	/** A profile that the server did not take leads back to the login page, not to the start page. */
	@Test
	public void aProfileTheServerDidNotTakeLeadsBackToTheLogin() throws Exception {
		start();
		// A member of its own, who has not set up the profile yet.
		assertTrue(new RegistrationRequest().execute(new User("", "Ihle", "Ida", "", "", "ida@example.com")).get().success());
		Matcher mail = Pattern.compile("Your password: (\\S+)").matcher(Device.server().lastMail("ida@example.com"));
		assertTrue(mail.find());
		logIn("ida@example.com", mail.group(1), false);
		mDevice.tap("nextButton").type("passwordInput", "secret7").type("repeatPasswordInput", "secret7").tap("nextButton");
		mDevice.tap("Cloud").tap("AI").tap("Design").tap("nextButton").tap("Sales").tap("Mobile").tap("Startups").tap("nextButton");
		// The server is stopped before the last two Next taps. The finally block restarts it even
		// if the taps throw, so it is running again for the assertions.
		Device.server().stop();
		try {
			mDevice.tap("nextButton").tap("nextButton").waitIdle();
		} finally {
			Device.server().start();
		}
		assertFalse(SessionController.getInstance().isLoggedIn());
		assertTrue(mDevice.screen(), mDevice.screen().contains("loginButton: Log in"));
	}
}
