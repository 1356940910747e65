/*
 * Shows a survey that is either tied to an event through an EventsHaveVotings row or global.
 * Questions are read from the database, sorted by position and handed to the
 * AbstractSurveyFragment fields that drive question display. Collected answers are posted with a
 * VotingRequest, whose callback marks the survey as sent on 200 or 409 and shows an end screen
 * otherwise. The ids are also kept in the fragment arguments, so onStart can reload everything
 * when the fragment is rebuilt through the empty constructor. A deep link can supply the event
 * instead, which changes how back and leaving behave.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.network.request.VotingRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Is for handling event Surveys.
 */
public class EventSurveyFragment extends AbstractSurveyFragment {


    private final static String TAG = "SurveyFragment";
    private static String mName;
    /**
     * Set only by initDeepLinkParams; used to reopen EventDetailsFragment when leaving a
     * deep-linked survey.
     */
    private long mBlockID;
    /**
     * The link row whose send flag records that this event's survey has been answered.
     */
    private EventsHaveVotings mEventsHaveVotings;
    private Event mEvent;
    private Survey mSurvey;
    /**
     * Set by initDeepLinkParams; it makes back and leaving open event details instead of popping
     * the back stack.
     */
    private boolean mStartedFromDeepLink;
    // Set to true when the user cancels the survey
    private boolean mSurveyCancelled;

    /**
     * Event survey: loads the event, the survey and the link row matching both ids.
     */
    public EventSurveyFragment(long eventId, long surveyId) {
        mEventId = eventId;
        mIsGlobal = false;
        mEvent = mDaoSession.getEventDao().load(eventId);
        mSurvey = mDaoSession.getSurveyDao().load(surveyId);

        // Getting The surveyEventsConnection
        mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                .where(EventsHaveVotingsDao.Properties.Event_id.eq(eventId),
                        EventsHaveVotingsDao.Properties.SurveyId.eq(surveyId)).unique();
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onStart loads the survey again from them.
        Bundle arguments = new Bundle();
        arguments.putLong("event_id", eventId);
        arguments.putLong("survey_id", surveyId);
        setArguments(arguments);
    }

    /**
     * Global survey: no event_id is stored, and onStart uses that absence to tell global from
     * event surveys.
     */
    public EventSurveyFragment(long surveyId) {
        mEventId = -1;
        mIsGlobal = true;
        mSurvey = mDaoSession.getSurveyDao().load(surveyId);
        Bundle arguments = new Bundle();
        arguments.putLong("survey_id", surveyId);
        setArguments(arguments);
    }

