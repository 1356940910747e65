/*
 * Shows one survey, either tied to an event through an EventsHaveVotings row or standing alone as
 * a global survey, and sends its answers to the server. One of the constructors, the saved
 * arguments read in onStart, or initDeepLinkParams fills mSurvey, mIsGlobal and mEventId before
 * the fragment starts. onStart then checks whether the user already took part and either loads the
 * questions or shows an end screen. Answers collected by the base class go out in a VotingRequest,
 * whose callback marks participation locally and picks the closing screen from the response code.
 * mIsGlobal decides which record holds the Send flag and how the user may navigate away.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.entity.survey.Answer;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.network.request.VotingRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class SurveyFragment extends AbstractSurveyFragment {

    /** The tag. */
    private static final String TAG = "SurveyFragment";

    /** The title of this fragment. */
    private static String mName;

    /** The event. */
    private Event mEvent;

    /**
     * The survey whose questions are shown; it must be set, directly or through the saved
     * arguments, before onStart reaches its refresh call.
     */
    private Survey mSurvey;
    /**
     * Link between the event and the survey, set only for event surveys; it holds the Send flag
     * and the title used for them, so every use is guarded by mIsGlobal.
     */
    private EventsHaveVotings mEventsHaveVotings;

    /** Title shown on the end screen. */
    private String mSurveyTitle;

    /** This instance was started by a deep link. */
    private boolean mStartedFromDeepLink;

    /** The id of the block, if started from deep link. */
    private long mBlockID;

    /** The survey was cancelled. */
    private boolean mSurveyCancelled;

    /** Initializes the object from the participation association.
     *
     * @param ehvId The eventsHaveVoting ID for this association. */
    public SurveyFragment(long ehvId, String constructorSeparator) {
        super();

        // Load data for EventsHaveVoting using the given identifier.
        mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                .where( EventsHaveVotingsDao.Properties.Id.eq( ehvId ))
                .unique();

        // Initialize globals.
        mEventId = mEventsHaveVotings.getEvent_id();
        // With mIsGlobal false, onStart reads participation from mEventsHaveVotings and requires
        // the event to have its survey switch on.
        mIsGlobal = false;

        mEvent= mDaoSession.getEventDao().load( mEventId );
        mSurvey = mDaoSession.getSurveyDao().load( mEventsHaveVotings.getSurveyId() );
        // Override the title with the EventsHaveVoting name.
        setTitle( mEventsHaveVotings.getEvent_voting_name() );
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onStart loads the survey again from them.
        Bundle arguments = new Bundle();
        arguments.putLong( "ehv_id", ehvId );
        setArguments( arguments );
    }

    /** Initializes the object by passing the surveyId. */
    public SurveyFragment(long surveyId) {
        super();

        // Initialize, as the survey is not associated with an
        // event.
        mEventId = -1L;
        // A global survey has no event, so -1 marks the missing event id, and onStart checks the
        // survey's own Send flag and its time window.
        mIsGlobal = true;

        // Load the survey object to be able to provide some
        // basic information right on startup.
        mSurvey = mDaoSession.getSurveyDao().load( surveyId );
        setTitle( mSurvey.getVoting_name() );
        // Only the survey id is kept; onStart reloads the survey from it when mSurvey is null
        // after the fragment is rebuilt.
        Bundle arguments = new Bundle();
        arguments.putLong( "survey_id", surveyId );
        setArguments( arguments );
    }

    /**
     * Leaves mSurvey null, so either initDeepLinkParams fills the fields before start or onStart
     * rebuilds them from the saved arguments.
     */
    public SurveyFragment() {
        super();
    }

    /**
     * Restores state if needed, reloads the entities, then shows the questions, an end screen or
     * the error handling, and calls super.onStart only after that.
     */
    @Override
    public void onStart() {
        Log.d( TAG, "onStart" );
        Bundle arguments = getArguments();
        // Runs only while mSurvey is still null, which is the case after a rebuild through the
        // empty constructor; if both keys were present, ehv_id would win.
        if( mSurvey == null && arguments != null && arguments.containsKey( "ehv_id" ) ) {
            mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                    .where( EventsHaveVotingsDao.Properties.Id.eq( arguments.getLong( "ehv_id" ) ) )
                    .unique();
            mEventId = mEventsHaveVotings.getEvent_id();
            mIsGlobal = false;
            mEvent = mDaoSession.getEventDao().load( mEventId );
            mSurvey = mDaoSession.getSurveyDao().load( mEventsHaveVotings.getSurveyId() );
            setTitle( mEventsHaveVotings.getEvent_voting_name() );
        } else if( mSurvey == null && arguments != null && arguments.containsKey( "survey_id" ) ) {
            mEventId = -1L;
            mIsGlobal = true;
            mSurvey = mDaoSession.getSurveyDao().load( arguments.getLong( "survey_id" ) );
            setTitle( mSurvey.getVoting_name() );
        }

        // refresh rereads the rows from the database, so a Send flag written since they were
        // loaded is seen here.
        mSurvey.refresh();
        if( !mIsGlobal ) {
            mEventsHaveVotings.refresh();
            mEventsHaveVotings.getSurvey().refresh();
        }

        Boolean hasNecessaryData;
        if( mIsGlobal ) {
            hasNecessaryData = mSurvey != null;
        } else {
            // An event survey also needs its event to exist with the survey switch on; without
            // these, errorHandling runs instead.
            hasNecessaryData =  mEvent != null && mEvent.getEventsurvey() && mSurvey != null;
        }

        if( hasNecessaryData ) {

            if( mIsGlobal ) {
                mGoogleAnalytics.trackScreen( "Global Survey", mActivity.getApplicationContext() );
            } else {
                mGoogleAnalytics.trackScreen( "Event Survey " + mEvent.getName(), mActivity.getApplicationContext() );
            }

            Boolean participated = false;

            // For a survey flagged global, taking part anywhere counts: the survey row or any
            // event link to the same survey with Send true blocks it. For example, answering
            // survey 7 in one event closes it for every other event that shows survey 7.
            if( mSurvey.getVoting_global() ) {
                Survey participatedSurvey = mDaoSession.getSurveyDao().queryBuilder()
                        .where( SurveyDao.Properties.Id.eq( mSurvey.getId() ))
                        .where( SurveyDao.Properties.Send.eq( true ))
                        .unique();
                if( participatedSurvey != null ) {
                    participated = true;
                }

                List<EventsHaveVotings> participatedVotings =
                        mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(
                                EventsHaveVotingsDao.Properties.SurveyId.eq( mSurvey.getId() )
                        ).where(
                                EventsHaveVotingsDao.Properties.Send.eq( true )
                        ).list();

                if( participatedVotings != null && participatedVotings.size() != 0 ) {
                    participated = true;
                }
            } else {
                // Otherwise only the record this screen writes to in setParticipated is checked.
                if( mIsGlobal ) {
                    participated = mSurvey.getSend();
                } else {
                    participated = mEventsHaveVotings.getSend();
                }
            }

            // mSurveyCancelled stays set when onStart runs again, so a cancelled survey shows the
            // aborted message instead of starting over.
            if( !participated && !mSurveyCancelled ) {
                if( mIsGlobal ) {
                    enableMenuButton();

                    // An empty string means the survey is open now; any other value is the message
                    // shown in place of the questions.
                    String surveyValidationMessage = this.validateSurveyTime();
                    if( surveyValidationMessage.equals( "" ) ) {
                        showCancelButton();
                        loadQuestions();
                    } else {
                        displayEndScreen( surveyValidationMessage );
                    }
                } else {
                    // per event survey
                    disableBackButton();
                    // Event surveys lock the back and menu buttons so the user leaves only by
                    // cancelling or sending; displayEndScreen turns them on again. Their time
                    // window is not checked.
                    disableMenuButton();
                    showCancelButton();
                    loadQuestions();
                }
            } else if( mSurveyCancelled ) {
                this.displayEndScreen( L.get( "features//survey//label//lbl_placeholder_aborted" ) );
            } else {
                this.displayEndScreen( L.get( "features//survey//message//lbl_survey_already_done" ));
            }
        } else {
            this.errorHandling();
        }

        super.onStart();
    }

    /* (non-Javadoc)
     * @see net.caldetra.mea.view.fragments.AbstractSurveyFragment#handleBackButton() */
    @Override
    protected void handleBackButton() {
        // A deep-link start has nothing on the back stack to return to, so leaveFragment opens the
        // event details instead.
        if( mStartedFromDeepLink ) {
            leaveFragment();
        } else {
            super.handleBackButton();
        }
    }

    /**
     * Splits params on '/': four parts mean an event survey, with the block id in part 1 and the
     * survey id in part 3, and two parts mean a global survey id in part 1. Any other count
     * returns false. For example "x/12/y/7" loads block 12, its event, and that event's link to
     * survey 7.
     */
    @Override
    public boolean initDeepLinkParams( String params ) {
        mStartedFromDeepLink = true;
        boolean success;

        String[] parts = params.split( "/" );
        if( parts.length == 4 ) {
            // Event
            // Ensure we can parse the ids and init the object correctly
            try {
                mBlockID = Long.parseLong( parts[1] );
                Block result = DatabaseController.getDaoSession()
                        .getBlockDao().load( mBlockID );

                // Uses the block's linked event if present; otherwise it looks the event up by the
                // block's stored event id.
                if(result.getEvent() != null) {
                    mEvent = result.getEvent();
                } else {
                    mEvent = mDaoSession.getEventDao().queryBuilder()
                            .where( EventDao.Properties.Id.eq( result.getEventID() ) )
                            .unique();
                }

                // Matches on both the survey id and the event id, since the same survey can be
                // linked to several events.
                mEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder()
                        .where( EventsHaveVotingsDao.Properties.SurveyId.eq( parts[3] ) )
                        .where( EventsHaveVotingsDao.Properties.Event_id.eq( mEvent.getId() ) )
                        .unique();
                mSurvey = mEventsHaveVotings.getSurvey();

                setTitle( mEventsHaveVotings.getEvent_voting_name() );
                mIsGlobal = false;
                mEventId = mEvent.getId();

                success = true;
            } catch( Exception e ) {
                Log.w( TAG, "initDeepLinkParams - Can not parse long values." );
                success = false;
            }
        } else if( parts.length == 2 ) {
            try {
                // Set before parsing, so mEventId is already -1 even when the parse fails.
                mEventId = -1L;
                long entityId = Long.parseLong( parts[1] );

                // Assume we've got a surveyID.
                mIsGlobal = true;
                mSurvey = mDaoSession.getSurveyDao().queryBuilder()
                        .where( SurveyDao.Properties.Id.eq( entityId ) )
                        .unique();
                setTitle( mSurvey.getVoting_name() );

                success = true;
            } catch( Exception e ) {
                Log.w( TAG, "initDeepLinkParams - Can not parse long values." );
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    /**
     * mName is static, so all SurveyFragment instances share the last name that was set.
     */
    @Override
    public String getName() {
        return SurveyFragment.mName;
    }

    @Override
    public void setName( String name ) {
        SurveyFragment.mName = name;
    }

    /**
     * Wraps each stored question of the survey in the view model type, sorts them by position and
     * starts at the first one; with no questions, the placeholder end screen shows.
     */
    @Override
    protected void loadQuestions() {
        mSurveyLayout.setVisibility( View.VISIBLE );
        mButtonsLayout.setVisibility( View.VISIBLE );

        mQuestions = new ArrayList<net.caldetra.mea.model.entity.survey.Question>();
        List<Question> result = mDaoSession.getQuestionDao().queryBuilder()
                .where( QuestionDao.Properties.SurveyId.eq( mSurvey.getId() ) )
                .list();

        for( Question question : result ) {
            net.caldetra.mea.model.entity.survey.Question newQuestion =
                    new net.caldetra.mea.model.entity.survey.Question( question );
            mQuestions.add( newQuestion );
        }

        // Sorts by ascending position; positions 3, 1, 2 become 1, 2, 3. Equal positions compare
        // as 0, and Collections.sort is stable, so those keep their query order.
        Collections.sort( mQuestions, new Comparator<net.caldetra.mea.model.entity.survey.Question>() {
                    @Override
                    public int compare( net.caldetra.mea.model.entity.survey.Question lhs,
                            net.caldetra.mea.model.entity.survey.Question rhs ) {
                        return lhs.getPosition() == rhs.getPosition() ? 0
                                : lhs.getPosition() < rhs.getPosition() ? -1 : 1;
                    }
                });

        if( mQuestions.size() > 0 ) {
            mCurrentQuestion = mQuestions.get( 0 );
            updateView();
        } else {
            this.displayEndScreen( L.get( "features//survey//label//lbl_placeholder" ) );
        }
    }

    /**
     * The flag is set before the end screen shows, so a later onStart shows the aborted message
     * again instead of the questions.
     */
    @Override
    protected void cancelSurvey() {
        mSurveyCancelled = true;

        this.displayEndScreen( L.get( "features//survey//label//lbl_placeholder_aborted" ) );
    }

    /**
     * Puts the answers of every question into one list and sends them; the screen changes only in
     * the callback.
     */
    @Override
    protected void postAnswers() {
        ArrayList<Answer> answers = new ArrayList<Answer>();
        for( Map.Entry<net.caldetra.mea.model.entity.survey.Question, List<Answer>> entry : mQuestionWithAnswers
                .entrySet() ) {
            for( Answer answer : entry.getValue() ) {
                answers.add( answer );
            }
        }
        final VotingRequest votingRequest = new VotingRequest( mActivity.getApplicationContext() );
        // The answer is handled in the callback, once the request has finished, so the screen
        // isn't blocked while it runs.
        votingRequest.setCallback( new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                int responseCode = 0;
                try {
                    // get() yields the response code; if it throws, responseCode stays 0 and the
                    // default case shows the failure message.
                    responseCode = votingRequest.get();
                } catch( Exception e1 ) {
                    e1.printStackTrace();
                }

                // Always decide what screen to show depending on the response codes from the server.
                switch( responseCode ) {
                    // On 200 and 409 the survey is marked as taken, since 409 means the server
                    // already holds an answer and the survey should not be offered again.
                    case 200:
                        setParticipated();
                        // A global survey stays on the end screen, while an event survey shows a
                        // short toast and leaves the fragment.
                        if( mIsGlobal ) {
                            displayEndScreen( L.get( "features//survey//label//lbl_placeholder_done" ) );
                        } else {
                            Toast.makeText( mActivity, L.get( "features//survey//label//lbl_placeholder_done" ), Toast.LENGTH_SHORT )
                                    .show();

                            leaveFragment();
                        }
                        break;
                    case 409:
                        setParticipated();
                        displayEndScreen(
                                L.get( "features//survey//alert//alertmessage//alert_msg_survey_already_done" ) );
                        break;
                    default:
                        displayEndScreen(
                                L.get( "features//survey//alert//alertmessage//alert_msg_survey_failed" ) );
                        break;
                }
            }
        } );
        votingRequest.execute( answers );
    }

    /** Displays the end screen with the message given as a parameter. The navigation
     * is rearranged, so the last screen can only be left to go back to the event,
     * since we either cancelled or finished and the survey is of no interest anymore. */
    private void displayEndScreen( String message ) {
        mResponseText.setText( message );
        mResponseText.setVisibility( View.VISIBLE );
        mButtonsLayout.setVisibility( View.GONE );
        mSurveyLayout.setVisibility( View.GONE );
        setTitle( mSurveyTitle );
        disableRightMultiPurposeButton();
        // Back is turned on again only for event surveys, undoing disableBackButton from onStart.
        if( !mIsGlobal ) {
            enableBackButton();
        }
        enableMenuButton();
    }

    /** Leaves the survey: back to the event details when started by deep link,
     * otherwise pops the back stack. Global surveys stay. */
    private void leaveFragment() {
        // Hides the soft keyboard before the view goes away; a global survey never leaves here and
        // stays on its end screen.
        Utils.hideKeyboard( this.getView(), mActivity );
        if( !mIsGlobal ) {
            FragmentManager manager = getFragmentManager();
            if( mStartedFromDeepLink ) {
                // A deep-link start has no earlier entry, so the main view is replaced with the
                // details of the same event and block instead of popping the stack.
                manager.beginTransaction().replace(
                        R.id.mainView, new EventDetailsFragment( mEvent.getId(), mBlockID ) ).commit();
            } else {
                manager.popBackStack();
            }
        }
    }

    /** Set the flag on the local database. */
    private void setParticipated() {
        // Set this flag in the local database, so we do not have to load
        // all Events aservations to check if we already participated.
        if( mIsGlobal ) {
            // Writes the flag to the same record that onStart reads for surveys not flagged
            // global.
            mSurvey.setSend( true );
            mDaoSession.getSurveyDao().update( mSurvey );
        } else {
            mEventsHaveVotings.setSend( true );
            mDaoSession.getEventsHaveVotingsDao().update( mEventsHaveVotings );
        }
    }

    /** Returns a message if the survey is not open now, otherwise an empty string. */
    private String validateSurveyTime() {
        Date currentTime = new Date();
        SimpleDateFormat sdf;
        // English uses month-first dates; every other language uses day-first dates.
        if( Locale.getDefault().getLanguage().toUpperCase().equals( "EN" ) ) {
            sdf = new SimpleDateFormat( "MM-dd-yyyy HH:mm" );
        } else {
            sdf = new SimpleDateFormat( "dd.MM.yyyy HH:mm" );
        }

        boolean beforeStart = false;
        String errorMessage = "";
        Date startTime = mSurvey.getStart_time();
        Date endTime = mSurvey.getEnd_time();
        if( startTime != null ) {
            beforeStart = currentTime.before( startTime );
            if( beforeStart ) {
                errorMessage = L.get( "features//survey//message//msg_survey_from" );
                // replace fills every %@ in the text with the start time.
                errorMessage = errorMessage.replace( "%@", sdf.format( startTime ).toString() );
            }
        }

        if( endTime != null ) {
            boolean afterEnd = currentTime.after( endTime );
            // When the survey has not started and has an end time, the "between" text replaces the
            // "from" text: the first %@ gets the start time and any remaining ones the end time.
            // After the end time, the expired text wins over both. For example, with start 12:00
            // and end 14:00, 10:00 gives "between", 13:00 gives an empty string, and 15:00 gives
            // "expired".
            if( !afterEnd && beforeStart ) {
                errorMessage = L.get( "features//survey//message//msg_survey_between" );
                errorMessage = errorMessage.replaceFirst( "%@", sdf.format( startTime ).toString() );
                errorMessage = errorMessage.replace( "%@", sdf.format( endTime ).toString() );
            }
            if( afterEnd ) {
                errorMessage = L.get( "features//survey//message//msg_survey_expired" );
            }
        }
        return errorMessage;
    }
}
