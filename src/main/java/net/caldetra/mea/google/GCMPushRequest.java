/*
 * AsyncTask that posts a GCM registration id to the backend push endpoint as form parameters
 * token, device "android" and environment "production". doInBackground takes the id as its first
 * argument, runs register, then logs and returns the response body that RequestHelper wrote into
 * the shared builder. The current user's session id is sent along when one is stored; otherwise
 * the request goes out without it.
 */
package net.caldetra.mea.google;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMPushRequest extends AsyncTask<String, Void, String> {

    private static final String TAG = "GCMPushRequest";

    /**
     * Filled by RequestHelper during register and replaced with a fresh builder on each call, so
     * doInBackground must run register first.
     */
    private StringBuilder response;

    @Override
    protected String doInBackground(String... data) {
        register(data[0]);
        Log.d(TAG, "*** GCM: Push Request - Response: " + response + " ***");
        return response.toString();
    }

    private int register(String registerId) {
        // 0 on an HTTP 200 answer, -1 otherwise; doInBackground ignores this value.
        int postStatus = 0;
        response = new StringBuilder();
        // Get session id from preferences
        String sessionId = MeaUserManager.getInstance().getCurrentUserPreferences().getSessionIdentifier();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("token", registerId));
        postParameters.add(new BasicNameValuePair("device", "android"));
        postParameters.add(new BasicNameValuePair("environment", "production"));
        String reqUrl = "https://cms.example/conference/api/push";

        // Both branches post the same parameters and differ only in passing the session id or
        // null.
        if (!sessionId.equals("")) {
            if (RequestHelper.makePostRequestWithParams(reqUrl, response, postParameters, sessionId) == 200) {
                Log.d(TAG, "*** GCM: Push Request - Token: " + registerId + " (with session) ***");
            } else {
                Log.d(TAG, "*** GCM: Push Request - Registration With Session ID Failed ***");
                postStatus = -1;
            }
        } else {
            if(RequestHelper.makePostRequestWithParams(reqUrl, response, postParameters, null) == 200) {
                Log.d(TAG, "*** GCM: Push Request - Token: " + registerId + " ***");
            } else {
                Log.d(TAG, "*** GCM: Push Request - Registration Without Session ID Failed ***");
                postStatus = -1;
            }
        }
        return postStatus;
    }

}
