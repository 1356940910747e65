package net.caldetra.mea.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.unilever.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a user does: without login, or logged in at the login page. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScheduleBase {

	protected Device mDevice;

	protected Device startWithoutLogin() throws Exception {
		mDevice = new Device().start().waitIdle();
		// Skipping the login starts the app without a user; waitIdle lets its loading finish.
		return mDevice.tap("skipButton").waitIdle();
	}

	protected Device startAs(String pEmail, String pPassword) throws Exception {
		mDevice = new Device().start().waitIdle();
		return logIn(pEmail, pPassword);
	}

	protected Device logIn(String pEmail, String pPassword) throws Exception {
		return mDevice.type("nameInput", pEmail).type("passwordInput", pPassword).tap("loginButton").waitIdle();
	}

	/** Taps the day bar's day at this index (its label depends on today's date). */
	protected Device day(int pIndex) throws Exception {
		((ViewGroup) mDevice.activity().findViewById(R.id.dayContainer)).getChildAt(pIndex).performClick();
		// The tapped day loads its entries before the screen is read.
		return mDevice.waitIdle();
	}

	protected String screen() {
		return mDevice.screen();
	}

	/** The text the app handed to the mail chooser last. */
	protected String mailText() {
		// getNextStartedActivity takes the intent off the queue, so each call gives the next one
		// started.
		Intent chooser = shadowOf(mDevice.activity()).getNextStartedActivity();
		// The chooser holds the mail intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
	}

	/**
	 * The session of the app's database.
	 */
	protected static DaoSession db() {
		return DatabaseController.getDaoSession();
	}
}
