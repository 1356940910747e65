/*
 * Shows one participant's profile and offers actions on it: the header, text fields, matchmaking
 * tags, check-in state, and buttons for chat, email, lead capture and favorites. The participant
 * is loaded by id in one of three places: the id constructor, the saved arguments in onCreateView,
 * or a deep link via initDeepLinkParams. onCreateView only inflates the layout. onStart does all
 * the binding, so the whole view is filled again on every start. mIsMyself must be computed before
 * the button methods run, because each of them hides its button on the user's own profile.
 * Toggling the favorite writes the Person back through PersonDao and briefly shows a popup.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;

public class ParticipantsDetailsFragment extends MeaFragment {
    private static final String TAG = "ParticipantsDetailsFragment";
    private View mParticipantsDetailView;
    /**
     * Set only through setComingFromParticipantsListTrue. The id constructor and
     * initDeepLinkParams reset it to false. When it is true, onCreateView tells
     * ParticipantsFragment that it is being returned to from a detail view.
     */
    private boolean mComingFromParticipantsList;
    private Person mDisplayedParticipant;
    private boolean mIsMyself;
    private TextView mContactsTitle;
    /**
     * Static, so every instance shares one value: the name last passed to setName is what getName
     * returns on every instance.
     */
    private static String mName;
    /**
     * Screen density, read in onCreateView and used by addTag to turn a dp padding into pixels.
     */
    private float mDensity;
    private FlowLayout mTagLayout;
    /**
     * Every Tag ordered by id, used only to look up tag names; reloaded on every onStart.
     */
    private List<Tag> mTagList;
    /**
     * Ids of the logged-in user's search tags, stored as strings; null when logged out.
     */
    private List<String> mOwnSearchTags;
    private PersonDao mPersonDao;
    private GamificationController mGamificationController;
    /**
     * Milliseconds the favorite popup stays on screen before it is dismissed.
     */
    private static final int MAX_LIKE_POPUP_TIME = 1000;

    /**
     * Leaves mDisplayedParticipant null, so onCreateView (from arguments) or initDeepLinkParams
     * has to supply it before onStart, or the error path runs.
     */
    public ParticipantsDetailsFragment(){
    }

    /**
     * Loads the Person right away. If no row matches the id, mDisplayedParticipant stays null and
     * onStart falls through to errorHandling.
     */
    public ParticipantsDetailsFragment(String entrySelectionID) {
        mComingFromParticipantsList = false;
        mPersonDao = mDaoSession.getPersonDao();
        mDisplayedParticipant = mDaoSession.getPersonDao().load(entrySelectionID);
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView loads the member again from them.
        Bundle arguments = new Bundle();
        arguments.putString("member_id", entrySelectionID);
        setArguments(arguments);
    }

    /**
     * Must be called before the view is created, because onCreateView reads the flag only once.
     */
    public void setComingFromParticipantsListTrue() {
        mComingFromParticipantsList = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Reloads only when nothing is loaded yet, so a participant set by a constructor or deep
        // link is kept; after recreation the id comes back from the "member_id" argument.
        if (mDisplayedParticipant == null && getArguments() != null && getArguments().containsKey("member_id")) {
            mPersonDao = mDaoSession.getPersonDao();
            mDisplayedParticipant = mPersonDao.load(getArguments().getString("member_id"));
        }

        if(mComingFromParticipantsList) {
            ParticipantsFragment.setBackFromParticipantDetailsTrue();
        }

        // For example, a density of 2.0 makes the 10 dp tag padding 20 px in addTag.
        mDensity = mActivity.getResources().getDisplayMetrics().density;

        mParticipantsDetailView = inflater.inflate(R.layout.participants_detail, container, false);
        mParticipantsDetailView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mGamificationController = GamificationController.getInstance();

        return mParticipantsDetailView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // All binding depends on a loaded participant; without one only errorHandling runs before
        // super.onStart.
        if(mDisplayedParticipant != null){

            String participantName = mDisplayedParticipant.getFirstname()+" "+mDisplayedParticipant.getLastname();

            // The tracked screen name carries the participant's full name, so each member gets a
            // separate screen entry.
            mGoogleAnalytics.trackScreen("Member Detail " + participantName, mActivity.getApplicationContext());

            setTitle(participantName);
            enableMenuButton();
            enableBackButton();

            mContactsTitle = (TextView) mParticipantsDetailView.findViewById(R.id.contactsTitle);
            mContactsTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            mContactsTitle.setText(L.get("features//persons//persondetail//label//lbl_contact"));
            // Hidden by default. Only displayChatButton and displayEmailButton make it visible
            // again, so it shows only when at least one of those buttons is shown; the lead and
            // favorite buttons leave it alone.
            mContactsTitle.setVisibility(View.GONE);

            // handle image
            RoundedImageView participantIcon = (RoundedImageView) mParticipantsDetailView.findViewById(R.id.participantIcon);
            participantIcon.setBorderColor(mGlobalPreferences.getCorporateColor());

            // The letter tile is the placeholder shown until the cached thumbnail loads;
            // commitCachedImage is called after the URL is set, or with no URL at all when profile
            // pictures are off, in which case only the tile stays.
            LetterTileProvider tileProvider = new LetterTileProvider(mActivity);
            Bitmap letterTile = tileProvider.getLetterTile(mDisplayedParticipant.getFirstname(), mDisplayedParticipant.getLastname());
            participantIcon.setCachedImagePlaceholder(letterTile);

            if (mGlobalPreferences.getUserProfilePictureEnabled()) {
                participantIcon.setCachedImageUrl(mDisplayedParticipant.getThumbnailPath());
            }
            participantIcon.commitCachedImage();

            CachedImageView blurImage = (CachedImageView) mParticipantsDetailView.findViewById(R.id.blurImage);
            // A second tile with a gray background serves as the header backdrop. Brightness and a
            // blur of 25 are applied only when a full photo URL is also set.
            Bitmap letterWithBackground = tileProvider.getLetterTile(mDisplayedParticipant.getFirstname(), mDisplayedParticipant.getLastname(), Color.GRAY);
            blurImage.setCachedImagePlaceholder(letterWithBackground);
            if (mGlobalPreferences.getUserProfilePictureEnabled()) {
                blurImage.setBrightness(true);
                blurImage.setBlur(25.0f);
                blurImage.setCachedImageUrl(mDisplayedParticipant.getFotoPath());
            }
            blurImage.commitCachedImage();

            boolean titleVisibility;
            String title = mDisplayedParticipant.getTitle();
            titleVisibility = Utils.hasContent(title);


            TextView titleTv = (TextView) mParticipantsDetailView.findViewById(R.id.participantTitle);
            // The title row collapses entirely when the title has no content, and its text uses
            // the background color like the name below.
            if(titleVisibility) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
                titleTv.setTextColor(mGlobalPreferences.getBackgroundColor());
            } else {
                titleTv.setVisibility(View.GONE);
            }

            TextView nameTv = (TextView) mParticipantsDetailView.findViewById(R.id.participantName);
            nameTv.setText(participantName);
            nameTv.setTextColor(mGlobalPreferences.getBackgroundColor());


            mTagList = initTagList();
            mOwnSearchTags = initSearchedTags();

            boolean tagVisibility = false;

            // Tags appear only when matchmaking is enabled, a user is logged in and the tag list
            // exists; otherwise the tag layout keeps its layout-file visibility.
            if(mGlobalPreferences.getMatchmakingEnabled() && mSessionController.isLoggedIn() && mTagList != null)
                tagVisibility = true;

            if(tagVisibility) {
                mTagLayout = (FlowLayout) mParticipantsDetailView.findViewById(R.id.tagView);

                mTagLayout.setVisibility(View.VISIBLE);

                // -1 marks an empty slot among the three own-tag slots. Because addTag skips ids
                // already present in mTagLayout, duplicate ids across slots show once, and a
                // repeated onStart on the same view adds no second copy.
                if(mDisplayedParticipant.getOwnTag1() != -1)
                    addTag(mDisplayedParticipant.getOwnTag1());

                if(mDisplayedParticipant.getOwnTag2() != -1)
                    addTag(mDisplayedParticipant.getOwnTag2());

                if(mDisplayedParticipant.getOwnTag3() != -1)
                    addTag(mDisplayedParticipant.getOwnTag3());
            }

            // Load company string
            if(mGlobalPreferences.getUserProfileCompanyEnabled()) {
                fillText(
                        R.id.participantCompany,
                        mDisplayedParticipant.getCompany(),
                        R.id.companyTitle,
                        L.get("features//persons//persondetail//label//lbl_company")
                );
            }

            fillText(
                    R.id.participantCompanyPosition,
                    mDisplayedParticipant.getCompanyPosition(),
                    R.id.positionTitle,
                    L.get("features//persons//persondetail//label//lbl_position")
            );

            // Load city string
            fillText(
                    R.id.city,
                    mDisplayedParticipant.getCity(),
                    R.id.cityTitle,
                    L.get("features//persons//persondetail//label//lbl_city")
            );

            // Load description
            fillDescription(mDisplayedParticipant.getDesc());

            // Reads the check-in state and shows or hides the location row.
            fillLocation();

            // Has to run before the display*Button calls below, because they all read mIsMyself to
            // hide actions on the user's own profile.
            mIsMyself = checkMyself();

            displayChatButton();
            displayEmailButton();
            displayLeadButton();

            displayFavButton();

        } else {
            // Reached when neither a constructor, the arguments nor a deep link produced a Person.
            errorHandling();
        }

        super.onStart();
    }

    @Override
    public boolean initDeepLinkParams(String deepLinkExtras) {
        // The id is the second path segment. For example, "members/42" splits into
        // ["members","42"] and loads id "42", and later segments are ignored. A single segment
        // such as "42" gives length 1 and returns false without loading.
        String[] deepLinkData = deepLinkExtras.split("/");
        boolean dataFilledCorrectly = false;
        if(deepLinkData.length > 1){
            mComingFromParticipantsList = false;
            mPersonDao = mDaoSession.getPersonDao();
            // Returns true even when no Person matches; onStart then takes the error path.
            mDisplayedParticipant = mDaoSession.getPersonDao().load(deepLinkData[1]);

            // a missing participant is handled in onStart
            dataFilledCorrectly = true;
        }
        return dataFilledCorrectly;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    protected void handleBackButton() {
        // With an empty back stack, for example when opened straight from a deep link, back goes
        // to a fresh participant list instead of leaving the screen.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            mViewController.changeFragment(new ParticipantsFragment(), false);
        } else {
            super.handleBackButton();
        }
    }

    /**
     * The description and its label are shown or hidden together. The text passes through
     * Utils.prepareContent, takes the corporate color for links, and routes link taps through
     * LinkMovementToWebView using this fragment's FragmentManager.
     */
    private void fillDescription(String description) {
        TextView descriptionTitle = (TextView) mParticipantsDetailView.findViewById(R.id.descriptionTitle);
        TextView descriptionTv = (TextView) mParticipantsDetailView.findViewById(R.id.description);

        if (Utils.hasContent(description)) {
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(Utils.prepareContent(description));
            descriptionTv.setTextColor(mGlobalPreferences.getContentTextColor());
            descriptionTv.setLinkTextColor(mGlobalPreferences.getCorporateColor());
            descriptionTv.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));

            descriptionTitle.setVisibility(View.VISIBLE);
            descriptionTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            descriptionTitle.setText(L.get("features//persons//persondetail//label//lbl_description"));
        } else {
            descriptionTv.setVisibility(View.GONE);
            descriptionTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a value view and its label as a pair: both become visible with the value and label
     * text, or both are hidden, so a label never stands without a value.
     */
    private void fillText(int textID, String text, int titleID, String titleText) {
        TextView textTv = (TextView) mParticipantsDetailView.findViewById(textID);
        TextView titleTv = (TextView) mParticipantsDetailView.findViewById(titleID);
        if (Utils.hasContent(text)) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setTextColor(mGlobalPreferences.getContentTextColor());
            textTv.setText(text);

            titleTv.setVisibility(View.VISIBLE);
            titleTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            titleTv.setText(titleText);
        } else {
            textTv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    private void fillLocation() {
            ImageView imageView = (ImageView) mParticipantsDetailView.findViewById(R.id.locationIcon);
            TextView titleTV = (TextView) mParticipantsDetailView.findViewById(R.id.inLocationTitle);
            TextView textTV = (TextView) mParticipantsDetailView.findViewById(R.id.inLocationText);

        // A check-in value of "0" means not checked in; any other value shows the text, label and
        // icon of the in-location row together.
        if (!mDisplayedParticipant.getCheckin().equals("0")) {
            textTV.setVisibility(View.VISIBLE);
            textTV.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            textTV.setText(L.get("features//persons//persondetail//label//lbl_checkin"));

            titleTV.setVisibility(View.VISIBLE);
            titleTV.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            titleTV.setText(L.get("features//persons//persondetail//label//lbl_inlocation"));


            imageView.setVisibility(View.VISIBLE);
            // MULTIPLY tints the icon's drawable with the lighter content color.
            imageView.getDrawable().setColorFilter(mGlobalPreferences.getLighterContentTextColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            textTV.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Lead capture needs a logged-in user viewing someone else's profile; the click opens
     * LeadSurveyFragment for this participant.
     */
    private void displayLeadButton() {
        LinearLayout button = (LinearLayout) mParticipantsDetailView.findViewById(R.id.leadButton);

        // lead capturing is only offered to members of user group 1
       boolean buttonVisibility = mSessionController.isLoggedIn() && !mIsMyself &&
               MeaUserManager.getInstance().isInGroup(mSessionController.getLoginData().getProfile(), Long.parseLong("1"));

        if(buttonVisibility) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToLeadSurvey();
                }
            });
            MeaRegularTextView text = (MeaRegularTextView) mParticipantsDetailView.findViewById(R.id.leadText);
            text.setTextColor(mGlobalPreferences.getCorporateColor());
            text.setText(L.get("features//persons//persondetail//button//btn_capture_lead"));
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void displayEmailButton() {
        View button = mParticipantsDetailView.findViewById(R.id.emailButton);

        // All four conditions must hold: the email preference is on, a user is logged in, the
        // profile is not the user's own, and the participant's email flag equals the
        // emailActiveTag string resource exactly.
        boolean emailVisibility = mGlobalPreferences.getUserProfileEmailEnabled() && mSessionController.isLoggedIn() &&
                !mIsMyself && mDisplayedParticipant.getEmailAllowed().contentEquals(getString(R.string.emailActiveTag));

        if(emailVisibility) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uri.fromParts builds a mailto URI with the address as its scheme-specific
                    // part; the chooser lets the user pick the mail app, and the subject comes
                    // from the localized strings.
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mDisplayedParticipant.getEmail(), null));
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get("features//persons//email//email_contact_subject"));
                    startActivity(Intent.createChooser(mailIntent, "Mail"));
                }
            });
            TextView text = (TextView) mParticipantsDetailView.findViewById(R.id.emailButtonText);
            text.setTextColor(mGlobalPreferences.getCorporateColor());
            text.setText(L.get("features//persons//persondetail//button//btn_write_mail"));
            ImageView image = (ImageView) mParticipantsDetailView.findViewById(R.id.emailButtonIcon);
            image.getDrawable().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.MULTIPLY);
            mContactsTitle.setVisibility(View.VISIBLE);

        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void displayChatButton() {
        // Stays null when there is no login data or profile, which makes chatButtonVisible false
        // before getChat is reached.
        Profile loggedInProfile = null;
        if(mSessionController.getLoginData() != null && mSessionController.getLoginData().getProfile() != null){
            loggedInProfile = mSessionController.getLoginData().getProfile();
        }

        View button = mParticipantsDetailView.findViewById(R.id.chatButton);
        // Both sides must allow chat: the displayed participant's flag must equal the yesTag
        // resource string, and the viewer's profile flag must equal the literal "yes".
        boolean chatButtonVisible = mDisplayedParticipant.getChatAllowed().equals(getString(R.string.yesTag)) &&
                            mGlobalPreferences.getChatEnabled() &&
                            mSessionController.isLoggedIn() &&
                            !mIsMyself &&
                            loggedInProfile != null &&
                            loggedInProfile.getChat().equals("yes");

        if(chatButtonVisible){
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                    chatDetailFragment.setReceiverID(mDisplayedParticipant.getID());
                    chatDetailFragment.setReceiverName(mDisplayedParticipant.getFirstname() + " " + mDisplayedParticipant.getLastname());

                    // Replaces the main view and adds the transaction to the back stack, so back
                    // returns to this detail screen.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.mainView, chatDetailFragment)
                            .addToBackStack("chat overview")
                            .commit();
                }
            });

            TextView text = (TextView) mParticipantsDetailView.findViewById(R.id.chatButtonText);
            text.setTextColor(mGlobalPreferences.getCorporateColor());
            text.setText(L.get("features//persons//persondetail//button//btn_start_chat"));
            ImageView image = (ImageView) mParticipantsDetailView.findViewById(R.id.chatButtonIcon);
            image.getDrawable().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.MULTIPLY);
            mContactsTitle.setVisibility(View.VISIBLE);

        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The initial icon and label come from the stored favorite flag; the text color and icon tint
     * are set even when the button is then hidden.
     */
    private void displayFavButton() {
        View button = mParticipantsDetailView.findViewById(R.id.favButton);
        final ImageView image = (ImageView) mParticipantsDetailView.findViewById(R.id.favButtonIcon);
        final TextView text = (TextView) mParticipantsDetailView.findViewById(R.id.favText);
        text.setTextColor(mGlobalPreferences.getCorporateColor());
        image.setColorFilter(mGlobalPreferences.getCorporateColor());

        boolean buttonVisible = mGlobalPreferences.isMemberFavEnabled() && !mIsMyself;

        if(buttonVisible) {
            button.setVisibility(View.VISIBLE);
            boolean isFav = mDisplayedParticipant.getFavorite();
            if(isFav){
                image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_filled));
                text.setText(L.get("features//persons//persondetail//button//btn_rmv_fav"));
            } else {
                image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_outline));
                text.setText(L.get("features//persons//persondetail//button//btn_add_fav"));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the flag from the entity instead of using the value captured above,
                    // so repeated taps keep toggling correctly.
                    boolean isFav = mDisplayedParticipant.getFavorite();
                    if(isFav){
                        mDisplayedParticipant.setFavorite(false);
                        // Writes the changed flag to the database right away, so the participant
                        // list sees the same state.
                        mPersonDao.update(mDisplayedParticipant);
                        image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_outline));
                        text.setText(L.get("features//persons//persondetail//button//btn_add_fav"));
                    } else {
                        // Counted only when adding a favorite, so add, remove, add counts twice;
                        // removing never decreases the counter.
                        mGamificationController.increaseFavCounter();
                        mDisplayedParticipant.setFavorite(true);
                        mPersonDao.update(mDisplayedParticipant);
                        image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_filled));
                        text.setText(L.get("features//persons//persondetail//button//btn_rmv_fav"));

                        // The popup confirms only additions, never removals.
                        showPopup();
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the participant id with the logged-in profile's member id; always false when logged
     * out.
     */
    private boolean checkMyself() {
        boolean ret = false;
        if(mSessionController.isLoggedIn()){
            if(mDisplayedParticipant.getID().equals(mSessionController.getLoginData().getProfile().getMemberId())){
                ret = true;
            }
        }
        return ret;
    }

    private void addTag(int tagID) {
        // Each chip's view id is set to its tag id, which is how this lookup finds chips already
        // added.
        if(mTagLayout.findViewById(tagID) == null) {
            // The int cast truncates; for example, a density of 1.5 gives 15 px and 1.33 gives 13
            // px.
            int padding = (int) (10 * mDensity);
            LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            TextView tagTv = new TextView(mActivity);
            tagTv.setLayoutParams(layoutParameters);
            tagTv.setPadding(padding, 0, padding, 0);
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.participantDetailTagTextSize));

            tagTv.setText(getTagName(tagID));
            tagTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tagTv.setSingleLine(true);
            tagTv.setEllipsize(TextUtils.TruncateAt.END);
            tagTv.setTextColor(Color.WHITE);
            tagTv.setBackgroundResource(R.drawable.tag_background);
            tagTv.setId(tagID);
            // The cast requires tag_background to inflate as a GradientDrawable, because setColor
            // below recolors the chip's fill.
            GradientDrawable drawable = (GradientDrawable) tagTv.getBackground();


            // Tags the viewer also searches for are inverted to black text on a white fill; the
            // rest keep white text on a transparent fill.
            if (isTagSearchedFor(tagID)) {
                tagTv.setTextColor(Color.BLACK);
                drawable.setColor(Color.WHITE);
            } else {
                drawable.setColor(Color.TRANSPARENT);
            }

            mTagLayout.addView(tagTv);
        }
    }

    /**
     * A linear scan over mTagList; when no tag has the id, it returns an empty string and the chip
     * shows no text.
     */
    private String getTagName(int tagID) {
        String ret = "";
        for (Tag tag : mTagList) {
            if (tag.getId() == tagID) {
                ret = tag.getName();
                break;
            }
        }
        return ret;
    }

    private boolean isTagSearchedFor(int tagID) {
        // Search tags are stored as strings, so the id is compared as text; for example, 7 matches
        // "7" but not "07".
        return mOwnSearchTags != null && mOwnSearchTags.contains(Integer.toString(tagID));
    }

    private List<Tag> initTagList() {
        // Ascending id order; getTagName scans this list until the first match.
        return mDaoSession.getTagDao().queryBuilder().orderAsc(TagDao.Properties.Id).list();
    }

    private List<String> initSearchedTags() {
        List<String> tagList = null;
        // Null when logged out; isTagSearchedFor treats null as no searched tags.
        if (mSessionController.isLoggedIn()) {
            tagList = mSessionController.getLoginData().getProfile().getSearchTags();
        }
        return tagList;
    }

    private void showPopup() {
        // A dialog with no title, a transparent window background and no dimming, so only the icon
        // and label float over the screen.
        final Dialog popupDialog = new Dialog(mActivity);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popupContentView = mActivity.getLayoutInflater().inflate(R.layout.participant_popup_fav, null);

        MeaLightTextView like = (MeaLightTextView) popupContentView.findViewById(R.id.favTvPopup);
        like.setText(L.get("features//persons//persondetail//label//lbl_favorite"));
        like.setTextColor(Color.WHITE);

        ImageView likeIcon = (ImageView) popupContentView.findViewById(R.id.favIconPopup);
        likeIcon.setColorFilter(Color.WHITE);

        popupDialog.setContentView(popupContentView);
        Window windowOfDialog = popupDialog.getWindow();
        windowOfDialog.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams windowLayoutParameters = windowOfDialog.getAttributes();
        // A dim amount of 0 keeps the screen behind the popup at full brightness.
        windowLayoutParameters.dimAmount = 0.0f;
        popupDialog.show();

        // The Handler posts to the looper of the thread that calls showPopup, which is where the
        // favorite click runs, and dismisses the dialog after MAX_LIKE_POPUP_TIME.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupDialog.dismiss();
            }
        }, MAX_LIKE_POPUP_TIME);
    }

    private void goToLeadSurvey() {
        // Hands the Person entity itself to LeadSurveyFragment and names the back-stack entry
        // after its class, so back returns here.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainView, new LeadSurveyFragment(mDisplayedParticipant))
                .addToBackStack(LeadSurveyFragment.class.getName())
                .commit();
    }
}
