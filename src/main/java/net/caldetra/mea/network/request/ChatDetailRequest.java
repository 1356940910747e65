/*
 * Loads the message thread between the logged-in user and one partner and stores it locally.
 * doInBackground fetches messages/<session id>/<partner id> into the response field. onPostExecute
 * then parses that same field and upserts each message through the chat detail DAO before passing
 * the error message to the base class, so the two steps must run in that order.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.chat.ChatResponse;
import net.caldetra.mea.model.greenDao.ChatDetailDao;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

public class ChatDetailRequest extends RequestWithCallback<String, Void, String> {

    private static final String TAG = "ChatDetailRequest";
    private StringBuilder response;

    @Override
    protected String doInBackground(String... params) {

        // params[0] is the partner id. Only a 401 yields a message; every other status, failures
        // included, returns null.
        int result = sendRequest(params[0]);
        if (result == 401) {
            return m401ErrorMessage.toString();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        updateDB();
        super.onPostExecute(errorMessage);
    }

    /**
     * A body that does not parse as a list of ChatResponse is logged and leaves the list empty, so
     * nothing is written. insertOrReplace overwrites any row with the same key.
     */
    private void updateDB() {
        ChatDetailDao chatDao = DatabaseController.getDaoSession().getChatDetailDao();
        ObjectMapper om = new ObjectMapper();
        List<ChatResponse> chatList = new ArrayList<ChatResponse>();
        try {
            chatList = om.readValue(response.toString(), new TypeReference<List<ChatResponse>>() {});
        } catch (Exception e) {
            Log.e(TAG, "Unable to load chat messages: " + e.getMessage());
            e.printStackTrace();
        }

        for (ChatResponse chatMessage : chatList) {
            chatDao.insertOrReplace(chatMessage.getDetailEntity());
        }
    }

    private int sendRequest(String partnerID) {

        String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
        response = new StringBuilder();
        int result = RequestHelper.makeGetRequest(
                "https://events-backend.example/conference/api/me/messages/" + sessionId + "/" + partnerID,
                response, sessionId);

        Log.d(TAG, response.toString());

        return result;
    }


}
