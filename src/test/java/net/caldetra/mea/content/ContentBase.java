package net.caldetra.mea.content;

import net.caldetra.mea.device.Device;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app without login, as a user who taps "Continue without login". */
@RunWith(RobolectricTestRunner.class)
public abstract class ContentBase {

	protected Device mDevice;

	protected Device startWithoutLogin() throws Exception {
		mDevice = new Device().start().waitIdle();
		// Waits until idle, so the first page has loaded before a test starts.
		return mDevice.tap("Continue without login").waitIdle();
	}

	protected String screen() {
		return mDevice.screen();
	}
}
