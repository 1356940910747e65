package net.caldetra.mea.interfaces;

import net.caldetra.mea.constants.EEventType;

/** Told by NetworkController when a network task has finished, with what it returned. */
public interface NetworkControllerListener {
	/**
	 * What data holds, and how many values, depends on type; it may be empty.
	 */
	void onNetworkTaskFinished(EEventType type, Object... data);
}
