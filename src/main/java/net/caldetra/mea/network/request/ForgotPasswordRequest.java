/*
 * Posts an e-mail address as the "username" form field to the me/activate endpoint and maps the
 * JSON reply to a Response. sendRequest turns the HTTP status into 0 for 200 and -1 for anything
 * else. doInBackground parses the body only on 0, returning null for any other status or when
 * parsing fails.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordRequest extends AsyncTask<String, Void, Response> {

    private static final String TAG = "ForgotPasswordRequest";
    private ObjectMapper mMapper = new ObjectMapper();

    private StringBuilder mResponse;

    @Override
    protected Response doInBackground(String... params) {

        // params[0] is the e-mail address, and mResponse holds the body written by sendRequest.
        Response response = null;

        if (sendRequest(params[0]) > -1) {
            try {
                response = mMapper.readValue(mResponse.toString(),
                        Response.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    private int sendRequest(String email) {
        int postStatus = 0; // 0->200 OK

        mResponse = new StringBuilder();

        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("username", email));

        int status = RequestHelper
                .makePostRequestWithParams(
                        "https://events-backend.example/conference/api/me/activate",
                        mResponse, postParameters, null);

        // Only 200 keeps 0, and only then is the body logged. Every other status becomes -1.
        if (status == 200) {
            Log.d(TAG, mResponse.toString());
        } else {
            postStatus = -1;
        }

        return postStatus;
    }

}
