/*
 * Runs a single-choice quiz from the first Quiz row in the database, leading the user from a start
 * page through one question page and one response page per QuizQuestion to a score page. All pages
 * are sibling layouts in one view: showStartPage, showQuestion, showResponsePage and showScorePage
 * each set which of them is visible. mCurrentQuestionIndex (-1 before the start) and
 * mCorrectAnswers carry progress between these methods. Each answer becomes a radio button tagged
 * with its QuizAnswer; the response page checks that answer's correct flag and counts hits. After
 * the last question the count and sent flag are saved to the Quiz row, and the score page reads
 * them back.
 */
package net.caldetra.mea.view.fragments;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizAnswer;
import net.caldetra.mea.model.greenDao.QuizQuestion;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.customViews.MeaLightRadioButton;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class QuizFragment extends MeaFragment {
    /**
     * Static, so every instance of this fragment shares the name given by the last setName call.
     */
    private static String mName;
    private Quiz mQuiz;
    /**
     * Raised in showResponsePage for each correct answer, stored on mQuiz after the last question,
     * then reset to 0 by showScorePage.
     */
    private int mCorrectAnswers = 0;

    //Entry layout
    private RelativeLayout mStartLayout;

    //Scorepage layout
    private RelativeLayout mResultLayout;

    //Question layout elements
    private LinearLayout mQuestionLayout;
    private TextView mNextQuestionButton;
    private RadioGroup mRadioGroup;
    private LinearLayout mBackButtonLayout;

    //Responsepage layout elements
    private LinearLayout mResponseLayout;

    //Question elements
    private int mCurrentQuestionIndex;
    private QuizQuestion mCurrentQuestion;

    //Radio button elements
    private Drawable mCheckedDrawable;
    /**
     * The ring is the unchecked state and the bottom layer of mCheckedDrawable; these same two
     * instances are shared by every radio button built in setRadioButtons.
     */
    private GradientDrawable mRingDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, so the onStart that follows shows the start page and the
        // quiz data is reloaded.
        mCurrentQuestionIndex = -1;
        initQuizData();

        View view = inflater.inflate(R.layout.quiz, container, false);

        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return view;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Quiz", mActivity.getApplicationContext());

        enableMenuButton();
        disableBackButton();
        setTitle(mName);

        //internal customization
        //init elements
        mNextQuestionButton = (TextView) getView().findViewById(R.id.nextQuizQuestionButton);
        //set customization values
        mNextQuestionButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        mNextQuestionButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        mNextQuestionButton.setText(L.get("features//quiz//button//btn_next_question"));
        //Create radio button drawable, for checked and unchecked state
        GradientDrawable dotDrawable = (GradientDrawable) this.loadDrawableResource(R.xml.survey_radio_button_dot);
        this.mRingDrawable = (GradientDrawable) this.loadDrawableResource(R.xml.survey_radio_button_ring);
        this.mRingDrawable.setStroke(2, mGlobalPreferences.getCorporateColor());
        dotDrawable.setColor(mGlobalPreferences.getCorporateColor());
        Drawable[] layers = {this.mRingDrawable, dotDrawable};
        this.mCheckedDrawable = new LayerDrawable(layers);

        mRadioGroup = (RadioGroup) getView().findViewById(R.id.surveyRadioGroup);
        mStartLayout = (RelativeLayout) getView().findViewById(R.id.startQuizLayout);
        mResultLayout = (RelativeLayout) getView().findViewById(R.id.quizResultLayout);
        mBackButtonLayout = (LinearLayout) getView().findViewById(R.id.questionBackButton);
        mQuestionLayout = (LinearLayout) getView().findViewById(R.id.questionLayout);
        mResponseLayout = (LinearLayout) getView().findViewById(R.id.responseLayout);

        // The start page is only forced when no quiz is running, so an onStart in the middle of a
        // quiz keeps the current page.
        if ( mCurrentQuestionIndex == -1 ) {
            showStartPage();
        }
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Helper method to load Drawable resources
     * @param id resource id of the drawable xml
     * @return the loaded drawable, or null if loading failed
     */
    private Drawable loadDrawableResource(int id) {
        GradientDrawable drawable = null;
        Resources res = getResources();
        try {
            // The cast is inside the try, so both a parse failure and XML that is not a
            // GradientDrawable end in the catch and return null.
            drawable = (GradientDrawable) Drawable.createFromXml(res, res.getXml(id));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return drawable;
    }

    /**
     * Show entry page
     */
    private void showStartPage() {
        // Clearing the count and index here starts each run from zero.
        mCorrectAnswers = 0;
        mCurrentQuestionIndex = -1;
        mStartLayout.setVisibility(View.VISIBLE);
        mQuestionLayout.setVisibility(View.GONE);
        mBackButtonLayout.setVisibility(View.GONE);
        mResponseLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);

        MeaRegularTextView startButton = (MeaRegularTextView) mStartLayout.findViewById(R.id.startQuizButton);
        startButton.setText(L.get("features//quiz//button//btn_start_quiz"));
        startButton.setTextColor(mGlobalPreferences.getCorporateColor());
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is set before the empty check, so an empty quiz shows the survey
                // placeholder toast and leaves the index at 0.
                mCurrentQuestionIndex = 0;
                if ( !mQuiz.getQuizQuestionList().isEmpty() ) {
                    showQuestion();
                } else {
                    Toast.makeText(mActivity, L.get("features//survey//label//lbl_placeholder"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Show score page
     */
    private void showScorePage() {
        // The count and index are cleared only after the next-button handler has saved the count
        // to mQuiz, which is why the score below reads mQuiz.getCorrectAnswers() and not the
        // cleared field.
        mCorrectAnswers = 0;
        mCurrentQuestionIndex = -1;
        mStartLayout.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.GONE);
        mBackButtonLayout.setVisibility(View.GONE);
        mResponseLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        MeaRegularTextView exitButton = (MeaRegularTextView) mResultLayout.findViewById(R.id.exitButton);
        exitButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        exitButton.setTextColor(mGlobalPreferences.getBackgroundColor());
        exitButton.setText(L.get("features//quiz//button//btn_stop_quiz"));
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToEntryPage();
            }
        });

        String score = "Score Format Error";
        try {
            // The quiz score label goes through Format.replaceInFormat with the "%1$d:%2$d"
            // pattern and is filled with the stored correct count and the question total, for
            // example 3 and 5. If this throws, the fallback text is shown.
            score = String.format(Format.replaceInFormat(L.get("features//quiz//label//lbl_quiz_score"), "%1$d:%2$d"), mQuiz.getCorrectAnswers(), mQuiz.getQuizQuestionList().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MeaRegularTextView topLabel = (MeaRegularTextView) mResultLayout.findViewById(R.id.quizResultText);

        topLabel.setText(score);
        topLabel.setTextColor(mGlobalPreferences.getContentTextColor());
    }

    /**
     * Return to the start page
     */
    private void backToEntryPage() {
        // The start page replaces this fragment without a back stack entry, and the menu is shown
        // again.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainView, new StartPageFragment())
                .commit();
        mViewController.showMenu();
    }

    /**
     * Show answer page
     */
    private void showResponsePage() {
        mStartLayout.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.GONE);
        mBackButtonLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);

        ImageView responseImage = (ImageView) mResponseLayout.findViewById(R.id.responseImage);
        int checkedButtonId = mRadioGroup.getCheckedRadioButtonId();
        View radioButton = mRadioGroup.findViewById(checkedButtonId);
        // The tag is the QuizAnswer that setRadioButtons attached to this button.
        QuizAnswer answer = (QuizAnswer) radioButton.getTag();
        MeaRegularTextView responseText = (MeaRegularTextView) mResponseLayout.findViewById(R.id.responseText);

        // The wrong message and cross mark are shown first; they are replaced only when the
        // answer's correct value equals "yes" exactly, compared case-sensitively.
        responseText.setText(mCurrentQuestion.getWrongMessage());
        responseText.setTextColor(mGlobalPreferences.getContentTextColor());
        responseImage.setImageResource(R.drawable.cross_mark);
        responseImage.setColorFilter(mActivity.getResources().getColor(R.color.failColor));

        if ( answer.getCorrect().equals("yes") ) {
            mCorrectAnswers++;
            responseText.setText(mCurrentQuestion.getCorrectMessage());
            responseImage.setImageResource(R.drawable.check_mark);
            responseImage.setColorFilter(mActivity.getResources().getColor(R.color.successColor));
        }

        mNextQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 questions, the click at index 4 saves the quiz and shows the
                // score page; clicks at indexes 0 to 3 go to the next question.
                if ( mCurrentQuestionIndex == mQuiz.getQuizQuestionList().size() - 1 ) {
                    //All questions answered
                    mQuiz.setSent(true);
                    mQuiz.setCorrectAnswers(mCorrectAnswers);
                    mDaoSession.getQuizDao().update(mQuiz);
                    showScorePage();
                } else {
                    mCurrentQuestionIndex++;
                    showQuestion();
                }
            }
        });
    }

    /**
     * Show current question
     */
    private void showQuestion() {
        mStartLayout.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.VISIBLE);
        mBackButtonLayout.setVisibility(View.VISIBLE);
        mResponseLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);

        //Disable the next question button till the user answered the question
        mNextQuestionButton.setVisibility(View.INVISIBLE);

        //Dynamic Header
        TextView questionCountTv = (TextView) mActivity.findViewById(R.id.headerText);
        questionCountTv.setTextColor(mGlobalPreferences.getContentTextColor());

        String questionCountString = "Progress Format Error";
        try {
            // The survey progress label is passed to Format.replaceInFormat with "%1$i:%2$i" and
            // "%1$d:%2$d", then filled with a 1-based position: index 2 of 5 questions gives 3 and
            // 5.
            String labelFormat = Format.replaceInFormat(L.get("features//survey//label//lbl_survey_progress"), "%1$i:%2$i", "%1$d:%2$d");
            questionCountString = String.format(labelFormat, (mCurrentQuestionIndex + 1), mQuiz.getQuizQuestionList().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        questionCountTv.setText(questionCountString);

        //Adjust question layout
        TextView questionText = (TextView) mQuestionLayout.findViewById(R.id.questionText);
        questionText.setText(mQuiz.getQuizQuestionList().get(mCurrentQuestionIndex).getName());
        questionText.setTextColor(mGlobalPreferences.getContentTextColor());
        // This listener is replaced in showResponsePage, so the same button first reveals the
        // response and then moves to the next question.
        mNextQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only becomes visible once an answer is checked
                showResponsePage();
            }
        });

        setRadioButtons();
    }

    /**
     * Dynamically create a radio button per answer.
     */
    private void setRadioButtons() {
        // Remove the radio buttons of the previous question
        mRadioGroup.removeAllViews();

        // showResponsePage later reads mCurrentQuestion to pick the correct or wrong message.
        mCurrentQuestion = mQuiz.getQuizQuestionList().get(mCurrentQuestionIndex);
        List<QuizAnswer> answers = mCurrentQuestion.getQuizAnswerList();
        for ( int i = 0; i < answers.size(); i++ ) {
            MeaLightRadioButton radioButton = new MeaLightRadioButton(mActivity);
            // Each button needs its own StateListDrawable, but all of them point to the same two
            // shared drawables.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_checked},
                    mCheckedDrawable
            );
            stateListDrawable.addState(
                    new int[]{-android.R.attr.state_checked},
                    mRingDrawable
            );

            radioButton.setButtonDrawable(stateListDrawable);
            radioButton.setGravity(Gravity.TOP);
            radioButton.setTag(answers.get(i));
            radioButton.setTextColor(mGlobalPreferences.getContentTextColor());
            radioButton.setText(answers.get(i).getName());
            mRadioGroup.addView(radioButton);
        }

        // Any check change reveals the next button that showQuestion hid, so a question can only
        // be left after an answer is chosen.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mNextQuestionButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Load and initialize quiz data
     */
    private void initQuizData() {
        // Only the first stored Quiz is used; if there are no rows, get(0) throws
        // IndexOutOfBoundsException.
        mQuiz = DatabaseController.getDaoSession().getQuizDao().loadAll().get(0);
        // Resetting the greenDAO to-many lists drops any cached questions and answers, so the
        // getters load them from the database again.
        mQuiz.resetQuizQuestionList();

        List<QuizQuestion> questionsList = mQuiz.getQuizQuestionList();
        if ( questionsList != null ) {
            for ( QuizQuestion q : questionsList ) {
                q.resetQuizAnswerList();
            }
        }
    }
}
