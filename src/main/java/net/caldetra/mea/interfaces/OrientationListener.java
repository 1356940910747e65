package net.caldetra.mea.interfaces;

/** Told by OrientationSensor when the device's rotation changes, in degrees (0, 90, 180, 270). */
public interface OrientationListener {
	void orientationChanged(int rotation);
}
