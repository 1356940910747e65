/*
 * Sends the signed-in user's profile setup as a form POST under the current session and parses the
 * reply into a ProfileResponse for the callback. Global preferences decide which optional fields
 * go out. setup fills the shared response buffer, and doInBackground reads it afterwards. A 401
 * reply is still parsed, but it is tagged with the session-expired marker that the base class
 * checks.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetupRequest extends RequestWithCallback<Profile, Void, ProfileResponse> {
    private static final String TAG = "SetupRequest";
    private ObjectMapper mapper;
    /**
     * Recreated by each setup call and filled by the request helper; doInBackground reads it only
     * after setup returns.
     */
    private StringBuilder response;


    public SetupRequest() {
        mapper = new ObjectMapper();
    }

    @Override
    protected ProfileResponse doInBackground(Profile... params) {
        ProfileResponse ret = null;
        int result;

        result = setup(params[0]);
        // Any non-negative status has its body parsed, including error codes other than 401. A
        // parse failure leaves ret null, and the callback still runs.
        if (result > -1) {

            if (result == 401) {
                try {
                    ret = mapper.readValue(response.toString(), ProfileResponse.class);
                    // Stores the resource id's decimal text as the error, so the result can carry
                    // the marker RequestWithCallback looks for.
                    ret.setError(m401ErrorMessage.toString());
                } catch (Exception e) {
                    Log.e(TAG, "401 during user setup request");
                    e.printStackTrace();
                }
            } else {
                try {
                    ret = mapper.readValue(response.toString(), ProfileResponse.class);
                } catch (Exception e) {
                    Log.e(TAG, "Error during user setup request");
                    e.printStackTrace();
                }
            }
        } else {
            ret = null;
        }
        return ret;
    }

    private int setup(Profile up) {
        String uri = "https://cms.example/conference/api/me/profile/";
        String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
        response = new StringBuilder();
        ArrayList<NameValuePair> postParameters = new ArrayList<>();

        postParameters.add(new BasicNameValuePair("session_id", sessionId));
        // Example: with password skipping on, email off, chat on and matchmaking off, the form
        // holds session_id, member_chat and, when a photo is set, member_photo.
        if (!GlobalPreferences.getInstance().getSkipPasswordEnabled()) {
            postParameters.add(new BasicNameValuePair("password", up.getPassword()));
            postParameters.add(new BasicNameValuePair("password_confirm", up.getPasswordConfirm()));
        }
        if (GlobalPreferences.getInstance().getUserProfileEmailEnabled()) {
            postParameters.add(new BasicNameValuePair("member_email_flag", up.getEmailFlag()));
        }
        if (GlobalPreferences.getInstance().getChatEnabled()) {
            postParameters.add(new BasicNameValuePair("member_chat", up.getChat()));
        }

        if(GlobalPreferences.getInstance().getMatchmakingEnabled()) {
            postParameters.add(new BasicNameValuePair("has_tags", Utils.listToString(up.getHasTags())));
            postParameters.add(new BasicNameValuePair("search_tags", Utils.listToString(up.getSearchTags())));
        }

        if (up.getPhoto() != null) {
            postParameters.add(new BasicNameValuePair("member_photo", up.getPhoto()));
        }
        return RequestHelper.makePostRequestWithParams(uri, response, postParameters, sessionId);

    }

}
