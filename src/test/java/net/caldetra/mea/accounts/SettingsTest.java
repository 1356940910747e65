/*
 * Follows one user through the profile page. As a guest, the user gets the error page and is sent
 * to login. After logging in, the user changes the position and tags, saves, logs out and logs in
 * again. The test then checks that the new position is shown and that the profile holds the chosen
 * tag ids.
 */
package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.ErrorFragment;

import org.junit.Test;

public class SettingsTest extends AccountsBase {

	@Test
	public void profileChangesAreStoredAndShownAfterTheNextLogin() throws Exception {
		// A guest has no profile: the error page, which turns to the login page.
		start().tap("skipButton").waitIdle().menu("My profile");
		assertTrue(mDevice.activity().getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof ErrorFragment);
		// 3 s runs past the error page's delay, so the login page is up before logIn types into
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		logIn("felix@example.com", "felix2025", false);
		mDevice.menu("My profile");
		mDevice.type("positionInCompany", "Lead Developer").tap("Save").waitIdle();

		// Tags: three offered (Mobile + Cloud, Design) and three searched (AI, Security + Startups).
		mDevice.tap("tagsButton").tap("Cloud").tap("Design");
		ViewGroup searched = (ViewGroup) mDevice.activity().findViewById(R.id.searchedTags);
		// The searched tags are walked by hand, and any child whose text is Startups is clicked.
		for (int i = 0; i < searched.getChildCount(); i++) {
			if (((TextView) searched.getChildAt(i)).getText().toString().equals("Startups")) {
				searched.getChildAt(i).performClick();
			}
		}
		mDevice.back().tap("Save").waitIdle();

		mDevice.tap("logoutButton");
		assertFalse(SessionController.getInstance().isLoggedIn());
		logIn("felix@example.com", "felix2025", false);
		mDevice.menu("My profile").scroll("settingsScrollView", 7);
		assertTrue(mDevice.screen().contains("contentEdit: Lead Developer"));
		Profile profile = SessionController.getInstance().getLoginData().getProfile();
		// The lists hold tag ids in order, not tag names. They are read from the login data of the
		// second login, so they show that the saved choice came back.
		assertEquals(Arrays.asList("1", "2", "4"), profile.getHasTags());
		assertEquals(Arrays.asList("3", "7", "8"), profile.getSearchTags());
	}
}
