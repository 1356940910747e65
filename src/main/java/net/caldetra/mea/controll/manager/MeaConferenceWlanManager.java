package net.caldetra.mea.controll.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.DayComparator;

/**
 * Singleton that decides whether the conference Wlan popup may be shown and shows it. The instance
 * is created lazily without synchronization.
 */
public class MeaConferenceWlanManager {

	private static MeaConferenceWlanManager sInstance;
	private MeaConnectionManager mMeaConnectionManager;
	private MeaLocationManager mMeaLocationManager;
	private GlobalPreferences mGlobalPreferences;

	public static MeaConferenceWlanManager getInstance(){
		if (sInstance == null){
			sInstance = new MeaConferenceWlanManager();
		}
		return sInstance;
	}

	private MeaConferenceWlanManager(){
		mMeaConnectionManager = MeaConnectionManager.getInstance();
		mMeaLocationManager = MeaLocationManager.getInstance();
		mGlobalPreferences = GlobalPreferences.getInstance();
	}

	/**
	 * Checks whether or not to show the Wlan PopUp by verifying certain parameters such as if wifi is enabled and if the current location is at the congress
	 * and if the current date is within the congress date.
	 * @return true if wlan popup should be shown, false if not.
	 */
	public boolean checkConditions() {

		// The log line calls checkCurrentLocation and checkDay once more, so each check runs twice
		// per call and checkDay queries the database twice.
		Log.d("Wifi Conditions", "**************WIFI**************" +
				"\nWifi Available: " + Utils.booleanToString(mMeaConnectionManager.isWifiEnabled()) +
				"\nWlan Popup Enabled: " + Utils.booleanToString(mGlobalPreferences.getWlanPopUpEnabled()) +
				"\nCheck Location: " + Utils.booleanToString(checkCurrentLocation()) +
				"\nCheck Day: " + Utils.booleanToString(checkDay()) +
				"\nAlready Displayed: " + Utils.booleanToString(mGlobalPreferences.getWlanPopUpShown()) +
				"\n**************WIFI**************");

		// The "already shown" preference is only logged here and is not part of the result, so
		// callers must check getWlanPopUpShown themselves if the popup is to appear once.
		return mMeaConnectionManager.isWifiEnabled() &&
				mGlobalPreferences.getWlanPopUpEnabled() &&
				checkCurrentLocation() &&
				checkDay();
	}

	/**
	 * Shows the Wlan PopUp.
	 * @param activity The current activity
	 * @param positiveClick The next step if the used pressed "yes"
	 * @param positiveText The text of the positive button
	 * @param negativeClick The next step if the user pressed "no"
	 * @param negativeText The text of the negative button
	 */
	public void showWlanPopup(Activity activity,
							  DialogInterface.OnClickListener positiveClick,
							  String positiveText,
							  DialogInterface.OnClickListener negativeClick,
							  String negativeText,
							  DialogInterface.OnCancelListener onCancel){
		// The shown flag is set right after show() returns, before the user picks a button or
		// cancels, so a dismissed popup still counts as shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(Utils.prepareContent(mGlobalPreferences.getWlanInfo()))
				.setPositiveButton(positiveText, positiveClick)
				.setNegativeButton(negativeText, negativeClick)
				.setOnCancelListener(onCancel)
				.create()
				.show();
		mGlobalPreferences.setWlanPopUpShown(true);
	}

	/**
	 * Check if the current location is within a circle with a 1000 meter radius of the congress location.
	 *
	 * @return true if the current location is inside of a 1 kilometer radius or gps is not available, otherwise false
	 */
	public boolean checkCurrentLocation(){
		// GPS being unavailable counts as "at the location", so without GPS only wifi, the
		// preference and the date decide.
		boolean neededLocation = false;

		if(!mMeaLocationManager.isGPSAvailable()){ // If gps is disabled
			neededLocation = true;
		} else{ // Checks for the current location
			String latString = mGlobalPreferences.getLocationLat();
			String lonString = mGlobalPreferences.getLocationLon();

			// If either stored coordinate is empty the result stays false while GPS is on, so a
			// conference without coordinates never passes this check.
			if (!latString.isEmpty() && !lonString.isEmpty()){
				LatLng congressLatLng = mMeaLocationManager.createLatLngFromString(latString, lonString);
				// The radius is 1000, read by isAtLocation as meters according to the javadoc
				// above.
				neededLocation = mMeaLocationManager.isAtLocation(congressLatLng, 1000);
			}


		}

		return neededLocation;
	}

	/**
	 * Check if current day is within congress dates
	 *
	 * @return true if the current date is within the congress dates, otherwise false
	 */
	public boolean checkDay(){

		// Every Day row is loaded. With no rows the loop does not run and the result is false.
		List<Day> daysList = DatabaseController.getDaoSession().getDayDao().queryBuilder().list();
		// The sort does not change the result, because the loop only looks for any day that
		// matches.
		Collections.sort(daysList, new DayComparator());

		boolean isDuringConferenceTime = false;

		// Today is formatted with Format.DAY_FORMAT and compared as a string, so getDay_date must
		// be stored in exactly that format for a match.
		String currentDate = Format.DAY_FORMAT.format(new Date());

		for (Day currentDay : daysList) {

			if (currentDay.getDay_date().equals(currentDate)) {
				isDuringConferenceTime = true;
				break;
			}
		}

		return isDuringConferenceTime;
	}

	/**
	 * Tracking only starts when GPS is available, which matches checkCurrentLocation treating no
	 * GPS as a pass.
	 */
	public void startLocationTrackingForWlanPopup(){
		if (mMeaLocationManager.isGPSAvailable()){
			mMeaLocationManager.enableLocationTracking();
		}
	}
}
