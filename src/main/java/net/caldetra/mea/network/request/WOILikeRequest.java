/*
 * Sends a PUT for one wall entry and returns only the status, discarding the reply body. params[0]
 * is appended to the wall path, and params[1] goes out as the "post" field.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;
import android.provider.Settings;

import java.util.ArrayList;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.network.RequestHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WOILikeRequest extends AsyncTask<String, Void, Integer> {

    public WOILikeRequest () {
    }

    @Override
    protected Integer doInBackground(String... params) {
        String token;
        SessionController session = SessionController.getInstance();
        if(session.isLoggedIn()) {
            token = session.getLoginData().getIdentifier();
        } else {
            // No Context is held, so the logged-out fallback reads ANDROID_ID through the content
            // resolver of the controller's current activity.
            token = Settings.Secure.getString(Controller.getInstance().getCurrentActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }



        String wallUrl = "https://cms.example/conference/api/wall-of-ideas/" + params[0];
        ArrayList<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("post", params[1]));
        return RequestHelper.makePutRequest(wallUrl, new StringBuilder(), postParameters, token);
    }
}
