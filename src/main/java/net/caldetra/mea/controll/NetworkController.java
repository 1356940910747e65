/*
 * Routes network requests by event type to background downloads, keeps a per-type registry of
 * running downloads for cancellation, and passes each finished result to registered listeners.
 * handleRequest starts an ImageRequest for single images and a DownloadTask for everything else.
 * The task registers itself, calls the matching RequestSender method and, on completion, hands its
 * result to networkTaskFinished on the main thread. That method notifies listeners, unregisters
 * the task, turns a "401" into a lost session through SessionController, and chains a picture
 * download after a successful configuration fetch.
 */
package net.caldetra.mea.controll;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.image.ImageRequest;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.network.RequestSender;
import net.caldetra.mea.util.Log;

public class NetworkController implements NetworkControllerListener{
    private static NetworkController sInstance;
    /**
     * Keyed by event type, so a second task of the same type replaces the first one's entry, and
     * killTask then cancels only the latest. Entries are added in doInBackground and removed on
     * finish or kill.
     */
    private HashMap<EEventType, AsyncTask<Object, Void, String>> mRunningNetworkTasks = new HashMap<>();
    private SessionController mSessionController = SessionController.getInstance();
    private List<NetworkControllerListener> mNetworkListener = new ArrayList<NetworkControllerListener>();
    private static final String TAG = "Network";
    private RequestSender mRequestSender;

    /**
     * Lazily creates the single instance on first call, so every caller shares one task registry
     * and one listener list.
     */
    public static NetworkController getInstance(){
        if (sInstance == null){
            sInstance = new NetworkController();
        }

        return sInstance;
    }

    private NetworkController(){
        mRequestSender = new RequestSender();
    }

    /**
     * data carries per-type arguments in the order doInBackground reads them back by position.
     * postQuestion needs two Strings then an Integer, postRating three Integers, getWOIPostFeed a
     * Long, and downloadSingleDocument and downloadSingleImage a String. Too few entries throws
     * ArrayIndexOutOfBoundsException here.
     */
    public void handleRequest(EEventType type, Object... data){
        Log.d(TAG, "Request: " + type.toString());
        switch (type){
            case downloadSingleImage:
                ImageRequest.startDownload((String) data[0]);
                break;
            case downloadSingleDocument:
                new DownloadTask().execute(type, data[0]);
                break;
            case getConfiguration:
            case getMembers:
            case getOfflineData:
            case getWeather:
                // These types take no arguments, and the default branch does the same for any
                // other type; a type with no case in doInBackground comes back as "-1".
                new DownloadTask().execute(type);
                break;
            case getWOIPostFeed:
                new DownloadTask().execute(type, data[0]);
                break;
            case getEventSurvey:
                new DownloadTask().execute(type, data[0]);
                break;
            case postQuestion:
                new DownloadTask().execute(type, data[0], data[1], data[2]);
                break;
            case postRating:
                new DownloadTask().execute(type, data[0], data[1], data[2]);
                break;
            default:
                new DownloadTask().execute(type);
                break;
        }
    }

    /**
     * Cancels every registered task and all image downloads. Cancelled AsyncTasks skip
     * onPostExecute, so listeners get no finish event for them.
     */
    public void killAll(){
        for (Map.Entry<EEventType, AsyncTask<Object, Void, String >> task : mRunningNetworkTasks.entrySet()){
            task.getValue().cancel(true);
        }
        mRunningNetworkTasks.clear();
        ImageRequest.cancelAll();
    }

    /**
     * Returns false when no task of that type is registered, for example because it already
     * finished, never started or is still queued.
     */
    public boolean killTask(EEventType task){
        if (mRunningNetworkTasks.containsKey(task)){
            mRunningNetworkTasks.get(task).cancel(true);
            mRunningNetworkTasks.remove(task);
            return true;
        }

        return false;
    }

