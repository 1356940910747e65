/*
 * Logs a user in by posting username and password form fields to me/login, then maps the reply to
 * a ProfileResponse. login reduces the HTTP status to 0 for 200 and -1 for anything else.
 * doInBackground parses the body only on 0, so any other status or an unparsable body gives null.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginRequest extends
        AsyncTask<String, Void, ProfileResponse> {

    private static final String TAG = "LoginRequest";
    private ObjectMapper mapper = new ObjectMapper();

    private StringBuilder response;

    @Override
    protected ProfileResponse doInBackground(String... params) {

        ProfileResponse result = null;

        // params[0] is the e-mail and params[1] the password or code; both must be present.
        if (login(params[0], params[1]) > -1) {
            try {
                result = mapper.readValue(response.toString(),
                        ProfileResponse.class);
            } catch (Exception e) {
                Log.e(TAG, "Error during user login request.");
                e.printStackTrace();
            }
        }

        return result;
    }

    private int login(String email, String code) {

        int postStatus = 0; // 0->200 OK

        // The body goes into the response field so that doInBackground can parse what this call
        // wrote.
        response = new StringBuilder();

        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("username", email));
        postParameters.add(new BasicNameValuePair("password", code));

        int status = RequestHelper
                .makePostRequestWithParams(
                        "https://events-backend.example/conference/api/me/login",
                        response, postParameters, null);

        // Only 200 keeps 0 and logs the body. Any other status becomes -1.
        if (status == 200) {
            Log.d(TAG, response.toString());

        } else {
            postStatus = -1;
        }

        return postStatus;
    }

}
