package net.caldetra.mea.interfaces;

/** Told by MeaBaseEditText of the key codes it receives. */
public interface KeyEventListener {
	/**
	 * keyCode uses the KEYCODE_ values of Android's KeyEvent.
	 */
	void onKeyEvent(int keyCode);
}
