/*
 * Downloads the configuration at start-up and then hands over to the download screen. onResume
 * starts two requests through the network controller and keeps their types in a task list. Each
 * successful report removes its type, while a failed one (-1) leaves it in place and shows an
 * error. When the list is empty, the fragment either moves on at once or, if the conference WLAN
 * conditions hold, waits fifteen seconds and offers a WLAN popup first. mConfigurationComplete
 * gates the move to DownloadFragment, and onPause cancels the timer and kills any task still
 * listed.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class ConfigurationFragment extends MeaFragment implements NetworkControllerListener {
    private static final String TAG = "ConfigurationFragment";
    /**
     * Delay in milliseconds before the WLAN popup, that is 15 seconds.
     */
    private static final int WLAN_POPUP_DELAY = 15000;
    /**
     * Static, so every instance shares one name.
     */
    private static String mName;

    private ProgressBar mNetworkProgressCircle;

    private MeaLightTextView mConfigurationText;

    private MeaConnectionManager mMeaConnectionManager;
    private NetworkController mNetworkController;
    private MeaConferenceWlanManager mProvidedWlan;

    /**
     * Holds only the event types still outstanding; an entry is removed when its request reports
     * success.
     */
    private List<EEventType> mConfigurationTasks;
    /**
     * Set only once every task has succeeded; afterConfiguration does nothing while it is false.
     */
    private boolean mConfigurationComplete;

    private CountDownTimer mCountDownToWlan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mConfigurationTasks = new ArrayList<EEventType>();
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mNetworkController = NetworkController.getInstance();
        mProvidedWlan = MeaConferenceWlanManager.getInstance();
        // The interval equals the total time and onTick is empty, so only onFinish matters, 15000
        // ms after start.
        mCountDownToWlan = new CountDownTimer(WLAN_POPUP_DELAY, WLAN_POPUP_DELAY) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                configurationFinished();
            }
        };

        return inflater.inflate(R.layout.configuration_fragment, container, false);
    }

    private void createTaskList() {
        // Cleared first so a repeated getConfiguration starts with exactly these two types and no
        // duplicates.
        mConfigurationTasks.clear();
        mConfigurationTasks.add(EEventType.getConfiguration);
        mConfigurationTasks.add(EEventType.getConfigVersion);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mConfigurationText = (MeaLightTextView) getView().findViewById(R.id.synchronizationText);
        mNetworkProgressCircle = (ProgressBar) getView().findViewById(R.id.networkProgressCircle);
        super.onStart();
    }

    @Override
    public void onResume() {
        // After completion a later resume does not repeat the requests; it only navigates on.
        if (!mConfigurationComplete) {
            mNetworkController.addNetworkListener(this);
            getConfiguration();
        } else {
            afterConfiguration();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mNetworkController.removeNetworkListener(this);
        // Cancelling drops a pending popup wait. Because mConfigurationComplete is still false in
        // that case, the next onResume requests the configuration again.
        mCountDownToWlan.cancel();
        // Only types still in the list are killed, since finished ones were already removed.
        killTasks();
        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... results) {
        // Parsing happens before the type check, so every event delivered here must carry a
        // numeric string in results[0].
        int result = Integer.parseInt((String) results[0]);
        if (mConfigurationTasks.contains(type)) {
            // A failed task stays in the list and nothing here retries it; the progress circle is
            // hidden and the failure text shown.
            if (result == -1) {
                mConfigurationText.setText(getResources().getString(R.string.synchronizationFailed));
                mNetworkProgressCircle.setVisibility(View.GONE);
                Log.e(TAG, "Configuration failed - type: " + type);
            } else {
                mConfigurationTasks.remove(type);
                updateVersion(type, result);
                // Example: with both types listed, "0" for getConfiguration leaves one entry. Then
                // "7" for getConfigVersion stores version 7, empties the list and reaches this
                // branch.
                if (mConfigurationTasks.size() == 0) {
                    if (mProvidedWlan.checkConditions()) {
                        mCountDownToWlan.start();
                    } else {
                        mConfigurationComplete = true;
                        afterConfiguration();
                    }
                }
            }
        }
    }

    private void startTasks() {
        // Starts each listed request; the results come back through onNetworkTaskFinished.
        for (int IndexForTasks = 0; IndexForTasks < mConfigurationTasks.size(); IndexForTasks++) {
            mNetworkController.handleRequest(mConfigurationTasks.get(IndexForTasks));
        }
    }

    private void killTasks() {
        for (int IndexForTasks = 0; IndexForTasks < mConfigurationTasks.size(); IndexForTasks++) {
            mNetworkController.killTask(mConfigurationTasks.get(IndexForTasks));
        }
    }

    private void updateVersion(final EEventType type, final int version) {
        switch (type) {
            // Only the config version is stored; the result number for getConfiguration is not
            // kept here.
            case getConfigVersion:
                mGlobalPreferences.setVersionConfig(version);
                break;
            default:
                break;
        }
    }

    private void getConfiguration() {
        if (mMeaConnectionManager.isNetworkConnected()) {
            // Reset so that afterConfiguration cannot navigate while the new requests run.
            mConfigurationComplete = false;
            createTaskList();
            startTasks();
        } else {
            // Without a network nothing is requested, and only the next onResume tries again.
            mConfigurationText.setText(getResources().getString(R.string.noNetwork));
            mNetworkProgressCircle.setVisibility(View.GONE);
        }
    }

    private void showWlanNotice() {
            // Checked again when the timer ends; if the conditions no longer hold, the fragment
            // navigates on without a popup.
            if (mProvidedWlan.checkConditions()) {
                mProvidedWlan.showWlanPopup(mActivity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            afterConfiguration();
                            }
                        }, Utils.str(R.string.wlanPopUpOk, mActivity),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This button opens the Wi-Fi network selector without calling
                                // afterConfiguration.
                                mMeaConnectionManager.openWifiNetworkSelector();
                            }
                        }, Utils.str(R.string.wlanPopUpConnect, mActivity),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                afterConfiguration();
                            }
                        });
            } else {
                afterConfiguration();
            }
    }

    private void configurationFinished() {
        // Set before the popup so that whichever button or cancel calls afterConfiguration, it
        // navigates.
        mConfigurationComplete = true;
        showWlanNotice();
    }

    private void afterConfiguration() {
        if (mConfigurationComplete) {
            // Removed here as well as in onPause, so no late result reaches a fragment that is
            // being replaced.
            mNetworkController.removeNetworkListener(this);
            // Replaces the content of the mainView container with a new DownloadFragment.
            getFragmentManager().beginTransaction().replace(R.id.mainView, new DownloadFragment()).commit();
        }
    }
}
