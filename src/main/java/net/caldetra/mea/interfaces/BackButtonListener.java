package net.caldetra.mea.interfaces;

/** Told by BasicActivity when Back is pressed while it is registered; it then handles Back alone. */
public interface BackButtonListener {
	/**
	 * The implementation does all Back handling itself, such as closing the screen.
	 */
	void backButtonPressed();
}
