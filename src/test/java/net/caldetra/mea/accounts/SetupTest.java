package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.LoginRequest;

import org.junit.Test;

public class SetupTest extends AccountsBase {

	@Test
	public void aNewMemberSetsUpTheProfile() throws Exception {
		start();
		logIn("david@example.com", "david2025", false);
		mDevice.tap("nextButton");
		// Next waits for two equal passwords.
		mDevice.type("passwordInput", "secret7").type("repeatPasswordInput", "secret8").tap("nextButton");
		// Still on the Password page after the two passwords differ.
		assertTrue(mDevice.screen().contains("titleTextView: Password"));
		mDevice.type("repeatPasswordInput", "secret7").tap("nextButton");

		// Next waits for exactly three tags.
		mDevice.tap("Cloud").tap("AI").tap("nextButton");
		assertTrue(mDevice.screen().contains("title: I offer"));
		mDevice.tap("Design").tap("nextButton");
		mDevice.tap("Sales").tap("Mobile").tap("Startups").tap("nextButton");

		// The picture opens the document picker.
		mDevice.tap("imageWrapper");
		// The picker is started for a result that never comes, so no picture is set and the next
		// two Nexts finish the setup.
		Intent picker = shadowOf(mDevice.activity()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		mDevice.tap("nextButton").tap("nextButton").waitIdle();

		Profile profile = SessionController.getInstance().getLoginData().getProfile();
		assertEquals("yes", profile.getSetupComplete());
		assertEquals(Arrays.asList("1", "3", "4"), profile.getHasTags());
		// Ids come back in ascending order, not tap order: Sales, Mobile, Startups give 2, 6, 8.
		assertEquals(Arrays.asList("2", "6", "8"), profile.getSearchTags());
		// The password chosen during setup replaces the stored one.
		assertEquals("secret7", MeaUserManager.getInstance().getCurrentUserPreferences().getUserPassword());
		// A fresh login with the new password must pass at the server.
		ProfileResponse again = new LoginRequest().execute("david@example.com", "secret7").get();
		assertNull(again.getError());
	}
}
