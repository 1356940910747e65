package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import net.caldetra.mea.controll.Controller;

/**
 * Singleton that answers whether the device is online and whether Wi-Fi is switched on, and opens
 * the system's Wi-Fi network selection.
 */
public class MeaConnectionManager {

	private static MeaConnectionManager sInstance;
	private ConnectivityManager mConnectivityManager;
	private WifiManager mWifiManager;

	public static MeaConnectionManager getInstance(){
		if (sInstance == null){
			sInstance = new MeaConnectionManager();
		}
		return sInstance;
	}

	/**
	 * Built from the application rather than an activity, so the singleton keeps no activity
	 * alive. Controller's application must be set before the first getInstance call.
	 */
	private MeaConnectionManager(){
		Context context = Controller.getInstance().getCurrentApplication();
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * True when any network (Wi-Fi or mobile) is connected.
	 */
	public boolean isNetworkConnected(){
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * True when the Wi-Fi radio is switched on, connected or not.
	 */
	public boolean isWifiEnabled(){
		// getSystemService can return null where there is no Wi-Fi service; the answer is then
		// false.
		return mWifiManager != null && mWifiManager.isWifiEnabled();
	}

	public void openWifiNetworkSelector(){
		// Needs a current activity to start from. The user picks the network in the system's Wi-Fi
		// settings screen.
		Controller.getInstance().getCurrentActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
