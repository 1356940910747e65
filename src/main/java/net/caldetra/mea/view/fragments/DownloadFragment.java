/*
 * Runs the first data sync before login. On resume, if the network is up, it asks the shared
 * NetworkController for four event types and registers itself as a listener. Each successful
 * result removes that type from a pending list, and version results are stored in the global
 * preferences. When the list is empty, the first-sync flag is cleared and the main view is
 * replaced with LoginFragment. A result of -1 stops the spinner and shows a failure label, and
 * pausing unregisters the listener and kills whatever is still pending.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class DownloadFragment extends MeaFragment implements NetworkControllerListener {

    private final static String TAG = "DownloadFragment";
    /**
     * Static, so the name set through setName is shared by every instance of this fragment.
     */
    private static String mName;
    private MeaLightTextView mDownloadText;
    private ProgressBar mNetworkProgressCircle;
    private MeaConnectionManager mMeaConnectionManager;
    /**
     * Holds the event types still awaiting a successful result; an empty list means the sync is
     * complete.
     */
    private List<EEventType> mDownloadTasks;
    private NetworkController mNetworkController;


    public DownloadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // These are fetched here because onResume uses them, and onCreateView always runs before
        // it.
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mNetworkController = NetworkController.getInstance();
        mDownloadTasks = new ArrayList<>();

        return inflater.inflate(R.layout.download_fragment, container, false);

    }

    private void createTaskList(){
        // Clearing first keeps a repeated resume from queuing each type twice.
        mDownloadTasks.clear();
        mDownloadTasks.add(EEventType.getOfflineData);
        mDownloadTasks.add(EEventType.getOfflineDataVersion);
        mDownloadTasks.add(EEventType.getMembers);
        mDownloadTasks.add(EEventType.getMemberVersion);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        // The views are looked up here, after onCreateView has returned the layout, so getData in
        // onResume can already write to them.
        mDownloadText = (MeaLightTextView) getView().findViewById(R.id.downloadText);
        mDownloadText.setText(L.get("features//appconfig//label//lbl_placeholder_default"));
        mNetworkProgressCircle = (ProgressBar) getView().findViewById(R.id.networkProgressCircle);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        // The listener is registered before any request is issued, so every completion is
        // delivered to this fragment.
        mNetworkController.addNetworkListener(this);
        getData();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        mNetworkController.removeNetworkListener(this);
        // Only types still in the list are killed, because finished ones have already been
        // removed.
        killTasks();
        super.onPause();
    }

    @Override
    public void onNetworkTaskFinished(EEventType eEventType, Object... s) {
        // The first extra argument carries the result as a string: -1 means failure, and any other
        // value is taken as a version id.
        int result = Integer.parseInt((String)s[0]);
        // Events for types that aren't pending are ignored, including a repeat of a type that
        // already succeeded.
        if(mDownloadTasks.contains(eEventType)){
                // A failed type stays in the list, so the next pause still kills it; nothing
                // retries until the next resume rebuilds the list.
                if(result == -1){
                    mDownloadText.setText(L.get("features//appconfig//label//lbl_placeholder_fail"));
                    mNetworkProgressCircle.setVisibility(View.GONE);
                    Log.e(TAG, "Synchronization failed - type: " + eEventType);
                }else{
                    mDownloadTasks.remove(eEventType);
                    updateVersion(eEventType, result);
                    // For example, after all four types succeed the list size reaches 0 and the
                    // transition runs exactly once.
                    if(mDownloadTasks.size() == 0){
                        afterDownload();
                    }
                }
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void getData() {
        // Without a connection no task is created, so no callback can ever finish the sync on this
        // resume.
        if (mMeaConnectionManager.isNetworkConnected()) {
            createTaskList();
            startTasks();
        }
        else {
            mDownloadText.setText(getResources().getString(R.string.noNetwork));
            mNetworkProgressCircle.setVisibility(View.GONE);
        }
    }

    private void startTasks(){
        for(int IndexForTasks = 0; IndexForTasks < mDownloadTasks.size(); IndexForTasks++){
            mNetworkController.handleRequest(mDownloadTasks.get(IndexForTasks));
        }
    }

    private void killTasks(){
        for(int IndexForTasks = 0; IndexForTasks < mDownloadTasks.size(); IndexForTasks++){
            mNetworkController.killTask(mDownloadTasks.get(IndexForTasks));
        }
    }

    private void updateVersion(EEventType sEventType, int sVersionID) {
        // Only the two version types are persisted; the results for getOfflineData and getMembers
        // are used only to tick them off the list.
        switch (sEventType) {
            case getOfflineDataVersion:
                mGlobalPreferences.setVersionOffline(sVersionID);
                break;
            case getMemberVersion:
                mGlobalPreferences.setVersionMember(sVersionID);
        }
    }

    private void afterDownload() {
        // The flag is cleared before the fragment switch, so the sync is not treated as pending
        // again.
        mGlobalPreferences.setFirstSync(false);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.mainView, new LoginFragment())
                .commit();
    }


}
