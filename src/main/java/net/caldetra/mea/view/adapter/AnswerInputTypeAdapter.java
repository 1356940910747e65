/*
 * List adapter that shows one editable text row per survey answer and tracks whether the entered
 * values satisfy the question's required-answer rules. The constructor copies the answers and
 * computes the initial validity. getView binds each row to its Answer through a fresh text
 * watcher, detaching the previous watcher from recycled rows. Every edit writes the text straight
 * into the Answer, recomputes validity over all answers with checkValidInput, and calls the
 * ValidationListener only when the valid flag flips; callers can also poll isValidInput.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.model.entity.survey.Question;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaRegularEditText;

public class AnswerInputTypeAdapter extends ArrayAdapter<Answer> {

    /**
     * A copy of the list passed in; the copy holds the same Answer objects, so text typed into
     * rows is visible to whoever holds those answers.
     */
    private ArrayList<Answer> mAnswers;
    /**
     * Whether the question itself is mandatory; checkValidInput uses it to choose between the
     * optional and mandatory rules.
     */
    private boolean mRequired;
    private ValidationListener mValidationListener;
    /**
     * Starts false, but the constructor recomputes it before any row exists.
     */
    private boolean mValidInput = false;

    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private LayoutInflater mInflater;

    /**
     * Stored in each row view's tag; textWatcher remembers the listener added last so it can be
     * removed before the row is bound to another answer.
     */
    static class ViewHolder {
        MeaRegularEditText editText;
        LinearLayout container;
        TextWatcher textWatcher;
    }

    public AnswerInputTypeAdapter(Context context, int textViewResourceId,
                                  List<Answer> objects, Question question) {
        super(context, textViewResourceId, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAnswers = new ArrayList<Answer>();
        mAnswers.addAll(objects);
        mRequired = question.getAnswerRequired();
        checkValidInput();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Answer model = mAnswers.get(position);

        ViewHolder viewHolder;
        // New rows are inflated and given their background once; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.answer_input_type, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            viewHolder = new ViewHolder();
            viewHolder.editText = (MeaRegularEditText) convertView.findViewById(R.id.answerEditText);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.dotted_background_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // a recycled row must not keep writing into the answer it showed before
        if (viewHolder.textWatcher != null) {
            viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
        }

        viewHolder.container.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        // The hint is HTML: the answer name in italics, with * appended for required answers.
        viewHolder.editText.setHint(Utils.prepareContent(createHintText(model)));
        viewHolder.editText.setHintTextColor(mGlobalPreferences.getCorporateColor());
        // The text is set while no watcher is attached, so loading the stored answer into the row
        // neither rewrites the model nor triggers re-validation.
        viewHolder.editText.setText(model.getAnswer());
        viewHolder.editText.setTextColor(mGlobalPreferences.getContentTextColor());
        viewHolder.editText.setBackgroundResource(R.drawable.dotted_outline_background);
        viewHolder.editText.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        // Each binding gets a watcher tied to the Answer at this position, so typing writes into
        // that answer only.
        viewHolder.textWatcher = new CustomTextWatcher(model);
        viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);

        return convertView;
    }

    @Override
    public Answer getItem(int position) {
        return mAnswers.get(position);
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.mValidationListener = validationListener;
    }

    public boolean isValidInput() {
        return mValidInput;
    }

    /**
     * Helper method for creating answer hint, marking required answers with * and making it italic
     */
    private String createHintText(Answer answer) {
        // For example, a required answer named Email yields "<i>Email*</i>", and an optional one
        // yields "<i>Email</i>".
        StringBuilder hintBuilder = new StringBuilder();
        hintBuilder.append("<i>");
        hintBuilder.append(answer.getName());
        if (answer.isRequired()) {
            hintBuilder.append("*");
        }
        hintBuilder.append("</i>");

        return hintBuilder.toString();
    }

    private class CustomTextWatcher implements TextWatcher {

        private Answer item;

        public CustomTextWatcher(Answer item) {
            this.item = item;
        }

        public void beforeTextChanged(CharSequence cs, int start, int before, int count) { }
        public void onTextChanged(CharSequence cs, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable arg0) {
            String generatedAnswer = arg0.toString();
            // The model is updated on every keystroke, before validity is recomputed, so the check
            // sees the new text.
            item.setAnswer(generatedAnswer);

            // The old flag is kept so the listener fires only on a change; for example, typing a
            // second character into an already valid required field recomputes true and calls
            // nothing.
            boolean oldValidation = mValidInput;
            checkValidInput();

            // only if validation status changes notify the listener
            if (mValidationListener != null && oldValidation != mValidInput) {
                if (mValidInput) {
                    mValidationListener.validInput();
                } else {
                    mValidationListener.invalidInput();
                }
            }
        }
    }

    /**
     * Interface to monitor valid and invalid input of mandatory questions
     */
    public interface ValidationListener {
        public void validInput();
        public void invalidInput();
    }

    /**
     * Sorts the answers into required, filled, empty and optional-filled lists, where null or
     * whitespace-only text counts as empty, and then sets mValidInput from those lists.
     */
    private void checkValidInput() {

        ArrayList<Answer> optionalFilledAnswers = new ArrayList<Answer>();
        ArrayList<Answer> filledAnswers = new ArrayList<Answer>();
        ArrayList<Answer> emptyAnswers = new ArrayList<Answer>();
        ArrayList<Answer> reqAnswers = new ArrayList<Answer>();

        for (Answer a : mAnswers) {
            if (a.isRequired()) {
                reqAnswers.add(a);
            }
            if (!a.isRequired() && (a.getAnswer() != null && !a.getAnswer().trim().equals(""))) {
                optionalFilledAnswers.add(a);
            }
            if (a.getAnswer() != null && !a.getAnswer().trim().equals("")) {
                filledAnswers.add(a);
            } else {
                emptyAnswers.add(a);
            }
        }

        // With no required answers the input is valid. Otherwise the loop checks required answers
        // one by one for a mandatory question, but leaves on its first pass for an optional one.
        if (reqAnswers.size() == 0) {
            // Case 1: Question without any required answer = always valid
            mValidInput = true;
        } else {
            // Case 2 or 3: Question with at least one required answer
            for (int i = 0; i < reqAnswers.size(); i++) {
                // Case 2: Optional Question
                if (!mRequired) {
                    // Case 2.1: Input Type Question has no filled answers = always valid
                    if (filledAnswers.size() == 0) {
                        // An optional question left completely blank is valid, even if it has
                        // required answers.
                        mValidInput = true;
                        break;
                    }
                    // Case 2.2: Input Type Question has filled answers
                    mValidInput = true;
                    // Any empty required answer makes the input invalid; the scan stops at the
                    // first one.
                    for (Answer a : emptyAnswers) {
                        if (a.isRequired()) {
                            mValidInput = false;
                            break;
                        }
                        mValidInput = true;
                    }

                    // When no optional answer is filled, the result of the scan above stands. For
                    // example, with required A and optional B and only B filled, A is empty so the
                    // scan gives false; optionalFilledAnswers then holds B, and
                    // isRequiredAnswersSet also returns false.
                    if (optionalFilledAnswers.size() == 0) {
                        return;
                    }

                    if (isRequiredAnswersSet(reqAnswers)) {
                        mValidInput = true;
                    } else {
                        mValidInput = false;
                    }

                    break;
                    // Case 3: Mandatory Question, every required answer must be filled
                } else {
                    // One null or blank required answer makes the input invalid; the value stays
                    // true only once every required answer has passed.
                    if (reqAnswers.get(i).getAnswer() == null || reqAnswers.get(i).getAnswer().trim().equals("")) {
                        mValidInput = false;
                        break;
                    } else {
                        mValidInput = true;
                    }
                }
            }
        }
    }

    /**
     * True when every given answer has non-blank text; an empty list yields true.
     */
    private boolean isRequiredAnswersSet(ArrayList<Answer> reqAnswer) {
        boolean answered = true;
        for (Answer req : reqAnswer) {
            if (req.getAnswer() == null || req.getAnswer().trim().equals("")) {
                answered = false;
                break;
            }
        }

        return answered;
    }
}
