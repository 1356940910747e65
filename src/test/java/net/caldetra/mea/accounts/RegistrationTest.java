/*
 * Registers a member through the app's form and reads the password from the mail that
 * Device.server().lastMail returns. A second registration with the same address must be refused.
 * The mailed password must then log in and open the profile setup page.
 */
package net.caldetra.mea.accounts;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.device.Device;

import org.junit.Test;

public class RegistrationTest extends AccountsBase {

	@Test
	public void registeringMailsAPasswordThatLogsIn() throws Exception {
		start().tap("registerNow");
		register("gina@example.com");
		assertTrue(mDevice.screen().contains("Your password has been sent to your e-mail address."));
		Matcher mail = Pattern.compile("Your password: (\\S+)").matcher(Device.server().lastMail("gina@example.com"));
		assertTrue(mail.find());

		// The same address a second time is refused.
		mDevice.tap("OK").tap("registerNow");
		register("gina@example.com");
		assertTrue(mDevice.screen().contains("This e-mail address is already registered."));

		// mail.group(1) still holds the password from the first, successful registration.
		mDevice.back().back();
		logIn("gina@example.com", mail.group(1), false);
		assertTrue(SessionController.getInstance().isLoggedIn());
		// A new member has not set up the profile yet.
		assertTrue(mDevice.screen().contains("titleTextView: Your profile"));
	}

	/**
	 * Fills every field of the form with fixed values and sends it. Only the address varies
	 * between calls.
	 */
	private void register(String pEmail) throws InterruptedException {
		mDevice.type("firstname", "Gina").type("lastname", "Gast").type("emailAddress", pEmail)
				.type("company", "Acme").type("companyPosition", "CTO").tap("sendButton").waitIdle();
	}
}
