/*
 * Sends a member score for the logged-in user to the profile endpoint. It copies the points and
 * rank from the reply into the session's cached profile, then asks MainMenuFragment to refresh its
 * gamification display. Nothing is sent when no one is logged in.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GamificationRequest extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "GamificationRequest";
    private SessionController mSession = SessionController.getInstance();

    @Override
    protected Integer doInBackground(String... params) {

        // After a request this holds the raw HTTP status, such as 200 or 500. 0 remains only when
        // no one is logged in, in which case nothing is sent.
        int postStatus = 0; // 0->200 OK

        if (mSession.isLoggedIn()) {

        StringBuilder response = new StringBuilder();
        String gamificationURL = "https://events-backend.example/conference/api/me/profile";
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        // params[0] is the score, sent as the member_score form field along with the login
        // identifier.
        postParameters.add(new BasicNameValuePair("member_score", params[0]));

            postStatus = RequestHelper
                    .makePostRequestWithParams(gamificationURL, response,
                            postParameters, mSession.getLoginData().getIdentifier());

        if (postStatus == 200) {

            // Only points and rank are taken from the reply; the rest of the session profile stays
            // as it was. A parse or lookup failure is printed and skips the menu update.
            try {
                ProfileResponse profileResponse = new ObjectMapper().readValue(response.toString(), ProfileResponse.class);
                Profile profileWithPoints = profileResponse.getProfile();
                Profile currentProfile = mSession.getLoginData().getProfile();
                int newPoints = profileWithPoints.getMemberPoints();
                int newRank = profileWithPoints.getMemberRank();
                currentProfile.setMemberPoints(newPoints);
                currentProfile.setMemberRank(newRank);

                MainMenuFragment.updateGamification();

            } catch (Exception e) {
                e.printStackTrace();
            }

            }

        }

        return postStatus;
    }

}
