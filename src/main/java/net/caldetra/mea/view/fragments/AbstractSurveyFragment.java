/*
 * Steps through a list of survey questions one at a time. Depending on its type string, each
 * question is shown as a single-choice list, a multiple-choice list, a set of input fields or a
 * free-text box. Subclasses supply mQuestions and mCurrentQuestion and implement posting and
 * cancelling. onCreateView must run before updateView, which renders the current question and
 * picks the matching show* method. Back and next both call saveAnswer first, which copies the
 * visible selections into mQuestionWithAnswers keyed by question, so revisiting a question
 * restores its earlier answers; on the last question next becomes send and calls postAnswers
 * instead of advancing.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.model.entity.survey.Question;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.AnswerAdapter;
import net.caldetra.mea.view.adapter.AnswerInputTypeAdapter;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public abstract class AbstractSurveyFragment extends MeaFragment {
    /**
     * Latest free-text entry; the edit-text watcher sets it and each save clears it.
     */
    protected String mCurrentTextAnswer;
    protected long mEventId;
    protected Question mCurrentQuestion;
    protected boolean mIsGlobal;
    protected AnswerAdapter mAnswersAdapter;
    protected ListView mAnswerListView;
    protected ListView mInputTypeFields;
    protected List<Question> mQuestions;
    protected View.OnClickListener mBackButtonClick;
    protected View.OnClickListener mNextButtonClick;
    protected TextView mNextButtonText;
    protected MeaRegularTextView mBackButtonText;
    protected ImageView mBackIcon;
    protected ImageView mNextIcon;
    protected View mButtonsLayout;
    protected LinearLayout mAnswerTextContainer;
    protected MeaCondensedLightEditText mAnswerTextEdit;
    protected AnswerInputTypeAdapter mInputTypeAdapter;
    protected TextView mTitle;
    protected LinearLayout mSurveyLayout;
    /**
     * Answers collected so far for each question. Each save replaces the whole list for the
     * current question, and the show* methods read it back to pre-fill the view.
     */
    protected Map<Question, List<Answer>> mQuestionWithAnswers = new HashMap<>();
    protected MeaRegularTextView mResponseText;
    private View mTextAnswerHeader;
    /**
     * Position of the last tapped row in single-choice mode, or -1 after a list is rebuilt; a
     * second tap on the same row clears the selection.
     */
    private int mSingleChoiceUnselectHelper;
    /**
     * Optional footer; a subclass must assign it before onCreateView runs, because it is only
     * added to the answer list there.
     */
    protected View mListViewFooter;
    private View mListViewHeader;
    private View mInputListViewHeader;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey, container, false);

        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mTitle = (TextView) view.findViewById(R.id.titleTextView);
        mTextAnswerHeader = view.findViewById(R.id.textAnswerHeader);
        mResponseText = (MeaRegularTextView) view.findViewById(R.id.responseText);
        mBackIcon = (ImageView) view.findViewById(R.id.backIcon);
        mNextButtonText = (TextView) view.findViewById(R.id.nextButtonText);
        mBackButtonText = (MeaRegularTextView) view.findViewById(R.id.previousButtonText);
        mButtonsLayout = view.findViewById(R.id.votingBackButton);
        mSurveyLayout = (LinearLayout) view.findViewById(R.id.surveyLayout);
        mNextIcon = (ImageView) view.findViewById(R.id.nextIcon);

        //Initialize edit text and container for Input answers
        mAnswerTextContainer = (LinearLayout) view.findViewById(R.id.text_answer_dotted_background_container);
        mAnswerTextEdit = (MeaCondensedLightEditText) view.findViewById(R.id.answerText);

        // Each list view gets its own header view, built from the same layout.
        mListViewHeader = mActivity.getLayoutInflater().inflate(R.layout.survey_header, null);
        mInputListViewHeader = mActivity.getLayoutInflater().inflate(R.layout.survey_header, null);

        mAnswerListView = (ListView) view.findViewById(R.id.answers);
        mInputTypeFields = (ListView) view.findViewById(R.id.inputTypeFields);

        // Headers take list position 0, so every answer row sits one position after its adapter
        // index; saveAnswer and showAnswerList rely on this offset.
        mAnswerListView.addHeaderView(mListViewHeader);
        mInputTypeFields.addHeaderView(mInputListViewHeader);

        if(mListViewFooter != null) {
            mAnswerListView.addFooterView(mListViewFooter);
        }

        mInputTypeFields.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        view.findViewById(R.id.buttonDivider).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
        mAnswerTextContainer.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        mResponseText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        mAnswerTextEdit.setTextColor(mGlobalPreferences.getInputTextColor());
        mAnswerTextEdit.setBackgroundResource(R.drawable.dotted_outline_background);
        // SRC_ATOP tints only the opaque parts of the dotted outline with the background color,
        // leaving its transparent parts untouched.
        mAnswerTextEdit.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        // The next arrow reuses the back arrow, mirrored by flipImage.
        mNextIcon.setImageBitmap(flipImage(BitmapFactory.decodeResource(getResources(), R.drawable.back_icon)));


        // Both buttons start greyed out, and updateView then sets their real state.
        setBackButtonEnabled(false);
        setNextButtonEnabled(false);

        // Saving before moving back keeps the current question's changes for when the user returns
        // to it.
        mBackButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mBackButtonText, mActivity);
                saveAnswer();
                goToPreviousQuestion();
            }
        };

        mBackButtonText.setOnClickListener(mBackButtonClick);
        mBackIcon.setOnClickListener(mBackButtonClick);

        mNextButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswer();
                // The button's label decides the action. updateView sets the send label only on
                // the last question, so iterateCurrentQuestion is never asked to step past the end
                // from here.
                if (mNextButtonText.getText().equals(L.get("generalui//button//btn_send"))) {
                    Utils.hideKeyboard(v, mActivity);
                    postAnswers();
                } else {
                    Utils.hideKeyboard(v, mActivity);
                    iterateCurrentQuestion();
                    updateView();
                }
            }
        };

        mNextButtonText.setOnClickListener(mNextButtonClick);
        mNextIcon.setOnClickListener(mNextButtonClick);

        return view;
    }

    public void updateView() {
        // Placeholder shown if the label lookup or formatting throws.
        String progressText = "Progress Format Error";
        try {
            // The localized pattern uses %1$i-style tokens, which String.format rejects, so they
            // are rewritten to %1$d before formatting. For question 3 of 10 the text becomes
            // "3:10". Any formatting failure leaves the fallback text.
            String progressFormat = Format.replaceInFormat(L.get("features//survey//label//lbl_survey_progress"), "%1$i:%2$i", "%1$d:%2$d");
            progressText = String.format(progressFormat, mQuestions.indexOf(mCurrentQuestion) + 1, mQuestions.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitle.setText(progressText);

        int index = mQuestions.indexOf(mCurrentQuestion);
        int last = mQuestions.size() - 1;
        // A single-question survey shows send at once and keeps back disabled, since its index is
        // both 0 and last.
        if (index == last) {
            mNextButtonText.setText(L.get("generalui//button//btn_send"));
        } else {
            mNextButtonText.setText(L.get("generalui//button//btn_next"));
        }

        // Questions that need no answer can be skipped at once. Required ones start disabled, and
        // the show* methods enable next once saved or current input qualifies.
        if (!mCurrentQuestion.getAnswerRequired()) {
            setNextButtonEnabled(true);
        }
        else {
            setNextButtonEnabled(false);
        }

        if (index == 0) {
            setBackButtonEnabled(false);
        } else {
            setBackButtonEnabled(true);
        }

        String type = mCurrentQuestion.getType();

        TextView questionText;

        // Free-text questions use a separate header outside the lists. Input questions use their
        // own list's header, and the choice types share the answer list's header, because the two
        // lists are shown alternately.
        if (type.equals("text")) {
            mTextAnswerHeader.setVisibility(View.VISIBLE);

            TextView title = (TextView) mTextAnswerHeader.findViewById(R.id.headerText);
            title.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            title.setText(L.get("features//survey//label//lbl_free_text"));

            questionText = (TextView) mTextAnswerHeader.findViewById(R.id.questionText);

            showEditText();
        } else {
            mTextAnswerHeader.setVisibility(View.GONE);

            View header = type.equals("input") ? mInputListViewHeader : mListViewHeader;
            TextView title = (TextView) header.findViewById(R.id.headerText);

            questionText = (TextView) header.findViewById(R.id.questionText);

            // A type other than these three leaves the previously shown list in place and only
            // updates the question text.
            switch (type) {
                case "single":
                    title.setText(L.get("features//survey//label//lbl_single_choise"));
                    title.setTextColor(mGlobalPreferences.getLighterContentTextColor());
                    showAnswerList(ListView.CHOICE_MODE_SINGLE);
                    break;
                case "multiple":
                    title.setText(L.get("features//survey//label//lbl_multiple_choise"));
                    title.setTextColor(mGlobalPreferences.getLighterContentTextColor());
                    showAnswerList(ListView.CHOICE_MODE_MULTIPLE);
                    break;
                case "input":
                    title.setText(L.get("features//survey//label//lbl_input"));
                    title.setTextColor(mGlobalPreferences.getCorporateColor());
                    showInputTypeList();
                    break;
            }
        }

        questionText.setText(mCurrentQuestion.getName());
        questionText.setTextColor(mGlobalPreferences.getContentTextColor());
    }

    /**
     * Called when the close button added by showCancelButton is tapped.
     */
    protected abstract void cancelSurvey();

    /**
     * Called by the next button on the last question, after that question's answer has been saved.
     */
    protected abstract void postAnswers();

    protected abstract void loadQuestions();

    /**
     * Replaces the menu button with a close button that hides the keyboard and then cancels the
     * survey.
     */
    protected void showCancelButton() {
        disableMenuButton();
        enableRightMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getView(), mActivity);
                cancelSurvey();
            }
        });
    }

    /**
     * Builds new Answer objects carrying the event id and question id from whatever the current
     * question's view holds, then stores them under the current question.
     */
    protected void saveAnswer() {
        List<Answer> answers = new ArrayList<>();

        switch (mCurrentQuestion.getType()) {
            case "single":
            case "multiple": {

                SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();
                // Positions run from 1 to count inclusive because position 0 is the header; with
                // three answers, positions 1, 2 and 3 map to adapter items 0, 1 and 2. If nothing
                // is checked, an empty list is stored.
                for (int i = 1; i <= mAnswersAdapter.getCount(); i++) {
                    if (checked.get(i)) {
                        Answer answer = new Answer();
                        answer.setEventID(mEventId);
                        answer.setId(((Answer) mAnswerListView.getItemAtPosition(i)).getId());
                        answer.setName(((Answer) mAnswerListView.getItemAtPosition(i)).getName());
                        answer.setQuestionID(mCurrentQuestion.getId());

                        answers.add(answer);
                    }
                }
                break;
            }
            // A text answer is a single Answer with no id, whose name is the typed text.
            case "text": {
                Answer answer = new Answer();
                answer.setEventID(mEventId);
                answer.setName(mCurrentTextAnswer);
                answer.setQuestionID(mCurrentQuestion.getId());
                answer.setId(null);

                answers.add(answer);
                break;
            }
            case "input": {

                // Every input field is saved, filled or not, together with the value typed into
                // it.
                for (int i = 1; i <= mInputTypeAdapter.getCount(); i++) {
                    Answer answer = new Answer();
                    answer.setEventID(mEventId);
                    answer.setId(((Answer) mInputTypeFields.getItemAtPosition(i)).getId());
                    answer.setName(((Answer) mInputTypeFields.getItemAtPosition(i)).getName());
                    answer.setAnswer(((Answer) mInputTypeFields.getItemAtPosition(i)).getAnswer());
                    answer.setQuestionID(mCurrentQuestion.getId());

                    answers.add(answer);
                }
                break;
            }
        }

        mQuestionWithAnswers.put(mCurrentQuestion, answers);
        // Cleared so a following text question does not inherit this text.
        mCurrentTextAnswer = "";
    }

    protected void showAnswerList(final int choiceMode) {
        mAnswerListView.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);

        // Reset to -1 so the first tap on the new list never counts as a repeat.
        mSingleChoiceUnselectHelper = -1;

        List<Answer> answerList = mCurrentQuestion.getAnswers();

        mAnswersAdapter = new AnswerAdapter(mActivity.getApplicationContext(), R.layout.answer_adapter_check, answerList);
        mAnswerListView.setChoiceMode(choiceMode);
        mAnswerListView.setAdapter(mAnswersAdapter);

        // Saved answers are matched to rows by id, so the order of the saved list does not matter;
        // any match also enables next.
        for (int i = 1; i <= mAnswersAdapter.getCount(); i++) {
            if (mQuestionWithAnswers.containsKey(mCurrentQuestion)) {
                for (Answer selectedAnswer : mQuestionWithAnswers.get(mCurrentQuestion)) {
                    Answer showCurrentAnswer = (Answer) mAnswerListView.getItemAtPosition(i);
                    if (showCurrentAnswer != null && selectedAnswer.getId().equals(showCurrentAnswer.getId())) {
                        //Anscheinend startet die Liste bei 1
                        mAnswerListView.setItemChecked(i, true);
                        setNextButtonEnabled(true);
                    }
                }
            }
        }

        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                // Tapping the selected single-choice row a second time clears all choices and
                // re-renders the question through updateView, which rebuilds the list and resets
                // this helper.
                if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                    if (mSingleChoiceUnselectHelper != -1 && mSingleChoiceUnselectHelper == postion) {
                        mAnswerListView.clearChoices();
                        updateView();
                    } else {
                        mSingleChoiceUnselectHelper = postion;
                    }
                }


                // Next is enabled when something is checked or the question is optional, and
                // disabled otherwise.
                if (hasCheckedItem() || !mCurrentQuestion.getAnswerRequired()) {
                    setNextButtonEnabled(true);

                } else if(!hasCheckedItem() || mCurrentQuestion.getAnswerRequired()){
                    setNextButtonEnabled(false);
                }
            }
        });
    }

    protected void showInputTypeList() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.VISIBLE);
        mAnswerTextContainer.setVisibility(View.GONE);

        List<Answer> answerList = mCurrentQuestion.getAnswers();

        mInputTypeAdapter = new AnswerInputTypeAdapter(mActivity.getApplicationContext(), R.layout.answer_input_type, answerList, mCurrentQuestion);
        // The adapter reports validity as the fields change, and that drives the next button
        // directly.
        mInputTypeAdapter.setValidationListener(new AnswerInputTypeAdapter.ValidationListener() {
            @Override
            public void validInput() {
                setNextButtonEnabled(true);
            }

            @Override
            public void invalidInput() {
                setNextButtonEnabled(false);
            }
        });
        mInputTypeFields.setAdapter(mInputTypeAdapter);

        // This step only enables the button; if the fields start invalid, the button keeps the
        // state updateView gave it.
        if (mInputTypeAdapter.isValidInput()) {
            setNextButtonEnabled(true);
        }

        // Saved and displayed answers are paired by index, so this expects the saved list in the
        // same order as the adapter and at least as long. A value is copied only where the ids at
        // that index agree.
        if (mQuestionWithAnswers.containsKey(mCurrentQuestion)) {
            for (int IndexForAnswers = 0; IndexForAnswers < mInputTypeAdapter.getCount(); IndexForAnswers++) {
                Answer selectedAnswer = mQuestionWithAnswers.get(mCurrentQuestion).get(IndexForAnswers);
                Answer showCurrentAnswer = mInputTypeAdapter.getItem(IndexForAnswers);

                if (showCurrentAnswer != null && showCurrentAnswer.getId().equals(selectedAnswer.getId())) {
                    mInputTypeAdapter.getItem(IndexForAnswers).setAnswer(selectedAnswer.getAnswer());
                }
            }
        }

        // Redraws the fields so the restored values appear.
        mInputTypeAdapter.notifyDataSetChanged();
    }

    protected void showEditText() {
        mAnswerListView.setVisibility(View.GONE);
        mInputTypeFields.setVisibility(View.GONE);
        mAnswerTextContainer.setVisibility(View.VISIBLE);
        // Cleared first so a question without a saved answer does not show the previous question's
        // text.
        mAnswerTextEdit.setText("");

        // A saved text answer is stored as the name of the first Answer in its list.
        if (mQuestionWithAnswers.get(mCurrentQuestion) != null && !mQuestionWithAnswers.get(mCurrentQuestion).isEmpty()) {
            mAnswerTextEdit.setText(mQuestionWithAnswers.get(mCurrentQuestion).get(0).getName());
            setNextButtonEnabled(true);
        }
        // The watcher fills mCurrentTextAnswer, which saveAnswer reads.
        mAnswerTextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                mCurrentTextAnswer = s.toString();

                // When an answer is required, whitespace-only text counts as empty; for example, "
                // " disables next.
                if (mCurrentQuestion.getAnswerRequired() && mCurrentTextAnswer.trim().equals("")) {
                    setNextButtonEnabled(false);
                } else {
                    setNextButtonEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    /**
     * Enabled state is shown by color: the corporate color when enabled, the lighter text color
     * when not. The label text is set again on every call.
     */
    private void setBackButtonEnabled(boolean enabled) {
        mBackButtonText.setClickable(enabled);

        int color = mGlobalPreferences.getCorporateColor();
        if (!enabled) {
            color = mGlobalPreferences.getLighterContentTextColor();
        }
        mBackIcon.setColorFilter(color);
        mBackButtonText.setTextColor(color);
        mBackButtonText.setText(L.get("generalui//button//btn_back"));
    }

    /**
     * Both the label and the icon have their clickability switched here.
     */
    private void setNextButtonEnabled(boolean enabled) {
        mNextButtonText.setClickable(enabled);
        mNextIcon.setClickable(enabled);

        int color = mGlobalPreferences.getCorporateColor();
        if (!enabled) {
            color = mGlobalPreferences.getLighterContentTextColor();
        }

        mNextIcon.setColorFilter(color);
        mNextButtonText.setTextColor(color);
    }

    /**
     * The index is clamped at 0, so calling this on the first question just re-renders it.
     */
    private void goToPreviousQuestion() {
        int index = mQuestions.indexOf(mCurrentQuestion);
        index--;
        if (index < 0) {
            index = 0;
        }
        mCurrentQuestion = mQuestions.get(index);

        updateView();
    }

    /**
     * getAdapter() returns the header-wrapped adapter, whose count includes the header (and
     * footer, if any). Positions 0 to count-1 therefore cover the header and every answer row.
     */
    private boolean hasCheckedItem() {
        SparseBooleanArray checked = mAnswerListView.getCheckedItemPositions();
        for (int i = 0; i < mAnswerListView.getAdapter().getCount(); i++) {
            if (checked.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Precondition: the current question is not the last one, otherwise get throws. The next
     * button's send check keeps this from happening.
     */
    private void iterateCurrentQuestion() {
        int currentIndex = mQuestions.indexOf(mCurrentQuestion);
        mCurrentQuestion = mQuestions.get(currentIndex + 1);
    }

    /**
     * Scaling x by -1 mirrors the bitmap left to right; the result is a new bitmap of the same
     * size, filtered during the transform.
     */
    private Bitmap flipImage(Bitmap src) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // mirror on the horizontal axis
        matrix.preScale(-1.0f, 1.0f);

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }
}
