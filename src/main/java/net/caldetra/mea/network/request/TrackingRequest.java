/*
 * Reports a beacon tracking event as a form POST and hands the reply body to the callback as a
 * string. The token is the signed-in session identifier or, when logged out, the device's
 * ANDROID_ID, which is why the task holds a Context.
 */
package net.caldetra.mea.network.request;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.beacon.BeaconTracking;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrackingRequest extends RequestWithCallback<BeaconTracking,Void,String> {

    private static final String TAG = "TrackingRequest";

    /**
     * Created anew in sendRequest and read by doInBackground after the POST completes.
     */
    private StringBuilder response;
    private Context mContext;
    public TrackingRequest(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(BeaconTracking... params) {
        int result = sendRequest(params[0]);
        // Returning the marker text instead of the body lets RequestWithCallback show the error
        // screen. Every other status, errors included, returns the raw body, which may be empty.
        if(result == 401) {
            return m401ErrorMessage.toString();
        } else {
            return response.toString();
        }
    }

    private int sendRequest (BeaconTracking tracking) {
        response = new StringBuilder();
        String token = "";
        if(!SessionController.getInstance().isLoggedIn()) {
            token = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            token = SessionController.getInstance().getLoginData().getIdentifier();
        }
        ArrayList<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("tracking_type", tracking.getTrackingType()));
        postParameters.add(new BasicNameValuePair("uuid", tracking.getRegionID()));
        postParameters.add(new BasicNameValuePair("token", token));
        String request = "https://cms.example/conference/api/beacon-tracking";
        Log.d(TAG, "request: " + request);
        Log.d(TAG, "request params: " + tracking.getTrackingType()+ ", uuid: " + tracking.getRegionID());
        // No session argument is passed to the helper; the token travels only as a form field.
        int postStatus = RequestHelper.makePostRequestWithParams(request, response, postParameters, null);

        Log.d(TAG, "response - " + response.toString());
        Log.d(TAG, "result - " + postStatus);

        return postStatus;

    }


}
