package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Log;

/**
 * Singleton around Android's LocationManager: follows the user's position through the GPS
 * provider while tracking is enabled, and answers whether the user is near a place.
 */
public class MeaLocationManager {

	private static final String TAG = "MeaLocationManager";
	/**
	 * Updates at most every 10 seconds or every 10 meters.
	 */
	private static final long MIN_UPDATE_TIME = 10 * 1000;
	private static final float MIN_UPDATE_DISTANCE = 10;

	private static MeaLocationManager sInstance;
	private LocationManager mLocationManager;
	private Location mUserLocation;

	/**
	 * Keeps every fix from the GPS provider. The provider callbacks do nothing, so disabling GPS
	 * leaves the last fix in place.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mUserLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static MeaLocationManager getInstance(){
		if (sInstance == null){
			sInstance = new MeaLocationManager();
		}
		return sInstance;
	}

	private MeaLocationManager(){
		mLocationManager = (LocationManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isGPSAvailable(){
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Starts GPS updates. Without the location permission nothing is tracked.
	 */
	public void enableLocationTracking(){
		try {
			// Callbacks arrive on the main looper, so mUserLocation is written on the main thread
			// whichever thread starts tracking.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, mLocationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "No permission for location updates", e);
		}
	}

	public void disableLocationTracking(){
		// The last fix is kept, so getUserLocation still returns it after tracking stops.
		mLocationManager.removeUpdates(mLocationListener);
	}

	/**
	 * The latest tracked position; before the first update the system's last known GPS position,
	 * or null if none is known.
	 */
	public Location getUserLocation(){
		if (mUserLocation == null) {
			try {
				// Asked only while no fix has been tracked. The result may be old, yet it is
				// returned like a current fix.
				mUserLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (SecurityException e) {
				Log.w(TAG, "No permission for the last known location", e);
			}
		}
		return mUserLocation;
	}

	public LatLng createLatLngFromString(String pLatitude, String pLongitude){
		// Double.parseDouble throws NumberFormatException for text that is not a number, and
		// NullPointerException for null.
		return new LatLng(Double.parseDouble(pLatitude), Double.parseDouble(pLongitude));
	}

	/**
	 * True when the known user position lies within pRadius meters of the place; false while no
	 * position is known.
	 */
	public boolean isAtLocation(LatLng pLocation, int pRadius){
		Location userLocation = getUserLocation();
		if (userLocation == null) {
			return false;
		}
		float[] distance = new float[1];
		// Writes the distance in meters into distance[0]. A user 80 m from the place is at it for
		// a radius of 100, but not for 50.
		Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), pLocation.latitude, pLocation.longitude, distance);
		return distance[0] <= pRadius;
	}
}
