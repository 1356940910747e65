package net.caldetra.mea.util;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.OrientationListener;

/**
 * Tracks how the device is held and tells its listeners the rotation in degrees, snapped to 0,
 * 90, 180 or 270 (90: left side up, 270: right side up, as OrientationEventListener counts). A
 * listener hears only changes of that value. The sensor runs while at least one listener is
 * registered.
 */
public class OrientationSensor {

	private static OrientationSensor sInstance;

	private final List<OrientationListener> mListeners = new ArrayList<OrientationListener>();
	private OrientationEventListener mOrientationEventListener;
	/**
	 * -1 until the first reading, so the first reading is always passed on.
	 */
	private int mCurrentRotation = -1;

	public static OrientationSensor getInstance() {
		// Created lazily on first use.
		if (sInstance == null) {
			sInstance = new OrientationSensor();
		}
		return sInstance;
	}

	private OrientationSensor() {
	}

	public void startSensor(OrientationListener listener) {
		// Registering a listener twice has no effect, and one stopSensor removes it.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}

		// Only the first listener starts the sensor. A listener added while it runs hears nothing
		// until the rotation next changes.
		if (mOrientationEventListener == null) {
			mCurrentRotation = -1;
			mOrientationEventListener = new OrientationEventListener(Controller.getInstance().getCurrentApplication(),
					SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					// Flat on a table the device reports no orientation.
					if (orientation == ORIENTATION_UNKNOWN) {
						return;
					}
					// Rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90, and 340 gives
					// 360, which % 360 turns into 0.
					int rotation = ((orientation + 45) / 90 * 90) % 360;
					if (rotation != mCurrentRotation) {
						mCurrentRotation = rotation;
						notifyListeners(rotation);
					}
				}
			};
			mOrientationEventListener.enable();
		}
	}

	public void stopSensor(OrientationListener listener) {
		// Removing an unregistered listener is harmless; the sensor stops once no listener is
		// left.
		mListeners.remove(listener);

		if (mListeners.isEmpty() && mOrientationEventListener != null) {
			mOrientationEventListener.disable();
			// Nulled so that the next startSensor builds and enables a fresh listener.
			mOrientationEventListener = null;
		}
	}

	private void notifyListeners(int rotation) {
		// A copy, so a listener may stop itself while being told.
		for (OrientationListener listener : new ArrayList<OrientationListener>(mListeners)) {
			listener.orientationChanged(rotation);
		}
	}
}
