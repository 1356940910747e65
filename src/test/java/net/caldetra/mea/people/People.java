package net.caldetra.mea.people;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.device.Device;

/** Starts the app and logs in at its login page (or goes on without login when no e-mail is given). */
final class People {

	private People() {
	}

	/**
	 * Without an e-mail the login is skipped and the password is not used.
	 */
	static Device start(String pEmail, String pPassword) throws Exception {
		Device device = new Device().start().waitIdle();
		if (pEmail == null) {
			return device.tap("skipButton").waitIdle();
		}
		return device.type("nameInput", pEmail).type("passwordInput", pPassword).tap("loginButton").waitIdle();
	}

	/** The text of one view in each row of the list, from the first row to the last (also those off screen). */
	static List<String> rows(Device pDevice, int pListId, int pTextId) {
		ListView list = (ListView) pDevice.activity().findViewById(pListId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter build a fresh row for each position, including
			// rows off screen.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(pTextId)).getText().toString());
		}
		return texts;
	}
}
