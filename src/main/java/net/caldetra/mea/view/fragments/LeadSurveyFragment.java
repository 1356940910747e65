/*
 * Runs a lead survey for one participant. Questions are read from the local database in ascending
 * Sort order, sorted again by position, and shown one at a time through the base survey fragment.
 * Next to each answer a free-text note is kept per question; it comes from the field under a text
 * answer or from the footer field, depending on the question type. Submitting sends the answers,
 * the notes and the participant ID in one request. A "lead already exists" reply offers to resend
 * with force insert, and a successful upload marks the participant's Leader record locally before
 * the fragment pops itself off the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.model.entity.lead.LeadRequest;
import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.entity.survey.Question;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionDao;
import net.caldetra.mea.model.greenDao.Leader;
import net.caldetra.mea.model.greenDao.LeaderDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.request.LeadQuestionsRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class LeadSurveyFragment extends AbstractSurveyFragment {

	protected static final String TAG = "LeadSurveyFragment";
	
	private EditText mNoteEditText;
	
	private EditText mTextAnswerNote;
	private View mTextAnswerView;
	private View mProgressBar;
	/**
	 * every question can have an individual note, here stored as map
	 */
	private Map<Question, String> mQuestionsWithNote = new HashMap<>();
    /**
     * Participant whose lead is surveyed; it is null after the system recreates the fragment until
     * onCreateView reloads it from the arguments.
     */
    private Person mParticipant;   
    /**
     * Static, so one name is shared by every instance of this fragment for the life of the
     * process.
     */
    private static String mName;
    
    public LeadSurveyFragment() {
    }

    public LeadSurveyFragment(Person participant) {
        mParticipant = participant;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView loads the member again from them.
        Bundle arguments = new Bundle();
        arguments.putString("member_id", participant.getID());
        setArguments(arguments);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The constructor only sets the participant when it is called directly; after recreation,
        // the stored ID is loaded through the DAO.
        if (mParticipant == null && getArguments() != null) {
            mParticipant = mDaoSession.getPersonDao().load(getArguments().getString("member_id"));
        }
    	// The footer holding the general note field is assigned before the base view is built.
    	mListViewFooter = inflater.inflate(R.layout.lead_survey_footer, null);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @SuppressLint("InflateParams")
	public void onStart() {
        Log.d(TAG, "onStart");
    	// set tracking name
    	mGoogleAnalytics.trackScreen("Lead Survey "+mParticipant.getFirstname()+" "+mParticipant.getLastname(), mActivity.getApplicationContext());
    	
    	enableBackButton();
        mNoteEditText = (EditText) mListViewFooter.findViewById(R.id.noteEditText);
        mNoteEditText.setHint(L.get("features//lead//leadquestion//label//lbl_add_note"));
        
        // note for text view
        mTextAnswerNote = (EditText)  getView().findViewById(R.id.textAnswerNote).findViewById(R.id.noteEditText);
        mTextAnswerView = getView().findViewById(R.id.textAnswerNote);
        
        mProgressBar = getView().findViewById(R.id.spinner);
        
        // Loading the questions selects the first one and fills the views, so it runs after every
        // note field above has been found.
        loadQuestions();
   
    	super.onStart();
    	
    }
    
    public void updateView() {
        Log.d(TAG, "updateView");
    	// Null when no note has been saved for this question yet, and setText(null) then shows an
    	// empty field.
    	String note = mQuestionsWithNote.get(mCurrentQuestion);
    	if(mNoteEditText != null && mTextAnswerNote != null){
                // Text questions keep their note in the field under the text answer, and all other
                // types use the footer field; saveAnswer reads the same field.
                if(mCurrentQuestion.getType().equals("text"))
                    mTextAnswerNote.setText(note);
                else
                    mNoteEditText.setText(note);
    	}
    	
    	
    	super.updateView();
    }
    
    /**
     * enables edit text
     */
    protected void showEditText() {
    	mTextAnswerNote.setVisibility(View.VISIBLE);
    	mTextAnswerView.setVisibility(View.VISIBLE);
    	super.showEditText();
    }
    
    protected void showAnswerList(int choiceMode) {
    	// show lead survey note
    	if(mTextAnswerNote != null){
    		mTextAnswerNote.setVisibility(View.GONE);
    		mTextAnswerView.setVisibility(View.GONE);

    	}
    	if(mNoteEditText != null){
    		mNoteEditText.setVisibility(View.VISIBLE);
    	}   	
    	super.showAnswerList(choiceMode);
    }
    
    /**
	 * called before new question is shown, current answer and its note are saved
	 */
	protected void saveAnswer() {
        
		// The base answer is saved first. The note then replaces any earlier note for this
		// question, so revisiting a question and leaving it again keeps the latest text.
		super.saveAnswer();
		
		if(mCurrentQuestion.getType().equals("text"))
            mQuestionsWithNote.put(mCurrentQuestion, mTextAnswerNote.getText().toString());
        else
            mQuestionsWithNote.put(mCurrentQuestion, mNoteEditText.getText().toString());
	}
	
	@Override
	protected void loadQuestions() {
		// load questions
		List<LeadQuestion> questions = mDaoSession.getLeadQuestionDao().queryBuilder().orderAsc(LeadQuestionDao.Properties.Sort).list();
		if(!questions.isEmpty()) {
			mQuestions = Question.loadLeadQuestions(questions);
		}else{
			// With no stored questions, nothing is selected and the survey layouts keep their
			// current visibility.
			return;
			
		}
        // Reorders by position, for example positions 3, 1, 2 become 1, 2, 3. Equal positions
        // compare as 0, and because Collections.sort is stable those questions keep their database
        // Sort order.
        Collections.sort(mQuestions, new Comparator<Question>() {

			@Override
			public int compare(Question lhs, Question rhs) {
				return lhs.getPosition()==rhs.getPosition()?0:lhs.getPosition()<rhs.getPosition()?-1:1;
			}

		});
		
		// The first question is shown, and the layouts appear only when at least one question
		// exists.
		if(!mQuestions.isEmpty()) {
			mCurrentQuestion = mQuestions.get(0);
			mSurveyLayout.setVisibility(View.VISIBLE);
	    	mButtonsLayout.setVisibility(View.VISIBLE);
	        updateView();
		}
	}
	
	@Override
    protected void cancelSurvey() {
    	// The menu button is restored before leaving, because onResume disabled it.
    	enableMenuButton();
    	backToParticipantFragment(); 
    }
	
	@Override
	public void onResume() {
            Log.d(TAG, "updateView");
		// The menu button stays disabled while this survey is in front, and onPause enables it
		// again.
		disableMenuButton();
		super.onResume();
	}
	@Override
	public void onPause() {
            Log.d(TAG, "updateView");
		enableMenuButton();
		super.onPause();
	}
	
	protected void postAnswers(){
		final LeadQuestionsRequest req = new LeadQuestionsRequest();
     	req.setCallback(new RequestWithCallback.Callback() {

			@Override
			public void callback() {
				// Hides the spinner that was made visible right after execute.
				mProgressBar.setVisibility(View.GONE);
				Response response = req.getResult();
				if(response != null && response.success()){
			    	Toast.makeText(mActivity, L.get("features//lead//alert//alertmessage//alert_msg_upload_success"), Toast.LENGTH_SHORT).show();
					updateLeaderSurveyFlag();
					backToParticipantFragment();
				}else if (response!= null && response.getMessage().equals("lead already exists")){
					showAlreadySentDialog();
				}else{
			    	Toast.makeText(mActivity, L.get("features//survey//alert//alertmessage//alert_msg_survey_failed"), Toast.LENGTH_SHORT).show();
					backToParticipantFragment();
				}
			}
     		
     	});
     	// Answers, participant ID and per-question notes travel together in one LeadRequest.
     	req.execute(new LeadRequest(mQuestionWithAnswers, mParticipant.getID(), mQuestionsWithNote));
     	mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;		
	}
	
    private void showAlreadySentDialog(){  
        String msg = L.get("features//lead//alert//alertmessage//alert_msg_upload_already_exists");
        // The first listener returns to the participant without resending; the second listener
        // resends the same data with force insert.
        Utils.alert("", msg, L.get("generalui//button//btn_no"), L.get("generalui//button//btn_yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // back to participant
                        backToParticipantFragment();
                }
        }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // post lead questions
                        postOverwriteAnswers();   
                }                
        }, mActivity);
        
    }
    
	private void postOverwriteAnswers(){
		final LeadQuestionsRequest req = new LeadQuestionsRequest();
     	req.setCallback(new RequestWithCallback.Callback() {

			@Override
			public void callback() {
				if(req.getResult()!= null && req.getResult().success()){
			    	Toast.makeText(mActivity, L.get("features//lead//alert//alertmessage//alert_msg_upload_success"), Toast.LENGTH_SHORT).show();
					updateLeaderSurveyFlag();
					backToParticipantFragment();
				}else{
			    	Toast.makeText(mActivity, L.get("features//lead//alert//alertmessage//alert_msg_upload_failed"), Toast.LENGTH_SHORT).show();
					backToParticipantFragment();
				}
			}
     		
     	});
     	LeadRequest requestJson = new LeadRequest(mQuestionWithAnswers, mParticipant.getID(), mQuestionsWithNote);
     	// Force insert is the only difference from the first upload, and it lets the server accept
     	// a lead it already has.
     	requestJson.setForceInsert(true);
     	req.execute(requestJson);
	}

	/**
	 * Records locally that this participant's survey was sent, keyed by the participant ID.
	 */
	private void updateLeaderSurveyFlag(){
		LeaderDao dao = mDaoSession.getLeaderDao();
		Leader leader = dao.load(mParticipant.getID());
		if(leader == null){
			leader = new Leader(mParticipant.getID(), true,  mParticipant.getID());
		}else{
			leader.setSurveySent(true);
		}
		// insertOrReplace stores either the new or the updated record under the same key, so a
		// repeated success causes no duplicate.
		dao.insertOrReplace(leader);
	}
	
	private void backToParticipantFragment(){
		// Returns to the screen that opened the survey.
		getFragmentManager().popBackStack();
	}
}
