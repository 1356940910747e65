/*
 * Submits a list of survey answers as one JSON POST and returns the HTTP status to the callback.
 * send turns each answer into a voting entry, looking up its stored question to choose how the
 * answer is encoded. It also takes the voting id and event id from the answers, and the fields it
 * fills are read by doInBackground afterwards. The user token is the session identifier or, when
 * logged out, the device's ANDROID_ID.
 */
package net.caldetra.mea.network.request;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.model.entity.survey.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VotingRequest extends RequestWithCallback<ArrayList<Answer>, Void, Integer> {

    private static final String TAG = "VotingRequest";

    private static final String sAnswer = "answer";
    private static final String sInput = "input";
    private static final String sUserToken = "user_token";
    private static final String sEventId = "event_id";
    private static final String sVoting = "voting";
    private static final String sVotingId = "voting_id";
    private static final String sQuestionId = "question_id";

    private StringBuilder mResponse;
    private JSONObject mParams;
    /**
     * Reset to 0 on each send and then replaced by the helper's return value; doInBackground
     * returns this field rather than send's result.
     */
    private Integer mStatusCode;
    private Question mQuestions;
    private Context mContext;

    public VotingRequest(Context context) {
        mContext = context;
    }

    @Override
    protected Integer doInBackground(ArrayList<Answer>... params) {
        send(params[0]);
        Log.d(TAG, "response: " + mResponse.toString());
        return mStatusCode;
    }

    private int send(ArrayList<Answer> answers) {
        mResponse = new StringBuilder();
        mParams = new JSONObject();
        mStatusCode = 0;

        JSONArray postParameters = new JSONArray();
        long event_id = -1, survey_id = -1;
        String token;

        if (!SessionController.getInstance().isLoggedIn()) {
            token = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            token = SessionController.getInstance().getLoginData().getIdentifier();
        }

        try {
            for (int i = 0; i < answers.size(); i++) {
                JSONObject jObj = new JSONObject();
                jObj.put(sQuestionId, String.valueOf(answers.get(i).getQuestionID()));

                // Loads the stored question with this answer's question id. Its type and parent id
                // drive the encoding and the voting id below.
                mQuestions = new Question(DatabaseController.getDaoSession().getQuestionDao()
                        .queryBuilder().where(QuestionDao.Properties.Id.eq(Long.valueOf(answers.get(i).getQuestionID()))).unique());


                // Encoding example: an answer with id 7 to a non-input question becomes
                // question_id with input null and answer "7". An answer with neither id nor name
                // adds only answer null.
                if (answers.get(i).getId() == null) { // checks if an option (input) was selected
                    if (answers.get(i).getName() == null) { // checks if an answer (editText) was filled out
                        jObj.put(sAnswer, JSONObject.NULL);
                    } else {
                        jObj.put(sInput, JSONObject.NULL);
                        jObj.put(sAnswer, String.valueOf(answers.get(i).getName()));
                    }
                } else {
                    if (mQuestions.getType().toLowerCase().equals("input")) {
                        jObj.put(sInput, String.valueOf(answers.get(i).getId()));
                        jObj.put(sAnswer, String.valueOf(answers.get(i).getAnswer()));
                    } else {
                        jObj.put(sInput, JSONObject.NULL);
                        jObj.put(sAnswer, String.valueOf(answers.get(i).getId()));
                    }
                }

                // The first value other than -1 wins. With an empty answer list both ids stay -1,
                // so voting_id is sent as -1 and event_id as JSON null.
                if (survey_id == -1)
                {
                    survey_id = mQuestions.getParentID();
                }

                if (event_id == -1)
                {
                    event_id = answers.get(i).getEventID();
                }

                postParameters.put(jObj);
            }

            mParams.put(sUserToken, token);

            if (event_id == -1)
                mParams.put(sEventId, JSONObject.NULL);
            else
                mParams.put(sEventId, event_id);

            mParams.put(sVoting, postParameters);
            mParams.put(sVotingId, survey_id);

        } catch (Exception e) {
            // Any exception while building is only printed. The POST below still goes out with
            // whatever mParams holds by then.
            e.printStackTrace();
        }

        mStatusCode = RequestHelper.makePostRequestWithJsonObj("https://cms.example/conference/api/votings", mResponse, mParams, null);

        return mStatusCode;
    }

}
