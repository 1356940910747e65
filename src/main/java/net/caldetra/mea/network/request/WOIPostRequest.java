/*
 * Posts text to a wall feed and, on HTTP 200, asks NetworkController to reload that feed.
 * params[0] is a flag that, when true, drops the token; params[1] is the feed id appended to the
 * path; params[2] is the text.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WOIPostRequest extends AsyncTask<String, Void, Integer> {

    public WOIPostRequest () {
    }

    @Override
    protected Integer doInBackground(String... params) {
        boolean anonPost = Utils.stringToBoolean(params[0]);
        String token;

        SessionController session = SessionController.getInstance();
        // An empty token is sent both when logged out and when the flag parses as true.
        if ( !session.isLoggedIn() || anonPost ) {
            token = "";
        } else {
            token = session.getLoginData().getIdentifier();
        }

        String wallUrl = "https://cms.example/conference/api/wall-of-ideas/" + params[1];
        ArrayList<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("text", params[2]));
        int postStatus = RequestHelper.makePostRequestWithParams(wallUrl, new StringBuilder(), postParameters, token);

        if ( postStatus == 200 ) {
            // params[1] is parsed as a long only here, after a successful post, so a non-numeric
            // id throws NumberFormatException inside the background task.
            NetworkController.getInstance().handleRequest(EEventType.getWOIPostFeed, Long.parseLong(params[1]));
        }

        return postStatus;
    }
}
