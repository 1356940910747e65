/*
 * Shows one speaker's profile, loaded by id from the local greenDao session, and the speaker's
 * events that the current user may see. The id comes from the constructor, the saved arguments or
 * a deep link. onCreateView loads the Person and inflates the layout; onStart then fills the view,
 * or calls errorHandling when no person was found. configureAndFillView writes every field, the
 * contact section and the event rows. It runs again whenever the network listener reports new
 * offline or configuration data, so each step sets visibility explicitly and clears old rows. The
 * listener is registered in onResume and removed in onPause, both only when a speaker was loaded.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlocksHaveGroups;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;

public class SpeakerDetailsFragment extends MeaFragment implements NetworkControllerListener {

	private static final String TAG = "SpeakerDetailsFragment";
	/**
	 * Used only by fillSpeakerEvents, to check whether the current profile belongs to a block's
	 * group.
	 */
	private final MeaUserManager mUserManager = MeaUserManager.getInstance();
	private View mSpeakerDetailView;
	/**
	 * Primary key passed to the PersonDao; it may be set by the constructor, by initDeepLinkParams
	 * before the view exists, or from the arguments in onCreateView.
	 */
	private String mSpeakerId;
	private Person mSpeaker;
    /**
     * Profile of the logged-in user, if any
     */
    Profile mCurrentProfile = null;

	/**
	 * Static, so every instance of this fragment shares one title name and the last setName call
	 * wins.
	 */
	private static String mName;

	public SpeakerDetailsFragment(String pSpeakerId){
		mSpeakerId = pSpeakerId;
		// The system rebuilds this fragment through the empty constructor and keeps its arguments,
		// so onCreateView takes the speaker from them.
		Bundle arguments = new Bundle();
		arguments.putString("speaker_id", pSpeakerId);
		setArguments(arguments);
	}

	public SpeakerDetailsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// An id already set by the constructor or a deep link takes precedence; the arguments are
		// read only when the field is still null.
		if (mSpeakerId == null && getArguments() != null) {
			mSpeakerId = getArguments().getString("speaker_id");
		}
        // With no login data the profile stays null, and fillSpeakerEvents then hides every event
        // block that is tied to a group.
        if (SessionController.getInstance().getLoginData() != null) {
            mCurrentProfile = SessionController.getInstance().getLoginData().getProfile();
        }
		// greenDao load returns null when no row has this key; onStart, onResume and onPause all
		// check for that null.
		mSpeaker = mDaoSession.getPersonDao().load(mSpeakerId);
		mSpeakerDetailView = inflater.inflate(R.layout.speaker_details, container, false);

		return mSpeakerDetailView;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		enableMenuButton();
		enableBackButton();

		if(mSpeaker != null){
			configureAndFillView();
		} else {
			errorHandling();
		}

		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		if(mSpeaker != null){
			// Registration is skipped for a missing speaker, so network updates never reach
			// configureAndFillView with a null mSpeaker.
			mNetworkController.addNetworkListener(this);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		if(mSpeaker != null){
		mNetworkController.removeNetworkListener(this);
		}
		super.onPause();
	}
	@Override
	protected void handleBackButton() {
		// With an empty back stack there is no earlier screen to pop to, so the speakers list is
		// shown in place of this fragment.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			mViewController.changeFragment(new SpeakersFragment(), false);
		} else {
			super.handleBackButton();
		}
	}


	@Override
	public boolean initDeepLinkParams(String link) {
		// The link is split on slashes and the second segment is taken as the speaker id, e.g.
		// "speaker/42" gives ["speaker","42"] and id "42". String.split drops trailing empty
		// strings, so "speaker/" yields one element and the method returns false.
		String[] params = link.split("/");
		boolean foundId = false;

		if(params.length > 1){

			String speakerID = null;

			try {
				speakerID = params[1];
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}

			mSpeakerId = speakerID;
			foundId = true;
		}

		return foundId;
	}

	@Override
	public void onNetworkTaskFinished(EEventType pEventType, Object... pResult) {
        boolean speakerDetailDataUpdated = false;

        // Both offline data and configuration results trigger a refill, unless the first result
        // equals "-1". pResult[0] must be non-null, or equals throws.
        if (pEventType == EEventType.getOfflineData
                    || pEventType == EEventType.getConfiguration) {
                if (!pResult[0].equals("-1")) {
                    speakerDetailDataUpdated = true;

                }
        }

        if (speakerDetailDataUpdated) {
			configureAndFillView();
		}
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String pNewName) {
		mName = pNewName;
	}

	private void configureAndFillView(){
		// Reload the speaker from the database
		mSpeaker.refresh();

		// The screen name sent to analytics includes the speaker's full name, so each speaker is
		// tracked as a separate screen.
		mGoogleAnalytics.trackScreen("Speaker Detail " + mSpeaker.getFirstname() + ' ' + mSpeaker.getLastname(), mActivity.getApplicationContext());

		setTitle(mSpeaker.getFirstname() + ' ' + mSpeaker.getLastname());

		mSpeakerDetailView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

		// Only the last name is wrapped in strong tags; the markup is passed through
		// Utils.prepareContent before it reaches the name TextView.
		String lSpeakerName = mSpeaker.getFirstname() + " <strong>" + mSpeaker.getLastname() + "</strong>";

		RoundedImageView lSpeakerIcon = (RoundedImageView) mSpeakerDetailView.findViewById(R.id.speakerIcon);

		lSpeakerIcon.setBorderColor( mGlobalPreferences.getCorporateColor() );

		// One provider makes two letter tiles from the speaker's names: a plain one for the round
		// icon and a gray-backed one for the blurred header.
		final LetterTileProvider tileProvider = new LetterTileProvider(mActivity);

        Bitmap letterTile = tileProvider.getLetterTile(mSpeaker.getFirstname(), mSpeaker.getLastname());
		// The placeholder and the URL are set before commitCachedImage, so the commit sees the
		// full configuration.
		lSpeakerIcon.setCachedImagePlaceholder(letterTile);
		lSpeakerIcon.setCachedImageUrl(mSpeaker.getThumbnailPath());
		lSpeakerIcon.commitCachedImage();

		final CachedImageView lSpeakerBlurredIcon = (CachedImageView) mSpeakerDetailView.findViewById(R.id.speakerBlurredImage);
        Bitmap letterWithBackground = tileProvider.getLetterTile(mSpeaker.getFirstname(), mSpeaker.getLastname(), Color.GRAY);

        lSpeakerBlurredIcon.setCachedImagePlaceholder(letterWithBackground);
		lSpeakerBlurredIcon.setBrightness(true);
		lSpeakerBlurredIcon.setBlur(25f);
		// The header uses the full photo path, while the round icon above uses the thumbnail path.
		lSpeakerBlurredIcon.setCachedImageUrl(mSpeaker.getFotoPath());
		lSpeakerBlurredIcon.commitCachedImage();

		String speakerTitle = mSpeaker.getTitle();
		// Each optional field below follows the same pattern: hidden together with its label when
		// Utils.hasContent is false. VISIBLE is set again in the true branch because a previous
		// run may have hidden the view.
		boolean hasTitle = Utils.hasContent(speakerTitle);

		TextView mSpeakerTitleTV = (TextView) mSpeakerDetailView.findViewById(R.id.speakerTitle);
		if(hasTitle){
			mSpeakerTitleTV.setVisibility(View.VISIBLE);
			mSpeakerTitleTV.setText(speakerTitle);
			mSpeakerTitleTV.setTextColor(mGlobalPreferences.getBackgroundColor());
		}else{
			mSpeakerTitleTV.setVisibility(View.GONE);
		}

		TextView mSpeakerNameTV = (TextView) mSpeakerDetailView.findViewById(R.id.speakerName);
		mSpeakerNameTV.setText(Utils.prepareContent(lSpeakerName));
		mSpeakerNameTV.setTextColor(mGlobalPreferences.getBackgroundColor());

		String speakerCompany = mSpeaker.getCompany();
		boolean hasCompany = Utils.hasContent(speakerCompany);

		TextView mCompanyTitleTV = (TextView) mSpeakerDetailView.findViewById(R.id.companyTitle);
		TextView mCompanyTV = (TextView) mSpeakerDetailView.findViewById(R.id.company);
		if(hasCompany){
			mCompanyTitleTV.setVisibility(View.VISIBLE);
			mCompanyTitleTV.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			mCompanyTitleTV.setText(L.get("features//persons//persondetail//label//lbl_company"));

			mCompanyTV.setVisibility(View.VISIBLE);
			mCompanyTV.setText(speakerCompany);
			mCompanyTV.setTextColor(mGlobalPreferences.getContentTextColor());
		}else{
			mCompanyTitleTV.setVisibility(View.GONE);
			mCompanyTV.setVisibility(View.GONE);
		}

		String speakerPosition = mSpeaker.getCompanyPosition();
		boolean hasPosition = Utils.hasContent(speakerPosition);

		TextView mPositionTitleTV = (TextView) mSpeakerDetailView.findViewById(R.id.positionTitle);
		TextView mPositionTV = (TextView) mSpeakerDetailView.findViewById(R.id.position);
		if(hasPosition){
			mPositionTitleTV.setVisibility(View.VISIBLE);
			mPositionTitleTV.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			mPositionTitleTV.setText(L.get("features//persons//persondetail//label//lbl_position"));

			mPositionTV.setVisibility(View.VISIBLE);
			mPositionTV.setText(speakerPosition);
			mPositionTV.setTextColor(mGlobalPreferences.getContentTextColor());
		}else{
			mPositionTitleTV.setVisibility(View.GONE);
			mPositionTV.setVisibility(View.GONE);
		}

		String speakerCity = mSpeaker.getCity();
		boolean hasCity = Utils.hasContent(speakerCity);

		TextView mCityTitleTV = (TextView) mSpeakerDetailView.findViewById(R.id.cityTitle);
		TextView mCityTV = (TextView) mSpeakerDetailView.findViewById(R.id.city);
		if(hasCity){
			mCityTitleTV.setVisibility(View.VISIBLE);
			mCityTitleTV.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			mCityTitleTV.setText(L.get("features//persons//persondetail//label//lbl_city"));

			mCityTV.setVisibility(View.VISIBLE);
			mCityTV.setText(speakerCity);
			mCityTV.setTextColor(mGlobalPreferences.getContentTextColor());
		}else{
			mCityTitleTV.setVisibility(View.GONE);
			mCityTV.setVisibility(View.GONE);
		}

		String speakerDesc = mSpeaker.getDesc();
		boolean hasDesc = Utils.hasContent(speakerDesc);
		TextView mDescriptionTV = (TextView) mSpeakerDetailView.findViewById(R.id.description);

		if(hasDesc){
			mDescriptionTV.setVisibility(View.VISIBLE);
			mDescriptionTV.setText(Utils.prepareContent(speakerDesc));
			mDescriptionTV.setTextColor(mGlobalPreferences.getContentTextColor());
			mDescriptionTV.setLinkTextColor(mGlobalPreferences.getCorporateColor());
			// Links in the description are handled by LinkMovementToWebView, which is given this
			// fragment's manager.
			mDescriptionTV.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
		}else{
			mDescriptionTV.setVisibility(View.GONE);
		}
		
		displayEmailButton();
		fillSpeakerEvents();
	}

	private void displayEmailButton() {
		// The contact layout and its title are shown only when hasEmail is true; otherwise both
		// are set to GONE.
		final String email = mSpeaker.getEmail();
		boolean hasEmail = false;
		View lSpeakerEmailLayout = mSpeakerDetailView.findViewById(R.id.speakerContactLayout);
		TextView lContactsTitle = (TextView) mSpeakerDetailView.findViewById(R.id.contactsTitle);

		if(hasEmail){
			lSpeakerEmailLayout.setVisibility(View.VISIBLE);
			View lEmailButton = mSpeakerDetailView.findViewById(R.id.emailButton);
			lEmailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uri.fromParts builds a mailto URI from the address, so the chooser lists
					// apps that handle ACTION_SENDTO.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",email, null));
					startActivity(Intent.createChooser(emailIntent, "Mail"));
				}
			});

			TextView mMailButtonText = (TextView) mSpeakerDetailView.findViewById(R.id.emailButtonText);
			mMailButtonText.setTextColor(mGlobalPreferences.getCorporateColor());
			mMailButtonText.setText(L.get("features//persons//email//email_contact_subject"));;

			ImageView mMailIcon = (ImageView) mSpeakerDetailView.findViewById(R.id.emailButtonIcon);

			mMailIcon.getDrawable().setColorFilter(mGlobalPreferences.getCorporateColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
			
			lContactsTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			lContactsTitle.setText(L.get("features//persons//persondetail//label//lbl_contact"));
			lContactsTitle.setVisibility(View.VISIBLE);
		}else{
			lSpeakerEmailLayout.setVisibility(View.GONE);
			lContactsTitle.setVisibility(View.GONE);
		}
	}

	private void fillSpeakerEvents() {
        // Collects one EventData per visible (day, block, event) combination, so an event held in
        // several blocks can appear several times.
        List<EventData> eventsOfSpeakerList = new ArrayList<EventData>();

		// Load all events for what this Person is part of
		mSpeaker.resetEventsHaveSpeakersList();

        // resetEventsHaveSpeakersList above clears greenDao's cached to-many list, so this getter
        // queries the join rows again and picks up refreshed data.
        for (EventsHaveSpeakers currentEventsHaveSpeakerElement : mSpeaker.getEventsHaveSpeakersList()) {


            Event currentEvent = currentEventsHaveSpeakerElement.getEvent();
            currentEvent.refresh();
            // Resetting the block list makes getBlockList reload the event's blocks, not reuse an
            // earlier cached list.
            currentEvent.resetBlockList();

            for (Block currentEventBlock : currentEvent.getBlockList()) {
                Boolean userisInGroup = false;
                Boolean blockHasGroup = false;
                Day currentEventDay = currentEventBlock.getDay();

                currentEventBlock.refresh();
                currentEventDay.refresh();

                // Scans every BlocksHaveGroups row for each block. blockHasGroup records that any
                // row matches this block, and userisInGroup records that the profile belongs to at
                // least one of those groups.
                for (BlocksHaveGroups blocksHaveGroups : mDaoSession.getBlocksHaveGroupsDao().loadAll()) {
                    if (blocksHaveGroups.getBlock_id().longValue() == currentEventBlock.getId()) {
                        blockHasGroup = true;
                        if (mCurrentProfile != null) {
                            if (mUserManager.isInGroup(mCurrentProfile, blocksHaveGroups.getGroup_id())) {
                                userisInGroup = true;
                            }
                        }

                    }
                }

                // The condition reduces to: keep the block if it has no group, or if the user is
                // in one of its groups. For example, a block linked to groups 3 and 5 with the
                // user in 5 is kept; with a null profile it is dropped; a block with no rows is
                // always kept.
                if ((blockHasGroup && (userisInGroup && blockHasGroup)) || !blockHasGroup) {
                    eventsOfSpeakerList.add(new EventData(currentEventDay, currentEventBlock, currentEvent, false));
                }
            }
        }
        // Rows are ordered by start time through EventStartTimeComparator, so the display follows
        // the schedule order, not the database order.
        Collections.sort(eventsOfSpeakerList, new EventStartTimeComparator());
		
		LinearLayout eventsContainer = (LinearLayout) mSpeakerDetailView.findViewById(R.id.speakerEvents);
		// Clearing the container is needed because this method reruns on network updates;
		// otherwise rows would be appended twice.
		eventsContainer.removeAllViews();
		
		if(eventsOfSpeakerList.size() > 0){
			eventsContainer.setVisibility(View.VISIBLE);
			
			TextView eventsTitle = (TextView) mSpeakerDetailView.findViewById(R.id.eventsTitle);
			eventsTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
			eventsTitle.setText(L.get("features//persons//persondetail//label//lbl_events"));
			eventsTitle.setVisibility(View.VISIBLE);
			
		} else {
			eventsContainer.setVisibility(View.GONE);
		}

        for (int IndexForEvents = 0; IndexForEvents < eventsOfSpeakerList.size(); IndexForEvents++) {

            EventData currentEventData = eventsOfSpeakerList.get(IndexForEvents);
            final Event event = currentEventData.mEvent;
            final Block block = currentEventData.mBlock;
			Day day = currentEventData.mDay;
			
			RelativeLayout eventLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.item_speaker_event, eventsContainer, false);

			eventLayout.setBackgroundColor(mGlobalPreferences.getCorporateContrastColor());
			
			// The label is built as the formatted day, then " | ", then either a "start - end"
			// range or the from-label followed by the start time.
			String eventTime = Utils.formatScheduleDate(day.getDay_date()) + " | ";
			
			String showTo = block.getEnd();
			
			// An end value that is the literal text "null" or is empty counts as missing, so only
			// the start is shown.
			if(!showTo.equals("null") && !showTo.isEmpty()){
				eventTime += Utils.parseScheduleTime(block.getStart()) + " - " + Utils.parseScheduleTime(showTo);
			} else {
				String from = L.get("features//events//label//lbl_time_from");
				// need to treat the special case with no text around $1
				from = Format.replaceInFormat(from, "");
				// Trimming removes the spaces left around the emptied placeholder before one space
				// and the start time are appended.
				from = from.trim();
				eventTime += from + " " + Utils.parseScheduleTime(block.getStart());
			}
			
			MeaRegularTextView eventTimeTV = (MeaRegularTextView) eventLayout.findViewById(R.id.time);
			eventTimeTV.setTextColor(mGlobalPreferences.getCorporateColor());
			
			eventTimeTV.setText(eventTime);
			
			MeaRegularTextView eventNameTV = (MeaRegularTextView) eventLayout.findViewById(R.id.event);
			eventNameTV.setTextColor(mGlobalPreferences.getContentTextColor());
			eventNameTV.setText(event.getName());

            // Only events whose hasDetail equals "1" are tappable. The tap replaces mainView with
            // the event detail for this event and block, and adds it to the back stack so back
            // returns here.
            if (event.getHasDetail().equals("1")) {
                eventLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getFragmentManager().beginTransaction()
                                .replace(R.id.mainView,
                                        new EventDetailsFragment(event.getId(), block.getId()))
                                .addToBackStack("EVENT_DETAIL").commit();
                    }
                });
            } else {
                // Without a detail the arrow icon is hidden. The click listener is set but does
                // nothing.
                eventLayout.findViewById(R.id.icon).setVisibility(View.GONE);
                eventLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

			ImageView eventIconIV = (ImageView) eventLayout.findViewById(R.id.icon);
			eventIconIV.setColorFilter(mGlobalPreferences.getCorporateColor());

			// Each row draws its own top border, so rows are separated by top borders alone and
			// only the final row also needs the bottom line.
			View view = eventLayout.findViewById(R.id.topBorder);
			view.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());

			// Display the bottom border line for the last entry
			if(IndexForEvents == eventsOfSpeakerList.size() - 1){
				view = eventLayout.findViewById(R.id.bottomBorder);
				view.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
				view.setVisibility(View.VISIBLE);
			}
			
			eventsContainer.addView(eventLayout);
		}
	} 
}
