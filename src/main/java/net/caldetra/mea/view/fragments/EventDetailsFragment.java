/*
 * Shows the details screen for one scheduled block of an event: its time, name and description,
 * its speakers, and entry points for rating, notes, questions, documents, the personal schedule,
 * idea walls and votings. All of this is read from the local greenDao session. The event, block
 * and day come from the two-argument constructor, from the saved arguments in onCreateView, or
 * from a deep link. onStart then looks up the views and runs the prepare methods, each of which
 * refills its own section. A network listener is registered in onStart and removed in
 * onDestroyView. A posted rating marks the event rated, and an offline data result reloads the
 * votings and runs every prepare method again.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.dataStructures.WOIPostData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.SpeakerComparator;
import net.caldetra.mea.util.comparators.WOIPositionComparator;
import net.caldetra.mea.util.feeds.WOIPostFeed;
import net.caldetra.mea.view.customViews.Button;
import net.caldetra.mea.view.customViews.CustomComponent;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;

/**
 * The row fields are set by a constructor, onCreateView or initDeepLinkParams. The view fields are
 * set by onStart, and every prepare method reads them, so none of the prepare methods may run
 * before onStart has looked the views up.
 */
public class EventDetailsFragment extends MeaFragment implements NetworkControllerListener {
	private final static String TAG = "EventDetailsFragment";
	
	/**
	 * Static, so setName on any instance changes what getName returns for every
	 * EventDetailsFragment.
	 */
	private static String mName;
	private long mEventID;
	private GamificationController mGamificationController;

	private MeaConnectionManager mConnection;

	private Event mEvent;
	private Block mBlock;
	private Day mDay;
	
	private Button mQuestionButton;
	private Button mMakeNoteButton;
	private Button mShowDocumentsButton;
	private Button mVotingButton;
	
	private RatingBar mRatingBar;
    private TextView mRatedEventText;
	private TextView mBlockNameTv;
    private TextView mBlockTimeTv;
    private TextView mBlockDescriptionTv;
    private LinearLayout mSpeakersLayout;

    private MeaRegularTextView mEventOptionsPlaceholder;
    private View mEventDetailsLayout;
    private View mButtonsTopDivider;
    private RelativeLayout mRatingBarLayout;

    /**
     * Starts empty, so a fragment built through the empty constructor holds a list rather than
     * null until onCreateView or a deep link queries it.
     */
    private List<EventsHaveVotings> mListEventsHaveVotings = new ArrayList<>();

	/**
	 * Set through the two setters before the fragment is shown. onCreateView reads them to hand
	 * mDay back to the schedule screen it was opened from.
	 */
	private boolean mComingFromList = false;
	private boolean mComingFromMySchedule = false;

	/**
	 * The note and question flags are written by their prepare methods. Steps that run later read
	 * them when deciding whether they may hide the shared options header.
	 */
	private boolean mVisibilityNote;
	private boolean mVisibilityDocuments;
	private boolean mVisibilityQuestions;

	/**
	 * The system uses this constructor when it recreates the fragment. The rows stay null until
	 * onCreateView reads them back from the arguments.
	 */
	public EventDetailsFragment(){
		super();
	}