    /**
     * Leaves mSurvey null, which makes onStart rebuild the state from the arguments.
     */
    public EventSurveyFragment() {
        super();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        // The reload runs only when no survey is loaded yet; without an event_id key, mEventId
        // falls back to -1.
        if (mSurvey == null && getArguments() != null && getArguments().containsKey("survey_id")) {
            long surveyId = getArguments().getLong("survey_id");
            mSurvey = mDaoSession.getSurveyDao().load(surveyId);
            mIsGlobal = !getArguments().containsKey("event_id");
            mEventId = getArguments().getLong("event_id", -1);
            if (!mIsGlobal) {
                mEvent = mDaoSession.getEventDao().load(mEventId);
                mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventId),
                                EventsHaveVotingsDao.Properties.SurveyId.eq(surveyId)).unique();
            }
        }

        boolean dataAvailable;
        if (mIsGlobal) {
            dataAvailable = mSurvey != null;
        } else {
            // An event survey needs the event, the event's survey flag and the survey itself;
            // otherwise errorHandling runs.
            dataAvailable = mEvent != null && mEvent.getEventsurvey() && mSurvey != null;
        }
        if (dataAvailable) {
            boolean isAnswered;
            if (mIsGlobal) {
                mGoogleAnalytics.trackScreen("Global Survey", mActivity.getApplicationContext());
                isAnswered = mSurvey.getSend();
            } else {
                mGoogleAnalytics.trackScreen("Event Survey " + mEvent.getName(), mActivity.getApplicationContext());
                isAnswered = mEventsHaveVotings.getSend();
            }
            // Three outcomes: an open survey shows questions, a cancel in this instance shows the
            // aborted text even if the survey was also answered, and an answered survey shows the
            // already-done text.
            if (!isAnswered && !mSurveyCancelled) {
                if (mIsGlobal) {
                    // Global surveys keep the menu; event surveys lock back and menu until
                    // displayEndScreen re-enables them.
                    enableMenuButton();
                } else {
                    disableBackButton();
                    disableMenuButton();
                }
                showCancelButton();
                loadQuestions();
            } else if (mSurveyCancelled) {
                displayEndScreen(L.get("features//survey//label//lbl_placeholder_aborted"));
            } else {
                displayEndScreen(L.get("features//survey//alert//alertmessage//alert_msg_survey_already_done"));
            }
        } else {
            // Something gone wrong
            errorHandling();
        }
        super.onStart();
    }

    @Override
    protected void handleBackButton() {
        // A deep-linked survey has no back stack entry to return to, so back goes through
        // leaveFragment to the event details.
        if (mStartedFromDeepLink) {
            leaveFragment();
        } else {
            super.handleBackButton();
        }
    }

    @Override
    public boolean initDeepLinkParams(String parameters) {
        // Expects three slash-separated segments and reads only the second, as the block id; for
        // example, "a/42/b" loads block 42 and takes its event. A parse failure or a missing block
        // (NullPointerException) returns false. The deep-link flag stays set even on failure.
        boolean success = true;
        mStartedFromDeepLink = true;
        String[] ids = parameters.split("/");
        if (ids.length == 3) {
            try {
                mBlockID = Long.parseLong(ids[1]);
                Block block = DatabaseController.getDaoSession().getBlockDao().load(mBlockID);
                mEvent = block.getEvent();
            } catch (Exception e) {
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    protected void loadQuestions() {
        mSurveyLayout.setVisibility(View.VISIBLE);
        mButtonsLayout.setVisibility(View.VISIBLE);

        mQuestions = new ArrayList<>();

        // Only questions of the loaded survey are taken; each database row is wrapped into the
        // survey entity type used by the base class.
        List<net.caldetra.mea.model.greenDao.Question> questionList =
                mDaoSession.getQuestionDao().queryBuilder().where(QuestionDao.Properties.SurveyId.eq(mSurvey.getId())).list();

        for (net.caldetra.mea.model.greenDao.Question currentQuest : questionList) {
            net.caldetra.mea.model.entity.survey.Question quest = new net.caldetra.mea.model.entity.survey.Question(currentQuest);
            mQuestions.add(quest);
        }

        // Sorts ascending by position, so mQuestions.get(0) is the first question shown.
        Collections.sort(mQuestions, new Comparator<net.caldetra.mea.model.entity.survey.Question>() {
            @Override
            public int compare(net.caldetra.mea.model.entity.survey.Question lhs, net.caldetra.mea.model.entity.survey.Question rhs) {
                return lhs.getPosition() == rhs.getPosition() ? 0 : lhs.getPosition() < rhs.getPosition() ? -1 : 1;
            }
        });

        if (mQuestions.size() > 0) {
            mCurrentQuestion = mQuestions.get(0);
            updateView();
        } else { // no questions available
            // With no questions, a global survey shows an end screen and stays, because
            // leaveFragment doesn't navigate for global surveys; an event survey leaves.
            if (mIsGlobal) {
                displayEndScreen("no Questions");
            }
            leaveFragment();
        }
    }


    @Override
    protected void cancelSurvey() {
        // The flag makes a later onStart on this instance show the aborted text instead of
        // reloading the questions.
        mSurveyCancelled = true;
        displayEndScreen(L.get("features//survey//label//lbl_placeholder_aborted"));
    }

    @Override
    protected void postAnswers() {
        // Flattens the answers of all questions into one list, in the map's iteration order.
        ArrayList<Answer> answers = new ArrayList<>();
        for (Map.Entry<net.caldetra.mea.model.entity.survey.Question, List<Answer>> entry : mQuestionWithAnswers.entrySet()) {
            for (Answer answer : entry.getValue()) {
                answers.add(answer);
            }
        }

        final VotingRequest votingRequest = new VotingRequest(mActivity.getApplicationContext());
        // The answer is handled in the callback, once the request has finished, so the screen
        // isn't blocked while it runs.
        votingRequest.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                // Stays 0 if get throws, which sends the flow to the error branch.
                int statusCode = 0;
                try {
                    statusCode = votingRequest.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (statusCode) {
                    // 200 marks the survey as sent, confirms with a toast and leaves.
                    case 200: {
                        setParticipated();
                        Toast.makeText(mActivity, L.get("features//survey//label//lbl_placeholder_done"), Toast.LENGTH_SHORT).show();
                        leaveFragment();
                    }
                    break;
                    // 409 is also treated as participation: the survey is marked as sent and the
                    // already-done text is shown.
                    case 409: {
                        setParticipated();
                        displayEndScreen(L.get("features//survey//alert//alertmessage//alert_msg_survey_already_done"));
                    }
                    break;
                    default: { // Everything else is an error.
                        displayEndScreen(L.get("features//survey//alert//alertmessage//alert_msg_survey_failed"));
                    }
                }
            }
        });
        votingRequest.execute(answers);
    }

    /**
     * Hides the survey and its buttons and clears the title; back is re-enabled only for event
     * surveys, while the menu always comes back.
     */
    private void displayEndScreen(String text) {
        mResponseText.setText(text);
        mResponseText.setVisibility(View.VISIBLE);
        mButtonsLayout.setVisibility(View.GONE);
        mSurveyLayout.setVisibility(View.GONE);
        this.setTitle("");
        disableRightMultiPurposeButton();
        if (!mIsGlobal) {
            enableBackButton();
        }
        enableMenuButton();
    }

    private void leaveFragment() {
        Utils.hideKeyboard(this.getView(), mActivity);
        // Global surveys only hide the keyboard; event surveys reopen event details when
        // deep-linked and pop the back stack otherwise.
        if (!mIsGlobal) {
            FragmentManager fragmentManager = getFragmentManager();

            if (mStartedFromDeepLink) {
                fragmentManager.beginTransaction().replace(R.id.mainView, new EventDetailsFragment(mEvent.getId(), mBlockID)).commit();

            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    private void setParticipated() {
        // Sets the send flag on the survey for global surveys and on the link row for event
        // surveys, matching what onStart reads as already answered.
        if (mIsGlobal) {
            mSurvey.setSend(true);
        } else {
            mEventsHaveVotings.setSend(true);
        }
    }
}
