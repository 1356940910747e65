/*
 * Sends one chat message to a partner by posting a "text" form field to messages/<session
 * id>/<partner id>, also passing the session identifier to RequestHelper. doInBackground returns
 * the base class's 401 message for status 401 and otherwise returns the raw reply text.
 */
package net.caldetra.mea.network.request;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostChatMessage extends RequestWithCallback<String, Void, String> {

    private static final String TAG = "PostChatMessage";
    private StringBuilder response;

    @Override
    protected String doInBackground(String... params) {

        // params[0] is the message text and params[1] the partner id.
        int result = sendRequest(params[0], params[1]);
        if (result == 401) {
            return m401ErrorMessage.toString();
        }

        return response.toString();
    }

    private int sendRequest(String text, String partnerID) {

        int result = -1;
        response = new StringBuilder();
        ProfileResponse profile = SessionController.getInstance().getLoginData();
        // Without login data or an identifier nothing is sent. result stays -1, and the empty
        // response makes doInBackground return an empty string.
        if (profile != null && profile.getIdentifier() != null) {
            String sessionId = profile.getIdentifier();

            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("text", text));
            String request = "https://events-backend.example/conference/api/me/messages/" + sessionId + "/" + partnerID;
            Log.d(TAG, "request: " + request);
            result = RequestHelper.makePostRequestWithParams("https://events-backend.example/conference/api/me/messages/"
                            + sessionId + "/" + partnerID, response, postParameters, sessionId);
        }
        Log.d(TAG, response.toString());

        return result;
    }

}