	/**
	 * Loads the event, block and day from the local database at once. mBlock.getDay() throws if
	 * the block id is not found, so callers must pass an existing block id. The voting list is
	 * loaded here, and reloaded on a deep link and on getOfflineData.
	 */
	public EventDetailsFragment(long eventID, long blockID) {
		this.mEventID = eventID;
		mEvent = mDaoSession.getEventDao().load(eventID);
		mBlock = mDaoSession.getBlockDao().load(blockID);
		mDay = mBlock.getDay();

		mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).list();
		// The system rebuilds this fragment through the empty constructor and keeps its arguments,
		// so onCreateView loads the event again from them.
		Bundle arguments = new Bundle();
		arguments.putLong("event_id", eventID);
		arguments.putLong("block_id", blockID);
		setArguments(arguments);
	}




	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Reloads only when no event is held yet, which is the case after recreation through the
		// empty constructor. Only "block_id" is checked: a missing "event_id" gives 0 from getLong
		// and loads no event, and onStart then reports the error.
		if (mEvent == null && getArguments() != null && getArguments().containsKey("block_id")) {
			mEventID = getArguments().getLong("event_id");
			mEvent = mDaoSession.getEventDao().load(mEventID);
			mBlock = mDaoSession.getBlockDao().load(getArguments().getLong("block_id"));
			mDay = mBlock.getDay();
			mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).list();
		}
		mResources = getResources();
		mConnection = MeaConnectionManager.getInstance();

		// Passes the current day to the screen this one was opened from, so that screen knows the
		// user is coming back from the details and which day to show.
		if(mComingFromList){
			ScheduleFragment.setBackFromEventDetailsTrue(mDay);
		}

		if(mComingFromMySchedule){
			MyScheduleFragment.setBackFromEventDetailsTrue(mDay);
		}
		mGamificationController = GamificationController.getInstance();

		// The inflated root is kept because onStart and every prepare method find their views
		// inside it.
		mEventDetailsLayout = inflater.inflate(R.layout.event_details,container,false);
      
        return mEventDetailsLayout;
    }

	@Override
	protected void handleBackButton(){
		// With nothing on the back stack, as when this screen was opened as the first fragment,
		// back opens a new schedule screen instead of using the base behaviour.
		if(getFragmentManager().getBackStackEntryCount() == 0){
			mViewController.changeFragment(new ScheduleFragment(), false);
		}else {
			super.handleBackButton();
		}
	}

	@Override
	public void onStart(){
		// If any of the three rows is missing, all view setup is skipped and only errorHandling
		// runs. super.onStart still runs in both branches.
		if(mEvent == null || mBlock == null || mDay == null){
			errorHandling();
		}
		else{
			mGoogleAnalytics.trackScreen("Event Detail " + mEvent.getName(), mActivity.getApplicationContext());

			mEventDetailsLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

			setTitle(mEvent.getName());
			enableMenuButton();
			enableBackButton();

			mRatingBarLayout = (RelativeLayout) mEventDetailsLayout.findViewById(R.id.ratingBarLayout);

			mSpeakersLayout = (LinearLayout) mEventDetailsLayout.findViewById(R.id.speakerList);

			mEventOptionsPlaceholder = (MeaRegularTextView) mEventDetailsLayout.findViewById(R.id.placeholderEventOptions);
			mEventOptionsPlaceholder.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			// The plural header is used when at least two of notes, questions and documents are
			// on. For example, notes on, questions off and documents on makes the second term
			// true, so the header reads as plural.
			if((mEvent.getNotes() && mEvent.getQuestion()) || (mEvent.getNotes() && mEvent.getDocuments()) || (mEvent.getQuestion() && mEvent.getDocuments())){
				mEventOptionsPlaceholder.setText(L.get("features//events//eventdetails//label//lbl_event_options").toUpperCase());
			}
			else {
				mEventOptionsPlaceholder.setText(L.get("features//events//eventdetails//label//lbl_event_option").toUpperCase());
			}
			mBlockTimeTv = (TextView) mEventDetailsLayout.findViewById(R.id.eventDetailsTime);
			mBlockTimeTv.setTextColor(mGlobalPreferences.getCorporateColor());
			mBlockNameTv = (TextView) mEventDetailsLayout.findViewById(R.id.eventDetailsName);
			mBlockNameTv.setTextColor(mGlobalPreferences.getContentTextColor());
			mBlockDescriptionTv = (TextView) mEventDetailsLayout.findViewById(R.id.eventDetailsDescription);
			mBlockDescriptionTv.setLinkTextColor(mGlobalPreferences.getCorporateColor());
			mBlockDescriptionTv.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
			mBlockDescriptionTv.setTextColor(mGlobalPreferences.getContentTextColor());

			mMakeNoteButton = (Button) mEventDetailsLayout.findViewById(R.id.makeNoteButton);
			mMakeNoteButton.setText(L.get("features//events//eventdetails//button//btn_add_note"));
			mShowDocumentsButton = (Button) mEventDetailsLayout.findViewById(R.id.showDocumentButton);

			mQuestionButton = (Button) mEventDetailsLayout.findViewById(R.id.questionButton);
			mQuestionButton.setText(L.get("features//events//eventdetails//button//btn_ask_question"));

			mRatingBar = (RatingBar) mEventDetailsLayout.findViewById(R.id.eventRatingBar);
			adjustRatingbarHeight(mRatingBar);

			mRatedEventText = (TextView) mEventDetailsLayout.findViewById(R.id.ratingBarText);
			mRatedEventText.setTextColor(mGlobalPreferences.getCorporateColor());

			// This registration is paired with the removal in onDestroyView, so results from the
			// network controller stop reaching views that no longer exist.
			mNetworkController.addNetworkListener(this);

			// The order matters. The note step runs before the document and question steps because
			// they read mVisibilityNote to decide whether to hide the options header, and the
			// question step runs last, so its visibility decision is the one that stays.
			prepareRatingBar();
			prepareContent();
			prepareSpeakerList();
			prepareNoteButton();
			prepareDocumentButton();
			prepareQuestionButton();
			prepareMyScheduleButton();
			prepareWallOfIdeaButtons();
			prepareVotingButton();
		}
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		mNetworkController.removeNetworkListener(this);
		super.onDestroyView();
	}

	public void setComingFromListTrue(){
		mComingFromList = true;
	}


	public void setComingFromMySchedule(){
		mComingFromMySchedule = true;
	}
	
	
	@Override
	public void onNetworkTaskFinished(EEventType type, Object... data) {
		// data[0] must be a String, or the cast throws. A result of "-1" skips all handling, so
		// the event is not marked rated and no reload happens.
		if(!((String)data[0]).equals("-1")){
			switch(type){
			case postRating:
				// The rated flag is persisted only here, when the server answers. Until then, a
				// rerun of prepareRatingBar would show the event as unrated again.
				mEvent.setIsRated(true);
				mDaoSession.getEventDao().insertOrReplace(mEvent);
				break;
			case getOfflineData:
				// Re-reads the event row so that flags changed by the new offline data affect the
				// prepare methods below.
				mEvent.refresh();

				//Survey
				mListEventsHaveVotings.clear();
				// The voting links are queried again because offline data may add or remove them.
				// Each survey is then refreshed so its start and end times and flags are current.
				mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).list();

				for(EventsHaveVotings current : mListEventsHaveVotings){
					current.getSurvey().refresh();
				}

				prepareRatingBar();
				prepareContent();
				prepareSpeakerList();
				prepareNoteButton();
				prepareDocumentButton();
				prepareQuestionButton();
				prepareMyScheduleButton();
				prepareWallOfIdeaButtons();
				prepareVotingButton();

				// Tells the schedule screen that event data changed, so it can rebuild when the
				// user returns to it.
				ScheduleFragment.setEventHasChanged();

				break;
		
			default:
				break;
			}
		}
	}

	@Override
	public boolean initDeepLinkParams(String params) {
		// The link must split on "/" into exactly two parts, and the second part is taken as a
		// block id. For example "x/42" loads block 42, and the event is taken from that block
		// rather than from the link. Any other number of parts returns true without loading
		// anything, so onStart falls back to errorHandling if nothing was loaded before.
		String[] paramsArray = params.split("/");
		if(paramsArray.length == 2){
			try{
				mBlock = mDaoSession.getBlockDao().load(Long.parseLong(paramsArray[1]));
				mEvent = mBlock.getEvent();
				mEventID = mEvent.getId();
				mDay = mBlock.getDay();
				mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).list();
			}catch (Exception e){
				return false;
			}
		}
		return true;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	//###################
    //## Rating        ##
    //###################

	private void prepareRatingBar(){

		// The rating section is shown only when rating is enabled for the event. If the event is
		// unrated, the bar is tinted and a click on the layout opens the dialog. If it is rated,
		// the bar is hidden and the done text is shown.
		if(mEvent.getEventrating()){
        mRatingBarLayout.setVisibility(View.VISIBLE);

           if(!mEvent.getIsRated()){
               mRatedEventText.setText(L.get("features//events//eventdetails//button//btn_rate"));
               setRatingBarColor(mRatingBar);
               mRatingBarLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       showRatingDialog();
                }
			});
		}else{
			mRatingBar.setVisibility(View.GONE);
			mRatedEventText.setText(L.get("features//events//eventdetails//label//lbl_rate_done"));
		}
		}else{
			mRatingBarLayout.setVisibility(View.GONE);
		}
	}

	private void prepareWallOfIdeaButtons() {

        // Drops the cached walls list of the event, so the next get queries the database again and
        // walls added by new offline data show up.
        mEvent.resetEventsHaveWallsList();

		final List<EventsHaveWalls> wallsList = mEvent.getEventsHaveWallsList();
		Collections.sort(wallsList, new WOIPositionComparator());

		MeaRegularTextView placeholderText = (MeaRegularTextView)mEventDetailsLayout.findViewById(R.id.placeholderWoiButton);
		placeholderText.setText(L.get("features//events//eventdetails//label//lbl_event_wall").toUpperCase());
		placeholderText.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        LinearLayout woiContainer = (LinearLayout) mEventDetailsLayout.findViewById(R.id.woiButtons);
        // This method runs again on every offline refresh, so the old wall buttons are removed
        // first to keep them from being duplicated.
        woiContainer.removeAllViews();

        if(wallsList.isEmpty()){
            woiContainer.setVisibility(View.GONE);
			placeholderText.setVisibility(View.GONE);
        }else {
            woiContainer.setVisibility(View.VISIBLE);

			// The header switches to its plural text only when there is more than one wall.
			if(wallsList.size() > 1){
				placeholderText.setText(L.get("features//events//eventdetails//label//lbl_event_walls").toUpperCase());
			}
			placeholderText.setVisibility(View.VISIBLE);
            for (final EventsHaveWalls currentEHW : wallsList) {
                currentEHW.refresh();

                Button wallButton = new Button(mActivity);
                // The wall id, a long, is narrowed to an int to serve as the view id.
                wallButton.setId((int) currentEHW.getWall_id());
                wallButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                wallButton.setText(currentEHW.getName());
                wallButton.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
                wallButton.setBorders(CustomComponent.BORDER_BOTTOM);

                wallButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("woi_id", currentEHW.getWall_id());
                        bundle.putInt("woi_nav", 1); // 1 = coming from event details

                        WOIFragment wallOfIdeasFragment = new WOIFragment();
                        wallOfIdeasFragment.setArguments(bundle);

                        // Replaces the main view and adds the transaction to the back stack, so
                        // back returns to these details.
                        getFragmentManager().beginTransaction().replace(R.id.mainView, wallOfIdeasFragment).addToBackStack("WOI").commit();
                    }
                });

                // The counter reads the post feed last stored in preferences for this wall, with
                // no network call. For example, 5 stored posts show 5, and an empty feed shows no
                // counter.
                List<WOIPostData> postFeed = WOIPostFeed.parseWOIPostFeed(mGlobalPreferences.getLastWOIPostFeedData(currentEHW.getWall_id()));

                if(!postFeed.isEmpty()){
                    wallButton.showCounter();
                    wallButton.setCounter(postFeed.size());
                }

                woiContainer.addView(wallButton);
            }
        }
    }
	
	

    //###################
    //## Voting        ##
    //###################
 private void prepareVotingButton() {
		// The current time is taken once and compared against every survey window in the loop
		// below.
		Date currentTime = new Date();
		SimpleDateFormat dateFormat;

		// English devices get a month-first pattern with dashes. Every other language gets a
		// day-first pattern with dots. Both patterns end with a 24-hour time.
		String Language = Locale.getDefault().getLanguage().toUpperCase();
		if(Language.equals("EN")){
			dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
		}else{
			dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		}
		// These two variables are declared outside the loop, so they keep their values from one
		// survey to the next. errMsg is only shown when the current survey set noSurvey, and each
		// case that sets noSurvey also writes errMsg first.
		boolean after = false;
		String errMsg = "";

		MeaRegularTextView placeholderText = (MeaRegularTextView) mEventDetailsLayout.findViewById(R.id.placeholderVotingButton);
		placeholderText.setText(L.get("features//events//eventdetails//label//lbl_event_voting").toUpperCase());
		placeholderText.setTextColor(mGlobalPreferences.getLighterContentTextColor());

		LinearLayout container = (LinearLayout) mEventDetailsLayout.findViewById(R.id.genericVotingButton);
		// The section needs both the event survey flag and at least one voting link. Otherwise the
		// header and container are hidden.
		if (mEvent.getEventsurvey() && !mListEventsHaveVotings.isEmpty()) {

			if(mListEventsHaveVotings.size() > 1){
				placeholderText.setText(L.get("features//events//eventdetails//label//lbl_event_votings").toUpperCase());
			}
			placeholderText.setVisibility(View.VISIBLE);
			// Old voting buttons are removed because this method runs again after every offline
			// refresh.
			container.removeAllViews();
			container.setVisibility(View.VISIBLE);

			Collections.sort(mListEventsHaveVotings, new Comparator<EventsHaveVotings>() {
				@Override
				public int compare(EventsHaveVotings lhs, EventsHaveVotings rhs) {
					// Orders the links by ascending position using comparisons rather than
					// subtraction. For example, positions 3 and 1 compare as 1, so the link at
					// position 1 comes first.
					return lhs.getVoting_position() == rhs.getVoting_position() ? 0 : lhs.getVoting_position() < rhs.getVoting_position() ? -1 : 1;
				}
			});
			for (final EventsHaveVotings currentEHVSurvey : mListEventsHaveVotings) {
				
				currentEHVSurvey.refresh();
				currentEHVSurvey.getSurvey().refresh();

				boolean participated = false;
				boolean noSurvey = false;
				boolean before = false;
				
				Date startTime = currentEHVSurvey.getSurvey().getStart_time();
				Date endTime = currentEHVSurvey.getSurvey().getEnd_time();

				// before can only be true when a start time exists, so the between branch below
				// never formats a null start time.
				if (startTime != null) {
					before = currentTime.before(startTime);
					if (before) {
						noSurvey = true;
						errMsg = L.get("features//survey//message//msg_survey_from");
						errMsg = errMsg.replace("%@", dateFormat.format(startTime).toString());
					}
				}
				
				// Window rules: before the start with no end shows the "from" message, and before
				// the start with an end shows the "between" message. After the end shows the
				// expired message. Between start and end, or with neither time set, the survey is
				// open.
				if (endTime != null) {
					after = currentTime.after(endTime);
					if(!after && before){
						//between
						noSurvey = true;
						errMsg = L.get("features//survey//message//msg_survey_between");
						// The first "%@" in the message gets the start time and the remaining ones
						// get the end time, so the text must list start before end.
						errMsg = errMsg.replaceFirst("%@", dateFormat.format(startTime).toString());
						errMsg = errMsg.replace("%@", dateFormat.format(endTime).toString());
					}
					
					if (after){
						noSurvey = true;
						errMsg = L.get("features//survey//message//msg_survey_expired");
					}
				}
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

				// The field is overwritten on every pass, so afterwards it refers only to the last
				// button. Each listener below is attached to the button created in its own pass.
				mVotingButton = new Button(getActivity());
				mVotingButton.setLayoutParams(param);
				mVotingButton.setVisibility(View.VISIBLE);
				mVotingButton.setClickable(true);
				mVotingButton.setBorders(CustomComponent.BORDER_BOTTOM);
				mVotingButton.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
				mVotingButton.setText(currentEHVSurvey.getEvent_voting_name());
				mVotingButton.setVisibility(View.VISIBLE);
				
				container.addView(mVotingButton);

				// For a global voting, it counts as done if the survey row itself is marked sent,
				// or if any event's link to this survey is marked sent. For any other voting, only
				// this link's send flag counts.
				if(currentEHVSurvey.getSurvey().getVoting_global()){
					Survey sentSurvey = mDaoSession.getSurveyDao().queryBuilder()
							.where(SurveyDao.Properties.Id.eq(currentEHVSurvey.getSurveyId()))
							.where(SurveyDao.Properties.Send.eq(true))
							.unique();
					if(sentSurvey != null){
						participated = true;
					}

					List<EventsHaveVotings> eventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.SurveyId.eq(currentEHVSurvey.getSurveyId()))
							.where(EventsHaveVotingsDao.Properties.Send.eq(true)).list();
					if(eventsHaveVotings != null && eventsHaveVotings.size() != 0){
						participated = true;
					}
				}else if(currentEHVSurvey.getSend()){
					participated = true;
				}
				
				if(!noSurvey){
					// Participation is captured when the section is built. A survey sent after
					// that still opens until the section is rebuilt, for example by an offline
					// refresh.
					final boolean alreadyParticipated = participated;
					mVotingButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						if(alreadyParticipated){
							Toast.makeText(mActivity, L.get("features//survey//message//lbl_survey_already_done"), Toast.LENGTH_SHORT).show();
						}else{
							// SurveyFragment receives the id of the link row, not the survey id.
							getFragmentManager().beginTransaction().replace(R.id.mainView, new SurveyFragment(currentEHVSurvey.getId(), "")).addToBackStack("EVENT_SURVEY").commit();
						}
					}
					});
				}
				else{
					// The message is copied into a final local so the listener keeps the text for
					// this survey, even after errMsg changes for the next one.
					final String msg = errMsg;
					mVotingButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    		
                        }
                    });
				}
			}
		} else {
			placeholderText.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
		}
	}

    //###################
    //## Schedule      ##
    //###################
	private void prepareMyScheduleButton() {
		
		LinearLayout addToScheduleLayout = (LinearLayout) mEventDetailsLayout.findViewById(R.id.myScheduleButtonLayout);
		
		View borderTop = addToScheduleLayout.findViewById(R.id.scheduleButtonBorder);
		borderTop.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
		
		final TextView btAddToMySchedule = (TextView) mEventDetailsLayout.findViewById(R.id.addToMyScheduleButton);
		btAddToMySchedule.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
		
		// Only the layout is hidden when the planner is off. The label and the listener below are
		// still set up.
		if(!mEvent.getPlanner()){
			addToScheduleLayout.setVisibility(View.GONE);
		}
		
		// The label shows the opposite of the current planner state. Add is shown in the corporate
		// colour and remove in red.
		if(!ScheduleHelper.isInPlaner(mBlock)){
			btAddToMySchedule.setText(L.get("features//myplanner//button//btn_add"));
        	btAddToMySchedule.setTextColor(mGlobalPreferences.getCorporateColor());
		}else{
			btAddToMySchedule.setText(L.get("features//myplanner//button//btn_remove"));
        	btAddToMySchedule.setTextColor(Color.RED);
		}
		
		btAddToMySchedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The planner state is checked again at click time, so repeated clicks toggle
				// correctly without rebuilding the section.
				if(!ScheduleHelper.isInPlaner(mBlock)){
					ScheduleHelper.addToSchedule(mBlock);
					btAddToMySchedule.setText(L.get("features//myplanner//button//btn_remove"));
		        	btAddToMySchedule.setTextColor(Color.RED);
				}else{
					ScheduleHelper.removeFromSchedule(mBlock);
					btAddToMySchedule.setText(L.get("features//myplanner//button//btn_add"));
		        	btAddToMySchedule.setTextColor(mGlobalPreferences.getCorporateColor());
				}

                // Adding or removing a block changes the count shown in the main menu, so it is
                // refreshed after each toggle.
                MainMenuFragment.updateMenuCounter();
			}
		});
	}
 
    //#####################
    //## Q & A           ##
    //#####################
	private void prepareQuestionButton() {
		
		if(!mEvent.getQuestion()){
				mQuestionButton.setVisibility(View.GONE);
				mVisibilityQuestions = false;
				// mVisibilityQuestions was just set false, so this hides the header only when
				// notes are off too. The document flag is not checked here.
				if(!mVisibilityNote && !mVisibilityQuestions){
					mEventOptionsPlaceholder.setVisibility(View.GONE);
				}
		}else{
				mVisibilityQuestions = true;
				mEventOptionsPlaceholder.setVisibility(View.VISIBLE);
				mQuestionButton.setVisibility(View.VISIBLE);
			
				mQuestionButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getFragmentManager().beginTransaction().replace(R.id.mainView, new AskQuestionFragment(mEvent.getId())).addToBackStack("ASK_QUESTION").commit();
					}
				});
		}
	}


    //#####################
    //## Notes           ##
    //#####################
	private void prepareNoteButton() {
		
		// With notes off, the header is hidden unconditionally. The document and question steps
		// that follow may show it again.
		if(!mEvent.getNotes()){
			mMakeNoteButton.setVisibility(View.GONE);
			mVisibilityNote = false;
			mEventOptionsPlaceholder.setVisibility(View.GONE);
		}else{
			mVisibilityNote = true;
			mEventOptionsPlaceholder.setVisibility(View.VISIBLE);
			mMakeNoteButton.setVisibility(View.VISIBLE);
			mMakeNoteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().beginTransaction().replace(R.id.mainView, new NoteFragment(mEvent.getId())).addToBackStack("MAKE_NOTE").commit();
				}
			});
		}
	}

	
	private void prepareContent() {
		
		// A null end would throw here, since equals is called on it. An end stored as the text
		// "null" or as an empty string uses the localized "from" label, filled with the date and
		// the start time. Any other end gives "date | start - end".
		if (mBlock.getEnd().equals("null") || mBlock.getEnd().isEmpty()) {
	        String noEndTimeFormat = Format.replaceInFormat(L.get("features//events//eventdetails//label//lbl_time_from"), "%1s:%2s");
	        mBlockTimeTv.setText(String.format(noEndTimeFormat, Utils.formatScheduleDate(mDay.getDay_date()), Utils.parseScheduleTime(mBlock.getStart())));
		} else {
			mBlockTimeTv.setText(Utils.formatScheduleDate(mDay.getDay_date()) + " | " + Utils.parseScheduleTime(mBlock.getStart()) + " - " + Utils.parseScheduleTime(mBlock.getEnd()));
		}
		mBlockNameTv.setText(mEvent.getName());
		mBlockDescriptionTv.setText(Utils.prepareContent(mEvent.getDesc()));
	}
    
    //#####################
    //## Documents       ##
    //#####################
	private void prepareDocumentButton() {
		
		if(!mEvent.getDocuments()){
			mShowDocumentsButton.setVisibility(View.GONE);
			mVisibilityDocuments = false;
			// The header is hidden here only if notes are off. The question step that runs next
			// may still change it.
			if(!mVisibilityNote){
				mEventOptionsPlaceholder.setVisibility(View.GONE);
			}
		}else{
			mShowDocumentsButton.setVisibility(View.VISIBLE);
			mVisibilityDocuments = true;
			mEventOptionsPlaceholder.setVisibility(View.VISIBLE);
			// The document list is captured at build time. Clicks use its size, so exactly one
			// document opens it directly and more than one opens the list screen.
			final List<Document> documents = mDaoSession.getDocumentDao().queryBuilder().where(DocumentDao.Properties.EventId.eq(mEvent.getId())).list();
			
			if(documents.size() != 0){
				if(documents.size() == 1){
					mShowDocumentsButton.setText(L.get("features//events//eventdetails//button//btn_show_presentation"));
				}else{
					mShowDocumentsButton.setText(L.get("features//events//eventdetails//button//btn_documents"));
				}
				mShowDocumentsButton.setVisibility(View.VISIBLE);
    			mShowDocumentsButton.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					if(documents.size() == 1){
    						getFragmentManager().beginTransaction().replace(R.id.mainView, new CachedPdfFragment(documents.get(0).getId())).addToBackStack("DOCUMENT").commit();
    					}else{
    						getFragmentManager().beginTransaction().replace(R.id.mainView, new DocumentsFragment(mEvent.getId())).addToBackStack("DOCUMENTS").commit();
    					}
    				}
    			});
			}else{
				mShowDocumentsButton.setVisibility(View.GONE);
			}
		}
	}


	private void prepareSpeakerList() {
		// Old speaker rows are removed because this method runs again after every offline refresh.
		mSpeakersLayout.removeAllViews();
		MeaRegularTextView placeholderText = (MeaRegularTextView)mEventDetailsLayout.findViewById(R.id.placeholderSpeakerList);
		placeholderText.setText(L.get("features//events//eventdetails//label//lbl_speaker").toUpperCase());
		placeholderText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
		List<Person> speakersList = new ArrayList<>();
		List<EventsHaveSpeakers> eventsHaveSpeakersList;
		eventsHaveSpeakersList = mDaoSession.getEventsHaveSpeakersDao().queryBuilder().where(EventsHaveSpeakersDao.Properties.Event_id.eq(mEventID)).list();
		
		
		// The header switches to plural from two speakers. With no speakers, its visibility is
		// left unchanged.
		if(eventsHaveSpeakersList.size() > 0){
			placeholderText.setVisibility(View.VISIBLE);
			if(eventsHaveSpeakersList.size() > 1){
				placeholderText.setText(L.get("features//events//eventdetails//label//lbl_speakers").toUpperCase());
			}
		}
		for ( int i = 0; i < eventsHaveSpeakersList.size(); i++ ) {
			speakersList.add(eventsHaveSpeakersList.get(i).getPerson());
			
			// Sort speakers
			SpeakerComparator speakerComp = new SpeakerComparator();
			// The list is sorted again after each add, so it is in SpeakerComparator order once
			// the loop ends.
			Collections.sort(speakersList, speakerComp);
		}
		
		for (int i = 0; i < speakersList.size(); i++) {
			RelativeLayout speakerItemLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.item_speaker_details, mSpeakersLayout, false);
        	speakerItemLayout.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            
        	// Only the first row shows its upper border, so the list gets one top edge. Every row
        	// gets a bottom border.
        	if( i == 0 ) {
            	View upperBorder = speakerItemLayout.findViewById(R.id.upperBorder);
        		upperBorder.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
        		upperBorder.setVisibility(View.VISIBLE);
        	}
        	speakerItemLayout.findViewById(R.id.bottomBorder).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
        	
			MeaRegularTextView speakerName = (MeaRegularTextView) speakerItemLayout.findViewById(R.id.speakerName);
            speakerName.setText(speakersList.get(i).getFirstname() + " " + speakersList.get(i).getLastname());
            speakerName.setTextColor(mGlobalPreferences.getCorporateColor());
            
            RoundedImageView speakerImage = (RoundedImageView) speakerItemLayout.findViewById(R.id.speakerImage);
    		LetterTileProvider tileProvider = new LetterTileProvider(mActivity);
    		// A tile drawn from the speaker's initials is set as the placeholder. Then the
    		// thumbnail path is set and the image is committed.
    		Bitmap letterTile = tileProvider.getLetterTile(speakersList.get(i).getFirstname(), speakersList.get(i).getLastname());
    		speakerImage.setBorderColor(mGlobalPreferences.getCorporateColor());
            speakerImage.setCachedImagePlaceholder(letterTile);
            speakerImage.setCachedImageUrl(speakersList.get(i).getThumbnailPath());
            speakerImage.commitCachedImage();
        	
        	ImageView arrowIcon = (ImageView)speakerItemLayout.findViewById(R.id.arrowIcon);
        	arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        	final Person finalSpeaker = speakersList.get(i);
        	speakerItemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().beginTransaction().replace(R.id.mainView, new SpeakerDetailsFragment(finalSpeaker.getID())).addToBackStack("SPEAKER_DETAILS").commit();
				}
			});
	
			mSpeakersLayout.addView(speakerItemLayout);
		}
	}

    /**
     * Builds a separate rating dialog each time it is called. Only the send button posts a rating,
     * and cancel or back dismisses the dialog without sending anything.
     */
    private void showRatingDialog() {
        final Dialog rankDialog = new Dialog(mActivity);
        rankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rankDialog.setContentView(R.layout.rating_dialog);
        rankDialog.setCancelable(true);

        final RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);

        adjustRatingbarHeight(ratingBar);

        setRatingBarColor(ratingBar);

        TextView cancelButton = (TextView) rankDialog.findViewById(R.id.cancelButton);
        cancelButton.setText(L.get("generalui//button//btn_cancel"));
        cancelButton.setTextColor(mGlobalPreferences.getContentTextColor());
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.dismiss();
            }
        });

        TextView sendButton = (TextView) rankDialog.findViewById(R.id.sendButton);
        sendButton.setText(L.get("generalui//button//btn_send"));
        sendButton.setTextColor(mGlobalPreferences.getContentTextColor());
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating returns a float, and the cast truncates it, so 3.5 stars are sent as
                // 3. The main bar is then shown with the unrounded dialog value.
                postRating((int) ratingBar.getRating());
                rankDialog.dismiss();

                mRatingBar.setRating(ratingBar.getRating());
                // Makes the layout unclickable so the dialog cannot be opened again, without
                // waiting for the server reply that persists the rated flag.
                mRatingBarLayout.setClickable(false);
                mRatedEventText.setText(L.get("features//events//eventdetails//label//lbl_rate_done"));
            }
        });

        TextView ratingTitle = (TextView) rankDialog.findViewById(R.id.ratingDialogHeader);
        ratingTitle.setText(L.get("features//events//eventdetails//alert//alerttitle//alert_title_rate_event"));
        ratingTitle.setTextColor(mGlobalPreferences.getContentTextColor());

        TextView ratingDesc = (TextView) rankDialog.findViewById(R.id.ratingDialogText);
        ratingDesc.setText(L.get("features//events//eventdetails//alert//alertmessage//alert_msg_rate_event"));
        ratingDesc.setTextColor(mGlobalPreferences.getContentTextColor());

        rankDialog.show();
    }

    private void setRatingBarColor(RatingBar bar) {
        //Adjust RateBar color
        LayerDrawable stars = (LayerDrawable) bar.getProgressDrawable();
        // The three layers of the star drawable are tinted with the corporate colour. The cast
        // requires the bar's progress drawable to be a LayerDrawable with at least three layers.
        stars.getDrawable(0).setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private void adjustRatingbarHeight(RatingBar bar) {
        // Adjust RateBar height
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The star is decoded at the default density, and its pixel height is then passed to
        // Utils.convertDpToPixel as a dp value. For example, a star 24 pixels high is treated as
        // 24 dp.
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.star, options);

        int height = bmp.getHeight();
        // The cast requires the bar to sit directly inside a RelativeLayout, both in the details
        // layout and in the rating dialog.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        params.height = (int) Utils.convertDpToPixel(height);
        bar.setLayoutParams(params);
    }

    private void postRating(int rating) {
		
		// Sets the main bar, bumps the gamification rate counter and sends the request. The reply
		// comes back through onNetworkTaskFinished as postRating, which is where the event is
		// marked rated.
		mRatingBar.setRating(rating);
		
		mGamificationController.increaseEventRateCounter();
        // The event id is narrowed to an int for the request.
        mNetworkController.handleRequest(EEventType.postRating, 1, (int) mEvent.getId(), rating);
    }
}
