/*
 * Drives the forgot-password screen against the stub server. A member of its own is registered
 * directly through RegistrationRequest, and an unknown address is refused. The known address then
 * gets a new password by mail. Both passwords are pulled out of the mails by regular expression,
 * and a login with each shows that only the new one still works.
 */
package net.caldetra.mea.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.network.request.RegistrationRequest;

import org.junit.Test;

public class ForgotPasswordTest extends AccountsBase {

	@Test
	public void aNewPasswordIsMailedAndLogsIn() throws Exception {
		start();
		// A member of its own, so that no other test's password changes.
		assertTrue(new RegistrationRequest().execute(new User("", "Hahn", "Hugo", "", "", "hugo@example.com")).get().success());
		// Read before the reset, so it still holds the first password that is compared later.
		String firstMail = Device.server().lastMail("hugo@example.com");

		mDevice.tap("forgotPassword").type("emailAddress", "nobody@example.com").tap("sendButton").waitIdle();
		assertTrue(mDevice.screen().contains("This e-mail address is not registered."));

		mDevice.tap("OK").type("emailAddress", "hugo@example.com").tap("sendButton").waitIdle();
		assertTrue(mDevice.screen().contains("A new password has been sent to your e-mail address."));
		// group(1) is the run of non-blank characters after the colon, which is the mailed
		// password.
		Matcher mail = Pattern.compile("Your new password for the .*: (\\S+)").matcher(Device.server().lastMail("hugo@example.com"));
		assertTrue(mail.find());

		// The old password no longer logs in, the new one does.
		Matcher old = Pattern.compile("Your password: (\\S+)").matcher(firstMail);
		assertTrue(old.find());
		mDevice.tap("OK");
		logIn("hugo@example.com", old.group(1), false);
		assertFalse(SessionController.getInstance().isLoggedIn());
		mDevice.back();
		logIn("hugo@example.com", mail.group(1), false);
		assertTrue(SessionController.getInstance().isLoggedIn());
		assertEquals("hugo@example.com", SessionController.getInstance().getLoginData().getProfile().getEmail());
	}
}
