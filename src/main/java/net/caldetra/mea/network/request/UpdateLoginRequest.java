/*
 * Renews the stored login by re-posting the saved session identifier to the profile endpoint and
 * logging in again with the returned profile. The result is true only when the POST returns 200
 * with a body, the body parses, and SessionController accepts the login.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateLoginRequest extends RequestWithCallback<Void, Void, Boolean> {
    private static final String TAG = "Mea Session";
    private StringBuilder mResponse;
    private ObjectMapper mMapper;
    private ProfileResponse mProfileResponse = null;
    private MeaUserManager.UserPreferences mUserPreferences;

    public UpdateLoginRequest() {
        mResponse= new StringBuilder();
        mMapper = new ObjectMapper();
        // User preferences are captured at construction, so the session identifier used later is
        // the one that was current when the task was created.
        mUserPreferences = MeaUserManager.getInstance().getCurrentUserPreferences();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = sendLoginRequest(mUserPreferences.getSessionIdentifier());
        if (success) {
            try {
                mProfileResponse = mMapper.readValue(mResponse.toString(), ProfileResponse.class);
                // The parsed profile is given the identifier that was sent, before login uses it.
                mProfileResponse.setIdentifier(mUserPreferences.getSessionIdentifier());
                Log.d(TAG, "*** Update Login - attempt to login with updated profile response ***");
                success = SessionController.getInstance().login(mProfileResponse);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        // A Boolean's text is only "true" or "false", so the base class's session-expired check
        // never matches and this task never shows the error screen.
        return success;
    }

    private boolean sendLoginRequest(String oldSessionId) {
        // Build Parameters
        ArrayList<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("session_id", oldSessionId));

        int resultCode = RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/profile/", mResponse, postParameters, oldSessionId);

        if (resultCode == 200 && mResponse.length() != 0)
            return true;
        else
            return false;
    }
}
