/*
 * Refreshes data in two network round trips. checkUpdate first asks for a version number, and when
 * the reply differs from the stored one, callUpdate requests the matching data download.
 * mDataToVersionMap pairs each data type with its version request. onNetworkTaskFinished tells the
 * two kinds of reply apart by whether the event is a key or a value in that map. The listener set
 * and the set of running downloads are static, so all instances share them, and a download already
 * in that set is not requested again until its reply arrives. Version numbers live in
 * GlobalPreferences.
 */
package net.caldetra.mea.controll.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MeaUpdateManager implements NetworkControllerListener {

	private final String TAG = "MeaUpdateManager";

	private NetworkController mNetworkController;
	/**
	 * Static, so a listener added through any instance hears started and finished events caused by
	 * every instance.
	 */
	private static Set<UpdateListener> mUpdateListeners = new HashSet<>();
	/**
	 * Data types whose download has been requested but not yet answered, shared across instances
	 * so two managers don't start the same download.
	 */
	private static Set<EEventType> mRunningUpdates = new HashSet<>();
	private Map<EEventType, EEventType> mDataToVersionMap = new HashMap<>();
	private GlobalPreferences mGlobalPreferences;

	public MeaUpdateManager(UpdateListener updateListener) {
		mNetworkController = NetworkController.getInstance();
		mGlobalPreferences = GlobalPreferences.getInstance();

		mDataToVersionMap = new HashMap<>(3);
		mDataToVersionMap.put(EEventType.getOfflineData, EEventType.getOfflineDataVersion);
		mDataToVersionMap.put(EEventType.getConfiguration, EEventType.getConfigVersion);
		mDataToVersionMap.put(EEventType.getMembers, EEventType.getMemberVersion);

		// The constructor adds the listener without the null check that addListener applies; the
		// notify loops skip null entries.
		mUpdateListeners.add(updateListener);
	}

	/**
	 * Checks, if an data entity requires an update.
	 * @param dataType  Data entity to check.
	 */
	public void checkUpdate(EEventType dataType) {
		EEventType versionType = mDataToVersionMap.get(dataType);
		// Only the three data types that have a version pair can trigger a request, and none is
		// made while the first sync flag is set.
		boolean updateRequired = versionType != null && !mGlobalPreferences.isFirstSync();

		if (updateRequired){
			// This registers as a network listener on every call, and nothing removes it.
			mNetworkController.addNetworkListener(this);
			mNetworkController.handleRequest(versionType);
			Log.d(TAG, "checkUpdate - versionType: " + versionType);
		}
	}

	@Override
	public void onNetworkTaskFinished(EEventType eventType, Object... returnObjects) {
		// Both kinds of reply carry their payload as a String in the first slot; a version reply
		// must also parse as an int further down.
		String networkResult = (String) returnObjects[0];

		// Checks if the given eventType is one of the entities that are handled by this class.
		if (mDataToVersionMap.containsKey(eventType)){
			// Leaving the running set here lets the next version check start this download again.
			mRunningUpdates.remove(eventType);
			// A failed download drops the version stored when it was sent, so the next check
			// loads the data again.
			if ("-1".equals(networkResult)) {
				switch (mDataToVersionMap.get(eventType)) {
					case getOfflineDataVersion:
						mGlobalPreferences.setVersionOffline(-1);
						break;
					case getMemberVersion:
						mGlobalPreferences.setVersionMember(-1);
						break;
					case getConfigVersion:
						mGlobalPreferences.setVersionConfig(-1);
						break;
				}
			}

			for (UpdateListener updateListener : mUpdateListeners) {
				if (updateListener != null){
					updateListener.updateFinished(eventType, networkResult);
				}
			}
		} else if (mDataToVersionMap.containsValue(eventType)) {
			boolean startUpdate = true;

			// Integer.parseInt throws NumberFormatException when the reply is not a plain integer.
			int updateVersion = Integer.parseInt((String) returnObjects[0]);
			int currentVersion = 0;

			switch (eventType) {
				case getOfflineDataVersion:
					currentVersion = mGlobalPreferences.getVersionOffline();
					break;
				case getMemberVersion:
					currentVersion = mGlobalPreferences.getVersionMember();
					break;
				case getConfigVersion:
					currentVersion = mGlobalPreferences.getVersionConfig();
					break;
			}

			// Only equality stops the download. A server version lower than the stored one, say 3
			// against 5, still starts it, and so does any version after a failure has set the
			// stored value to -1.
			if (updateVersion == currentVersion) startUpdate = false;

			if (startUpdate){
				Log.d(TAG, "onNetworkTaskFinished - callUpdate - type: " + eventType);

				callUpdate(eventType, updateVersion);
			}
		}
	}

	private void callUpdate(EEventType type, int newVersion) {
		Log.d(TAG, "callUpdate - type: " + type);

		// Turns a version type back into its data type, for example getMemberVersion into
		// getMembers, by a linear search over the three entries.
		EEventType updateType = getKeyFromValue(type);

		// Once a download is running, later differing versions are dropped rather than queued, and
		// the stored version is not touched.
		if (mRunningUpdates.contains(updateType)){
			Log.d(TAG, "Update already running - updateType: " + updateType);
		} else {
			mNetworkController.handleRequest(updateType);
			mRunningUpdates.add(updateType);
			// The new version is stored as soon as the request is sent; a failed download drops it
			// again in onNetworkTaskFinished.
			switch (type){
				case getOfflineDataVersion:
					mGlobalPreferences.setVersionOffline(newVersion);
					break;
				case getMemberVersion:
					mGlobalPreferences.setVersionMember(newVersion);
					break;
				case getConfigVersion:
					mGlobalPreferences.setVersionConfig(newVersion);
					break;
			}

			for (UpdateListener updateListener : mUpdateListeners) {
				if (updateListener != null){
					updateListener.updateStarted(updateType);
				}
			}
		}
	}

	private EEventType getKeyFromValue(EEventType value){
		EEventType key = null;
		for (Map.Entry<EEventType, EEventType> entry : mDataToVersionMap.entrySet()) {
			if (entry.getValue().equals(value)){
				key = entry.getKey();
				break;
			}
		}
		return key;
	}

	public void removeListener(UpdateListener updateListener) {
		if (mUpdateListeners.contains(updateListener)){
			mUpdateListeners.remove(updateListener);
		}
	}

	public void addListener(UpdateListener updateListener) {
		if (updateListener != null){
			mUpdateListeners.add(updateListener);
		}
	}

	public interface UpdateListener {
		void updateStarted(EEventType dataStarted);
		void updateFinished(EEventType dataFinished, String jsonData);
	}
}
