package net.caldetra.mea.content;

import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.device.Device;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app without login, as a user who taps "Continue without login". */
@RunWith(RobolectricTestRunner.class)
public abstract class ContentBase {

	protected Device mDevice;

	protected Device startWithoutLogin() throws Exception {
		mDevice = new Device().start().waitIdle();
		return mDevice.tap("Continue without login").waitIdle();
	}

	/** Taps the child at this position of a grid or container that shows no text (pictures). */
	protected Device tapChild(int pId, int pPosition) throws Exception {
		View child = ((ViewGroup) mDevice.activity().findViewById(pId)).getChildAt(pPosition);
		child.performClick();
		return mDevice.waitIdle();
	}

	protected String screen() {
		return mDevice.screen();
	}
}
