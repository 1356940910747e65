/*
 * Fetches the user's message overview and stores one overview entity per entry. The request runs
 * in doInBackground and fills the response field. onPostExecute then parses that field, upserts
 * each entry through the chat overview DAO, and passes the error message to the base class.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.chat.ChatResponse;
import net.caldetra.mea.model.greenDao.ChatOverviewDao;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

public class ChatOverviewRequest extends RequestWithCallback<Void, Void, String> {

    private static final String TAG = "ChatOverviewRequest";
    private StringBuilder response;

    @Override
    protected String doInBackground(Void... params) {

        int result = sendRequest();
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
     * Parse failures are printed and swallowed, and the empty list means no rows change.
     */
    private void updateDB() {
        ChatOverviewDao chatDao = DatabaseController.getDaoSession().getChatOverviewDao();
        ObjectMapper om = new ObjectMapper();
        List<ChatResponse> chatList = new ArrayList<ChatResponse>();
        try {
            chatList = om.readValue(response.toString(), new TypeReference<List<ChatResponse>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ChatResponse chatMessage : chatList) {
            chatDao.insertOrReplace(chatMessage.getOverviewEntity());
        }
    }

    /**
     * Without login data no request is made. result stays -1 and response stays empty, so
     * doInBackground returns null and updateDB finds nothing to parse. The session identifier is
     * passed only as RequestHelper's last argument here, not placed in the URL.
     */
    private int sendRequest() {
        int result = -1;
        response = new StringBuilder();
        if (SessionController.getInstance().getLoginData() != null) {
            String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
            result = RequestHelper.makeGetRequest(
                    "https://events-backend.example/conference/api/me/messages/", response, sessionId);
        }
        Log.d(TAG, response.toString());

        return result;
    }


}