    /**
     * Runs on the main thread via onPostExecute. Listeners are notified before the 401 check, so
     * they still see a "401" result even when the session is then dropped.
     */
    public void networkTaskFinished(EEventType currentAction, String result){
        onNetworkTaskFinished(currentAction, result);

        mRunningNetworkTasks.remove(currentAction);

        // A "401" from any action except the three version checks ends the session. A "401" from a
        // version check falls through to the else branch, where only getConfiguration triggers
        // anything.
        if (result != null && result.equals("401") && currentAction != EEventType.getMemberVersion && currentAction != EEventType.getConfigVersion && currentAction != EEventType.getOfflineDataVersion){
            mSessionController.sessionLost();
            return;
        } else if (result != null && !result.equals("-1")){
            switch (currentAction){
                case getConfiguration:
                    new DownloadTask().execute(EEventType.downloadConfigurationPictures);
                    break;
            }
        }
    }

    /**
     * Ignores null and duplicates, so a listener added twice is still notified once per event.
     */
    public void addNetworkListener(NetworkControllerListener listener){
        if (listener != null && !mNetworkListener.contains(listener)){
            mNetworkListener.add(listener);
        }
    }

    public void removeNetworkListener(NetworkControllerListener listener){
        if (listener != null && mNetworkListener.contains(listener)){
            mNetworkListener.remove(listener);
        }
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... data) {
        // Over a copy: a listener that removes itself (e.g. a CachedImageView) must not make the next one miss the event.
        for (NetworkControllerListener currentListener : new ArrayList<>(mNetworkListener)) {
            if (currentListener != null){
                currentListener.onNetworkTaskFinished(type, data);
            }
        }
    }

    /**
     * Expects params[0] to be the EEventType and the remaining entries in the order handleRequest
     * passes them. currentAction is set on the background thread and read back in onPostExecute.
     */
    private class DownloadTask extends AsyncTask<Object, Void, String>{
        private EEventType currentAction;

        @Override
        protected String doInBackground(Object... params) {
            long start = System.currentTimeMillis();
            currentAction = (EEventType) params[0];
            // Registration happens only once the task starts running, so a task still waiting in
            // the executor is not yet visible to killTask or killAll.
            mRunningNetworkTasks.put(currentAction, this);
            // Stays "-1" for event types without a case below, and networkTaskFinished treats that
            // value as no usable response.
            String response = "-1";

            switch (currentAction){
                case downloadSingleDocument:
                    response = mRequestSender.downloadSingleDocument((String) params[1]);
                    break;
                case getMembers:
                    response = mRequestSender.getParticipants();
                    break;
                case getConfiguration:
                    response = mRequestSender.getConfiguration();
                    break;
                case getWeather:
                    response = mRequestSender.getWeather();
                    break;
                case getWOIPostFeed:
                    response = mRequestSender.getWOIPostFeed((Long) params[1]);
                    break;
                case postQuestion:
                    response = mRequestSender.postQuestion((String) params[1], (String) params[2], (Integer) params[3]);
                    break;
                case postRating:
                    response = mRequestSender.postRating((Integer) params[1], (Integer) params[2], (Integer) params[3]);
                    break;
                case getOfflineData:
                    response = mRequestSender.getOfflineData();
                    break;
                case getOfflineDataVersion:
                    response = mRequestSender.getDataVersion();
                    break;
                case getConfigVersion:
                    response = mRequestSender.getVersion("version_config");
                    break;
                case getMemberVersion:
                    response = mRequestSender.getVersion("version_member");
                    break;
                case downloadConfigurationPictures:
                    response = mRequestSender.downloadConfigurationPictures();
                default:
                    break;
            }

            // Timing covers only the RequestSender call; for example, a start of 1000 and an end
            // of 1350 logs ElapsedTime = 350.
            long end = System.currentTimeMillis();
            long elapsed = end - start;
            Log.d(TAG, currentAction + " ElapsedTime = " + elapsed);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            networkTaskFinished(currentAction, result);
        }
    }
}
