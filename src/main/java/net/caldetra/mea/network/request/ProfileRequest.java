/*
 * Updates the logged-in user's profile by posting form fields to me/profile/ and parsing the reply
 * as a ProfileResponse. sendRequest puts session_id first, followed by the caller's pairs in
 * order, and returns -1 when there is no login, in which case doInBackground returns null.
 * Otherwise the body is parsed whatever the status.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfileRequest extends RequestWithCallback<List<NameValuePair>, Void, ProfileResponse> {

    private static final String TAG = "ProfileRequest";
    private ObjectMapper mapper = new ObjectMapper();

    private StringBuilder response;

    @Override
    protected ProfileResponse doInBackground(List<NameValuePair>... params) {

        int result = sendRequest(params[0]);
        ProfileResponse ret = null;
        if (result != -1) {
            try {
                ret = mapper.readValue(response.toString(), ProfileResponse.class);
                // A 401 still yields a parsed response, with the base class's 401 message set as
                // its error, so callers can tell it apart from other statuses. A body that fails
                // to parse gives null.
                if (result == 401) {
                    ret.setError(m401ErrorMessage.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private int sendRequest(List<NameValuePair> params) {

        int resultStatus = -1;
        response = new StringBuilder();
        ProfileResponse profile = SessionController.getInstance().getLoginData();
        if (profile != null && profile.getIdentifier() != null) {
            String sessionId = profile.getIdentifier();

            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("session_id", sessionId));
            // The caller's pairs are appended after session_id, so a caller-supplied session_id
            // would be sent as a second entry.
            postParameters.addAll(params);

            resultStatus = RequestHelper
                    .makePostRequestWithParams(
                            "https://events-backend.example/conference/api/me/profile/",
                            response, postParameters, sessionId);
        }
        Log.d(TAG, response.toString());

        return resultStatus;
    }

}
