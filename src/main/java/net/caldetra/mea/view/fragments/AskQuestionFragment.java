/*
 * Lets the user write a question about one event and send it. The event is loaded from the local
 * database by id, onCreateView inflates the screen, and onStart wires a remaining-characters
 * counter and a send button. Sending posts the text with the event's id through the network
 * controller, hides the keyboard and goes back. If no event was found, onStart calls errorHandling
 * instead of building the screen.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;

public class AskQuestionFragment extends MeaFragment {
    private static final String TAG = "AskQuestionFragment";
    /**
     * Static, so every instance of this fragment shares the name set through setName.
     */
    private static String mName;
    /**
     * Used only for the counter text: 120 typed characters show 180, and 320 show -20, since the
     * counter itself does not cap the input.
     */
    private final int MAX_INPUT_CHARS = 300;
    private Event mEvent;
    private View mAskQuestionLayout;
    private String mCharsLeftText;
    private MeaCondensedLightEditText mQuestionEditText;

    public AskQuestionFragment() {
    }

    /**
     * Loads the event at construction time, so mDaoSession must already be set when this
     * constructor runs.
     */
    public AskQuestionFragment(long eventID) {
        super();
        mEvent = mDaoSession.getEventDao().load(Long.valueOf(eventID));
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView loads the event again from them.
        Bundle arguments = new Bundle();
        arguments.putLong("event_id", eventID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Reloads only when the event is missing, which is the case after a rebuild through the
        // empty constructor; an id with no stored row leaves mEvent null.
        if (mEvent == null && getArguments() != null) {
            mEvent = mDaoSession.getEventDao().load(getArguments().getLong("event_id"));
        }
        // Fetched once here and reused by the counter listener on every edit.
        mCharsLeftText = L.get("features//events//eventquestions//label//lbl_characters_remaining");
        mAskQuestionLayout = inflater.inflate(R.layout.ask_a_question, container, false);
        mAskQuestionLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return mAskQuestionLayout;
    }

    @Override
    public void onStart() {
        // All setup below needs the event, so a missing event skips it entirely.
        if (mEvent != null) {
            mGoogleAnalytics.trackScreen("Ask A Question " + mEvent.getName(), mActivity.getApplicationContext());

            enableMenuButton();
            setTitle(L.get("features//events//eventquestions//navigation//nav_item_title"));
            enableBackButton();

            // the counter view
            final TextView numberOfCharactersTv = (TextView) mAskQuestionLayout.findViewById(R.id.questionCharactersTextView);
            numberOfCharactersTv.setText(MAX_INPUT_CHARS + " " + mCharsLeftText);
            numberOfCharactersTv.setTextColor(mGlobalPreferences.getContentTextColor());

            // edit text that updates the counter view
            mQuestionEditText = (MeaCondensedLightEditText) mAskQuestionLayout.findViewById(R.id.questionEditText);
            mQuestionEditText.setHint(L.get("features//events//eventquestions//label//lbl_question_placeholder"));
            mQuestionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // no-op
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no-op
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed from the full text length after each change, e.g. deleting 5 of
                    // 40 characters goes from 260 to 265.
                    numberOfCharactersTv.setText((MAX_INPUT_CHARS - s.length()) + " " + mCharsLeftText);
                }
            });

            // button for sending the question
            final TextView saveButton = ((TextView) mAskQuestionLayout.findViewById(R.id.saveQuestionButton));
            saveButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            saveButton.setText(L.get("generalui//button//btn_send"));
            saveButton.setTextColor(mGlobalPreferences.getBackgroundColor());

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The long event id is narrowed to int for the request, and the text is sent
                    // as typed, with no emptiness check.
                    mNetworkController.handleRequest(EEventType.postQuestion, "", mQuestionEditText.getText().toString(), (int) mEvent.getId());
                    Utils.hideKeyboard(v, mActivity);
                    // Leaves the screen right after the request is handed over, without waiting
                    // for a result.
                    handleBackButton();
                }
            });
        } else {
            errorHandling();
        }
        // The superclass onStart runs after the setup in both branches.
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
