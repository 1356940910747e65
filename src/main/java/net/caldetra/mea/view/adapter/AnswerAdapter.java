package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Alphabet;
import net.caldetra.mea.view.customViews.AnswerLayout;

public class AnswerAdapter extends ArrayAdapter<Answer> {

	private Context mContext;
	// Holds all Answers which are available for a given Question
	private ArrayList<Answer> mAnswers;
	// Holds Indices for the Answers, either letters from class "Alphabet"
	// or numbers
	private List<String> mIndices = new ArrayList<String>();

	public AnswerAdapter(Context context, int textViewResourceId,
			List<Answer> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;
		// A private copy of the list is kept, so later changes to the passed list do not change
		// rows or indices.
		mAnswers = new ArrayList<Answer>();
		mAnswers.addAll(objects);

		generateIndicesOfAnswers();

	}

	/**
	 * idx must be below the answer count given at construction, or the list throws.
	 */
	public String getGeneratedIndex(int idx) {
		return mIndices.get(idx);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		AnswerLayout answerRow = (AnswerLayout) inflater.inflate(
				R.layout.answer_adapter_check, parent, false);
		answerRow.setText(mAnswers.get(position).getName());
		answerRow.setLetter(mIndices.get(position));

		return answerRow;
	}

	/**
	 * Assistant function to generate indices for answers that can be displayed
	 * within the answer row. Letters are used if the sum of available answers
	 * is equal or lower than 26, numbers otherwise.
	 */
	private void generateIndicesOfAnswers() {
		int countAnswers = mAnswers.size();

		// Letters run out after 26, so longer lists switch to 1-based numbers; 27 answers give "1"
		// to "27".
		if (countAnswers <= 26) {
			// Indices are ABC
			for (int Index = 0; Index < countAnswers; Index++) {
				mIndices.add(Alphabet.getLetter(Index));
			}
		}
		else {
			// Indices are 123
			for (int index = 1; index <= countAnswers; index++) {
				mIndices.add(Integer.toString(index));
			}
		}
	}
}
