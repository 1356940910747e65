/*
 * Base for the account tests. start() launches the app on a new Device and keeps it in mDevice,
 * which logIn and text then use, so every test calls start first.
 */
package net.caldetra.mea.accounts;

import android.widget.TextView;

import net.caldetra.mea.device.Device;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app at its login page and logs in there as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountsBase {

	protected Device mDevice;

	protected Device start() throws Exception {
		mDevice = new Device().start().waitIdle();
		return mDevice;
	}

	protected Device logIn(String pEmail, String pPassword, boolean pStayLogged) throws Exception {
		mDevice.type("nameInput", pEmail).type("passwordInput", pPassword);
		// "Stay logged in" is ticked only when asked. The login button is tapped in both cases.
		if (pStayLogged) {
			mDevice.tap("stayLogged");
		}
		return mDevice.tap("loginButton").waitIdle();
	}

	protected String text(int pId) {
		return ((TextView) mDevice.activity().findViewById(pId)).getText().toString();
	}
}
