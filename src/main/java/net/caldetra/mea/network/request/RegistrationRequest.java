/*
 * Registers a new member by posting six form fields, taken from a User, to me/register and mapping
 * the reply to a Response. doInBackground stores the User in a field for register to read, calls
 * register, and then parses the response field.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistrationRequest extends AsyncTask<User, Void, Response> {

    private static final String TAG = "RegistrationRequest";

    private ObjectMapper mapper = new ObjectMapper();
    private User user;

    StringBuilder response;

    @Override
    protected Response doInBackground(User... params) {

        // The user field must be set before register runs, because register reads it instead of
        // taking a parameter.
        user = params[0];

        register();

        // The body is parsed whatever status register reports, so an error reply shaped like a
        // Response still comes back as one. A body that fails to parse gives null.
        Response ret = null;
        try {
            ret = mapper.readValue(response.toString(), Response.class);
        } catch (Exception e) {
            Log.e(TAG, "Error during user registration request.");
            e.printStackTrace();
        }
        return ret;
    }

    private int register() {

        int postStatus = 0; // 0->200 OK

        response = new StringBuilder();

        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("member_title", user
                .getTitle()));
        postParameters.add(new BasicNameValuePair("member_firstname", user
                .getFirstname()));
        postParameters.add(new BasicNameValuePair("member_lastname", user
                .getLastname()));
        postParameters.add(new BasicNameValuePair("member_email", user
                .getEmail()));
        postParameters.add(new BasicNameValuePair("member_company", user
                .getCompany()));
        postParameters.add(new BasicNameValuePair("member_position", user
                .getCompanyPos()));

        int status = RequestHelper
                .makePostRequestWithParams(
                        "https://events-backend.example/conference/api/me/register",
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
