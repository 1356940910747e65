/*
 * Runs a first-login setup wizard that walks the member through a sequence of pages, collects the
 * answers into one Profile and sends it to the server. initPageFlow builds the ordered page list
 * from global preferences, switchPage shows the matching layout, and each page method rebinds the
 * single shared Next button, which either advances through showNextPage or does nothing while the
 * page's input is invalid. Password, own and searched tags, an optional photo and the chat and
 * email flags accumulate in mUserProfile until finish posts them with SetupRequest. The request's
 * callback logs in and opens the start page, or opens the login page instead. If the view is
 * destroyed before finish has run, the session is logged out.
 */
package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.model.entity.tag.Tag;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.network.request.SetupRequest;
import net.caldetra.mea.network.request.TagsRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.GalleryAccess;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;

import org.apache.commons.codec.binary.Base64;

/**
 * Implements BackButtonListener so the activity can route back presses here while a page other
 * than the first is showing; switchPage registers and removes it.
 */
public class SetupFragment extends MeaFragment implements BackButtonListener {
    private static final String TAG = "SetupFragment";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a finished crop.
     */
    private static final int IMAGE_PICKER_SELECT = 1;
    private static final int CROP_IMAGE = 2;
    /**
     * Exactly this many tags must be checked before Next is active, and a checkbox listener
     * unchecks any box that would exceed it.
     */
    private static final int MAX_SELECTED_TAG_COUNT = 3;
    /**
     * Photo chosen on the pictures page; postSettings turns it into a Base64 PNG for the profile,
     * and onDestroyView recycles it. Null means no new photo.
     */
    private Bitmap mBitImage = null;
    /**
     * Static, so getName and setName share one value across every SetupFragment instance.
     */
    private static String mName;

    private MeaRegularTextView mNextButton;
    private LinearLayout mIntroLayout;
    private LinearLayout mPasswordLayout;
    private MeaCondensedLightEditText mPassword;
    private MeaCondensedLightEditText mPasswordRepeat;
    private LinearLayout mTagsLayout;
    private FlowLayout mTagsCheckBoxes;
    private List<Tag> mLoadedTags;
    private ScrollView mContentScrollView;
    private LinearLayout mImageLayout;
    private RoundedImageView mUserIcon;
    private LinearLayout mSettingsLayout;
    /**
     * Set only by finish(); onDestroyView logs out when it is still false.
     */
    private boolean mSetupComplete;
    /**
     * One watcher is attached to both password fields so that an edit in either one rechecks the
     * pair; it is removed once Next accepts the password.
     */
    private TextWatcher mPasswordEditListener;

    /**
     * Ordered pages for this run; navigation moves by the index of mCurrentPage in this list, so
     * the order here is the order the member sees.
     */
    private final List<PageType> mUsedPages = new ArrayList<>();
    private PageType mCurrentPage;
    /**
     * Collects every answer from the wizard and is the object sent by SetupRequest.
     */
    private final Profile mUserProfile = new Profile();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.setup_fragment, container,
                false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mNextButton = (MeaRegularTextView) layout.findViewById(R.id.nextButton);
        // Tints the Next background with the corporate colour; the pages later switch its alpha
        // between 255 (active) and 125 (inactive) to show whether a click will do anything.
        mNextButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        mNextButton.setTextColor(mGlobalPreferences.getBackgroundColor());

        mIntroLayout = ((LinearLayout) layout
                .findViewById(R.id.setupIntro));

        mPasswordLayout = ((LinearLayout) layout
                .findViewById(R.id.setupPassword));

        mTagsLayout = ((LinearLayout) layout
                .findViewById(R.id.tags));

        mImageLayout = ((LinearLayout) layout
                .findViewById(R.id.imageContent));

        mSettingsLayout = ((LinearLayout) layout
                .findViewById(R.id.settings));
        mContentScrollView = ((ScrollView) layout.findViewById(R.id.setupScrollView));

        mPassword = ((MeaCondensedLightEditText)mPasswordLayout.findViewById(R.id.passwordInput));
        mPasswordRepeat = ((MeaCondensedLightEditText)mPasswordLayout.findViewById(R.id.repeatPasswordInput));

        mTagsCheckBoxes = ((FlowLayout)mTagsLayout.findViewById(R.id.checkBoxes));

        mUserIcon = ((RoundedImageView)mImageLayout.findViewById(R.id.userIcon));

        ((CheckBox)mSettingsLayout.findViewById(R.id.chatCheckbox)).setChecked(true);

        // Must run before onStart, because onStart passes mCurrentPage, which this sets, to
        // switchPage.
        initPageFlow();

        try {
            // get() blocks the UI thread until the tag request finishes. If it throws, mLoadedTags
            // is set to an empty list, so fillTagBoxes() has nothing to sort.
            mLoadedTags = new TagsRequest().execute().get();
        } catch (Exception e){
            e.printStackTrace();
            mLoadedTags = new ArrayList<>();
        }

        return layout;
    }

    @Override
    public void onStart(){
        // Each time the fragment starts, it reports the setup screen to analytics and hides the
        // menu and back controls, then redraws the current page.
        mGoogleAnalytics.trackScreen("Setup", mActivity.getApplicationContext());

        disableMenuButton();
        disableBackButton();

        // Shows whichever page mCurrentPage records, so on a restart the member returns to the
        // same step; switchPage turns back navigation on again when that page is not the first.
        switchPage(mCurrentPage);

        super.onStart();
    }

    @Override
    public void onDestroyView(){
        // Unregisters the back listener so the activity stops calling showPreviousPage on a
        // fragment whose views are gone.
        mActivity.removeBackButtonListener(this);

        Utils.recycleBitmap(mBitImage);
        // Leaving setup without finishing logs the session out, so a half-configured member is not
        // left logged in.
        if (!mSetupComplete){
            mSessionController.logout();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop returns early and leaves mBitImage and the icon as they were.
        if (resultCode != Activity.RESULT_OK)
            return;

        Uri uriImage;
        GalleryAccess galleryAccess;

        switch (requestCode) {
            case (IMAGE_PICKER_SELECT):
                try {
                    // Cleared first so that an exception, or a crop that is still pending, leaves
                    // no stale photo to upload.
                    mBitImage = null;

                    galleryAccess = new GalleryAccess(mActivity);
                    uriImage = galleryAccess.getUriImage(data);

                    // From KitKat on, the picked URI is resolved through Utils.realFile to a file
                    // path and rebuilt as a file URI before cropping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        String realFile = Utils.realFile(uriImage);
                        uriImage = Uri.fromFile(new File(realFile));
                    }

                    if (uriImage == null){
                        Log.e(TAG, "*** Error: Can Not Open Image Path ***");
                        break;
                    }

                    // When doCrop returns true, the image arrives later as a CROP_IMAGE result;
                    // when it returns false, the bitmap is loaded straight from the picker's
                    // intent and shown uncropped.
                    if (!Utils.doCrop(this, uriImage, "/mea_temporary_cropped_member_photo.png",
                            CROP_IMAGE)) {
                        mBitImage = galleryAccess.loadBitmap(data, -1);
                        mUserIcon.setImageBitmap(mBitImage);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "*** Error During Image Loading ***");
                    e.printStackTrace();
                    mBitImage = null;
                }
                break;
            case (CROP_IMAGE):

                try {
                    mBitImage = null;
                    // Reads the file name that was passed to doCrop, relative to the external
                    // storage root; if the file does not exist, mBitImage stays null and the icon
                    // keeps its previous image.
                    File fileImage = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/mea_temporary_cropped_member_photo.png");

                    if (fileImage.exists()){
                        mBitImage = BitmapFactory
                                .decodeFile(fileImage.getAbsolutePath());
                        mUserIcon.setImageBitmap(mBitImage);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "*** Error During Image Loading ***");
                    e.printStackTrace();
                    mBitImage = null;
                }
                break;
        }
    }

    @Override
    public void backButtonPressed(){
        // The activity's back listener and the fragment's own back handling both step back one
        // page; on the first page showPreviousPage does nothing.
        showPreviousPage();
    }


    @Override
    protected void handleBackButton(){
        showPreviousPage();
    }


    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name){
        mName = name;
    }

    private void initPageFlow(){
        // Cleared so that rebuilding the view does not append a second copy of the pages.
        mUsedPages.clear();
        /*
        Show intro if enabled
         */
        if (mGlobalPreferences.getSetupInfoTextEnabled()){
            // Pages are added in a fixed order: intro, password, both tag pages, picture,
            // settings. For example, with only the password page and chat enabled, the flow is
            // [PASSWORD, SETTINGS].
            mUsedPages.add(PageType.INTRO);
        }
        /*
        Show password unless skipping the password is enabled
         */
        if (!mGlobalPreferences.getSkipPasswordEnabled()){
            mUsedPages.add(PageType.PASSWORD);
        }

        /*
        Show both tags pages if matchmaking is enabled
         */
        if (mGlobalPreferences.getMatchmakingEnabled()){
            mUsedPages.add(PageType.MY_TAGS);
            mUsedPages.add(PageType.SEARCHED_TAGS);
        }

        /*
        Show picture page if it is enabled
         */
        if (mGlobalPreferences.getUserProfilePictureEnabled()){
            mUsedPages.add(PageType.PICTURES);
        }
        /*
        Show settings page if chat or email options are available
         */
        if (mGlobalPreferences.getChatEnabled() || mGlobalPreferences.getUserProfileEmailEnabled()){
            mUsedPages.add(PageType.SETTINGS);
        }
        /*
        No page here, just do the login
         */
        if (mUsedPages.isEmpty()){
            // With no configured page, LOGIN is the only entry; switchPage then logs out and opens
            // the login fragment straight away.
            mUsedPages.add(PageType.LOGIN);
        }

        // The wizard starts at the first configured page; SETTINGS, when present, is always last,
        // which showSettings relies on.
        mCurrentPage = mUsedPages.get(0);
    }


    private void switchPage(PageType page){
        // The first page has no back navigation, so its button is hidden and the listener removed;
        // any later page enables both.
        if (page == mUsedPages.get(0)){
            disableBackButton();
            mActivity.removeBackButtonListener(this);
        } else {
            enableBackButton();
            mActivity.setBackButtonListener(this);
        }

        // switchPage does not set mCurrentPage itself; each show method does, except LOGIN, which
        // already holds that value from initPageFlow.
        showVisibleLayout(page);
        updateNextButtonLabel(page);

        switch (page){
            case LOGIN:
                goToLoginPage();
                break;
            case INTRO:
                showIntro();
                break;
            case PASSWORD:
                showPassword();
                break;
            case MY_TAGS:
                showMyTags();
                break;
            case SEARCHED_TAGS:
                showSearchedTags();
                break;
            case PICTURES:
                showProfilePicture();
                break;
            case SETTINGS:
                showSettings();
                break;
        }
    }


    private void finish(){
        // Set before the request so that when the callback replaces this fragment, onDestroyView
        // sees a completed setup and does not log out.
        mSetupComplete = true;
        if (!mGlobalPreferences.getSkipPasswordEnabled()){
            // The password is stored in the current user's preferences only when the password page
            // was part of the flow.
            MeaUserManager.getInstance().getCurrentUserPreferences().setUserPassword(mUserProfile.getPassword());
        }
        // The request runs asynchronously; its callback opens the next page.
        postSettings();
    }



    private void postSettings(){

        // PNG is lossless, so the quality value 100 is ignored; the bytes are Base64-encoded into
        // the photo field, and the field is set to null when no photo was picked.
        if (mBitImage != null){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            mBitImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            mUserProfile.setPhoto(new String(Base64.encodeBase64(byteArray)));
        } else {
            mUserProfile.setPhoto(null);
        }

        SetupRequest sr = new SetupRequest();

        sr.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                try {
                    // The start page opens once the server has taken the profile. Without it,
                    // login has logged the member out, so the login page opens.
                    if (SessionController.getInstance().login(sr.get())) {
                        goToStartPageFragment();
                    } else {
                        goToLoginPage();
                    }
                } catch (Exception e){
                    // A failure is only logged, so the member stays on the setup screen with the
                    // Next button in its last state.
                    Log.e(TAG, "Can not save user settings: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Sends the profile with everything collected so far; all page answers must be stored in
        // mUserProfile before this point.
        sr.execute(mUserProfile);
    }


    private void showVisibleLayout(PageType page){
        /*
        Turn everything off
         */
        mIntroLayout.setVisibility(LinearLayout.GONE);
        // Every layout is hidden first, so exactly one layout is visible afterwards, or none for
        // LOGIN. Both tag pages share mTagsLayout.
        mPasswordLayout.setVisibility(LinearLayout.GONE);
        mTagsLayout.setVisibility(LinearLayout.GONE);
        mImageLayout.setVisibility(LinearLayout.GONE);
        mSettingsLayout.setVisibility(LinearLayout.GONE);

        /*
        Turn on selected layout
         */
        switch(page){
            case INTRO:
                mIntroLayout.setVisibility(LinearLayout.VISIBLE);
                break;
            case PASSWORD:
                mPasswordLayout.setVisibility(LinearLayout.VISIBLE);
                break;
            case MY_TAGS:
                mTagsLayout.setVisibility(LinearLayout.VISIBLE);
                break;
            case SEARCHED_TAGS:
                mTagsLayout.setVisibility(LinearLayout.VISIBLE);
                break;
            case PICTURES:
                mImageLayout.setVisibility(LinearLayout.VISIBLE);
                break;
            case SETTINGS:
                mSettingsLayout.setVisibility(LinearLayout.VISIBLE);
                break;
        }
    }

    private void showNextPage(){
        // The index one past the current page, or finish() when there is none; for [PASSWORD,
        // SETTINGS] at SETTINGS the index is 2, which is not below the size 2, so setup finishes.
        int indexOfNextPage = mUsedPages.indexOf(mCurrentPage) + 1;

        if (indexOfNextPage < mUsedPages.size()){
            switchPage(mUsedPages.get(indexOfNextPage));
        } else {
            finish();
        }
    }

    private void showPreviousPage(){
        // On the first page this gives -1 and nothing changes.
        int indexOfLastPage = mUsedPages.indexOf(mCurrentPage) - 1;

        if (indexOfLastPage >= 0){
            switchPage(mUsedPages.get(indexOfLastPage));
        }
    }

    private void showIntro(){
        mCurrentPage = PageType.INTRO;
        setTitle(L.get(
                "features//setup//navigation//info//nav_item_title"));
        // The intro has no input to check, so Next is active at once.
        mNextButton.getBackground().setAlpha(255);
        mNextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });

        MeaLightTextView setupInfoText = ((MeaLightTextView) mIntroLayout
                .findViewById(R.id.setupInfoText));
        setupInfoText.setTextColor(mGlobalPreferences.getContentTextColor());
        setupInfoText.setText(Utils.prepareContent(mGlobalPreferences.getSetupInfotext()));
    }

    private void showPassword() {
        mCurrentPage = PageType.PASSWORD;
        setTitle(L.get(
                "features//setup//navigation//password//nav_item_title"));

        MeaRegularTextView passwordHeader = (MeaRegularTextView) mPasswordLayout
                .findViewById(R.id.passwordHeader);
        passwordHeader.setTextColor(mGlobalPreferences.getContentTextColor());
        passwordHeader.setText(L.get(
                "features//setup//label//lbl_password_info"));

        /*
        check password
         */
        mPasswordEditListener = new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of either field, so the Next button's state and click
                // action always match the current pair of inputs.
                checkPassword();
            }
        };

        mPassword.setHint(L.get("features//setup//label//lbl_placeholder_password"));
        mPassword.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters in both fields.
        mPassword.setTransformationMethod(new PasswordTransformationMethod());
        mPassword.addTextChangedListener(mPasswordEditListener);

        mPasswordRepeat.setHint(L.get("features//setup//label//lbl_placeholder_password_repeat"));
        mPasswordRepeat.setTypeface(Typeface.DEFAULT);
        mPasswordRepeat.setTransformationMethod(new PasswordTransformationMethod());
        mPasswordRepeat.addTextChangedListener(mPasswordEditListener);

        // Checks once straight away so the button reflects any text already in the fields, for
        // example when the member comes back to this page.
        checkPassword();
    }

    private void showMyTags() {
        mCurrentPage = PageType.MY_TAGS;
        setTitle(L.get(
                "features//setup//navigation//matchmaking//nav_item_title"));

        // Both tag pages share one layout and scroll view, so the view scrolls back to the top on
        // each switch.
        mContentScrollView.scrollTo(0,0);

        TextView headerText = (TextView)mTagsLayout.findViewById(R.id.title);
        headerText.setTextColor(mGlobalPreferences.getContentTextColor());
        headerText.setText(L.get("features//setup//label//lbl_own_tags"));

        // Prechecks the tags saved earlier, so stepping back to this page restores the selection.
        fillTagBoxes(mUserProfile.getHasTags());
        // Sets the final button state after prechecking; the listener calls made during
        // fillTagBoxes can see an incomplete count.
        checkTags();
    }

    private void showSearchedTags() {
        mCurrentPage = PageType.SEARCHED_TAGS;
        setTitle(L.get(
                "features//setup//navigation//matchmaking//nav_item_title"));

        mContentScrollView.scrollTo(0, 0);


        TextView headerText = (TextView)mTagsLayout.findViewById(R.id.title);
        headerText.setTextColor(mGlobalPreferences.getContentTextColor());
        headerText.setText(L.get("features//setup//label//lbl_search_tags"));

        // Restores the searched tags saved earlier, using the same FlowLayout that the own-tags
        // page rebuilt.
        fillTagBoxes(mUserProfile.getSearchTags());
        checkTags();
    }

    private void showProfilePicture() {
        mCurrentPage = PageType.PICTURES;
        setTitle(L
                .get("features//setup//navigation//profilepicture//nav_item_title"));

        // The photo is optional, so Next is active whether or not one was chosen.
        mNextButton.getBackground().setAlpha(255);
        mNextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });

        MeaRegularTextView pictureHeader = (MeaRegularTextView) mImageLayout
                .findViewById(R.id.profilImageHeader);
        pictureHeader.setTextColor(mGlobalPreferences.getContentTextColor());
        pictureHeader.setText(L.get("features//setup//label//lbl_picture_info"));

        MeaRegularTextView editButton = (MeaRegularTextView)mImageLayout.findViewById(R.id.editImageText);
        editButton.setTextColor(mGlobalPreferences.getCorporateColor());
        editButton.setText(L.get("generalui//button//btn_edit"));

        Profile currentProfile = mSessionController.getLoginData().getProfile();

        mUserIcon.setBorderColor(mGlobalPreferences.getCorporateColor());

        // A photo picked earlier in this session is shown again; otherwise the icon shows a letter
        // tile made from the name, used as the placeholder while the existing profile photo URL
        // loads.
        if (mBitImage != null){
            mUserIcon.setImageBitmap(mBitImage);
        } else {
            Bitmap letterTile = new LetterTileProvider(mActivity).getLetterTile(currentProfile.getFirstName(), currentProfile.getLastName());
            mUserIcon.setCachedImagePlaceholder(letterTile);
            mUserIcon.setCachedImageUrl(currentProfile.getPhoto());
            mUserIcon.commitCachedImage();
        }

        View imageContent = mImageLayout.findViewById(R.id.imageWrapper);

        imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below KitKat the media store picker is used; newer versions use the document
                // picker restricted to openable images. Both report back under
                // IMAGE_PICKER_SELECT.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, IMAGE_PICKER_SELECT);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, IMAGE_PICKER_SELECT);
                }
            }
        });
    }

    private void showSettings() {
        mCurrentPage = PageType.SETTINGS;
        mNextButton.getBackground().setAlpha(255);
        // Settings is always the last page when present, so Next stores the checkbox flags and
        // calls finish directly instead of going through showNextPage.
        mNextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveCheckBoxFlags();
                finish();
            }
        });

        MeaRegularTextView settingsHeader = (MeaRegularTextView) mSettingsLayout
                .findViewById(R.id.settingsNote);
        settingsHeader.setTextColor(mGlobalPreferences.getContentTextColor());
        settingsHeader.setText(L.get("features//setup//label//lbl_settings_info"));

        TextView chatTitle = (TextView) mSettingsLayout
                .findViewById(R.id.chatTitle);
        chatTitle.setTextColor(mGlobalPreferences.getContentTextColor());
        chatTitle.setText(L.get("features//setup//label//lbl_chat_activ"));

        TextView emailTitle = (TextView) mSettingsLayout
                .findViewById(R.id.emailTitle);
        emailTitle.setTextColor(mGlobalPreferences.getContentTextColor());
        emailTitle.setText(L.get("features//setup//label//lbl_email_public"));

        setTitle(L
                .get("features//setup//navigation//settings//nav_item_title"));

        /*
        Check existence of chat and email settings
         */
        boolean chatEnabled = mGlobalPreferences.getChatEnabled();
        boolean emailEnabled = mGlobalPreferences.getUserProfileEmailEnabled();

        // Rows for features that are turned off are hidden. The email row's top border is hidden
        // only when both rows show, so an email row shown alone keeps its top border.
        if (!chatEnabled){
            mSettingsLayout.findViewById(R.id.chatLayout).setVisibility(LinearLayout.GONE);
        }
        if (!emailEnabled){
            mSettingsLayout.findViewById(R.id.emailLayout).setVisibility(LinearLayout.GONE);
        }
        if (chatEnabled && emailEnabled){
            mSettingsLayout.findViewById(R.id.emailTopBorder).setVisibility(LinearLayout.GONE);
        }

        /*
        Checkbox styles
        */
        setupSettingsCheckBox((CheckBox) mSettingsLayout.findViewById(R.id.chatCheckbox));
        // Both checkboxes are drawn with the corporate colour, using a compound drawable.
        setupSettingsCheckBox((CheckBox) mSettingsLayout.findViewById(R.id.emailCheckbox));

        /*
        Border Colors
         */
        setupSettingsBorderColor(R.id.chatTopBorder);
        setupSettingsBorderColor(R.id.chatBottomBorder);
        setupSettingsBorderColor(R.id.emailTopBorder);
        setupSettingsBorderColor(R.id.emailBottomBorder);
    }


    private void checkPassword(){
        // Both values are trimmed before they are compared and stored. For example, "abc " and
        // "abc" both become "abc", so they match and the profile gets "abc".
        final String passwordText = mPassword.getText().toString().trim();
        final String passwordRepeatText = mPasswordRepeat.getText().toString().trim();

        // When either field is empty, the button is dimmed and given a click listener that does
        // nothing, and neither field is marked as an error.
        if (passwordText.isEmpty() || passwordRepeatText.isEmpty()){
            mNextButton.getBackground().setAlpha(125);
            mNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // pass
                }
            });
            mPassword.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
            mPasswordRepeat.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        } else if (!passwordText.equals(passwordRepeatText)){
            mNextButton.getBackground().setAlpha(125);
            mNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // pass
                }
            });
            mPassword.setBackgroundResource(R.drawable.edittext_red_border);
            mPasswordRepeat.setBackgroundResource(R.drawable.edittext_red_border);
        } else {
            mNextButton.getBackground().setAlpha(255);
            mNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The watchers are removed before leaving, so a later change to these fields
                    // cannot rebind the shared Next button on another page.
                    mPassword.removeTextChangedListener(mPasswordEditListener);
                    mPasswordRepeat.removeTextChangedListener(mPasswordEditListener);
                    mUserProfile.setPassword(passwordText);
                    mUserProfile.setPasswordConfirm(passwordText);
                    Utils.hideKeyboard(getView(), mActivity);
                    showNextPage();
                }
            });
            mPassword.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
            mPasswordRepeat.setBackgroundColor(mGlobalPreferences.getInputBackgroundColor());
        }
    }


    private void checkTags(){
        // Next is active only with exactly three boxes checked. Its click uses mCurrentPage to
        // decide which profile list to fill: own tags lead to the searched-tags page, and searched
        // tags lead to the next page in the flow.
        if (getSelectedTagsCount() == MAX_SELECTED_TAG_COUNT){
            mNextButton.getBackground().setAlpha(255);
            mNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (mCurrentPage == PageType.MY_TAGS){
                        saveTags(0);
                        showSearchedTags();
                    } else if (mCurrentPage == PageType.SEARCHED_TAGS){
                        saveTags(1);
                        showNextPage();
                    }
                }
            });
        } else {
            mNextButton.getBackground().setAlpha(125);
            mNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // pass
                }
            });
        }
    }


    private void saveTags(int tagKind) {
        List<Tag> tags = new ArrayList<>();

        // Reads the Tag object that fillTagBoxes attached to each checked box.
        for (int IndexForTags = 0; IndexForTags < mTagsCheckBoxes.getChildCount(); IndexForTags++) {
            CheckBox child = (CheckBox) mTagsCheckBoxes.getChildAt(IndexForTags);

            if (child.isChecked()) {
                tags.add((Tag) child.getTag());
            }
        }

        List<String> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            // Ids are stored as decimal strings; containsTag parses them back when the page is
            // shown again.
            tagIds.add(String.valueOf(tag.getId()));
        }
        // 0 fills the own tags and 1 the searched tags; any other value stores nothing.
        switch(tagKind){
            case 0:
                mUserProfile.setHasTags(tagIds);
                break;
            case 1:
                mUserProfile.setSearchTags(tagIds);
                break;
            default:
                break;
        }
    }

    private void fillTagBoxes(List<String> userTags){
        // The FlowLayout is reused for both tag pages, so the old boxes are removed before the new
        // ones are built.
        mTagsCheckBoxes.removeAllViews();
        // Sorts the shared tag list in place by ascending id, so both pages list the tags in the
        // same order.
        Collections.sort(mLoadedTags, new Comparator<Tag>() {
            @Override
            public int compare(Tag tag1, Tag tag2) {
                return tag1.getId() == tag2.getId() ? 0 : tag1.getId() < tag2.getId() ? -1 : 1;
            }
        });

        for (final Tag tag : mLoadedTags) {
            ViewGroup.LayoutParams tagParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            GradientDrawable checkedDrawable = (GradientDrawable) loadCheckboxResource(R.xml.checked_checkbox);
            checkedDrawable.setColor(mGlobalPreferences.getCorporateColor());

            GradientDrawable uncheckedDrawable = (GradientDrawable) loadCheckboxResource(R.xml.unchecked_checkbox);
            uncheckedDrawable.setColor(mGlobalPreferences.getBackgroundColor());

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            states.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);

            final CheckBox checkBox = new CheckBox(mActivity);
            checkBox.setLayoutParams(tagParams);
            checkBox.setTextColor(mGlobalPreferences.getCorporateColor());
            checkBox.setButtonDrawable(android.R.color.transparent);

            checkBox.setText(tag.getName());
            checkBox.setTag(tag);

            checkBox.setButtonDrawable(null);
            checkBox.setBackgroundDrawable(states);
            // Checking a fourth box brings the count to 4, which is above 3, so it is unchecked
            // again; that nested callback, with status false, reruns checkTags with 3 checked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean status) {
                    if (status == true) {
                        if (getSelectedTagsCount() > MAX_SELECTED_TAG_COUNT) {
                            btn.setChecked(false);
                        }
                    }
                    checkTags();
                    setCheckboxTextColor(checkBox);
                }
            });
            setCheckboxTextColor(checkBox);

            // This check fires the listener before the box is added to the layout, so that count
            // leaves this box out; the caller's checkTags afterwards fixes the button state.
            if(containsTag(userTags, tag.getId())){
                checkBox.setChecked(true);
            }
            mTagsCheckBoxes.addView(checkBox);
        }
    }


    private boolean containsTag(List<String> tags, int tagId){
        boolean ret = false;
        // A null list matches nothing. Each entry is parsed with Integer.parseInt, so a
        // non-numeric id throws NumberFormatException.
        if (tags != null) {
            for (String tag : tags) {
                int tagValue = Integer.parseInt(tag);
                if (tagValue == tagId) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }


    private int getSelectedTagsCount(){
        int ret = 0;
        // Casts every child to CheckBox; the layout only ever holds the boxes added by
        // fillTagBoxes.
        for(int i=0; i<mTagsCheckBoxes.getChildCount(); i++){
            CheckBox child = (CheckBox)mTagsCheckBoxes.getChildAt(i);

            if (child.isChecked()){
                ++ret;
            }
        }

        return ret;
    }


    private void setupSettingsBorderColor(int resID){
        mSettingsLayout.findViewById(resID).setBackgroundColor(
                mGlobalPreferences.getListItemDividerColor());
    }


    private void setupSettingsCheckBox(CheckBox btn){
        btn.setCompoundDrawablesWithIntrinsicBounds(Utils.checkboxStyle(mActivity, mGlobalPreferences.getCorporateColor()), null, null, null);
        btn.setTextColor(mGlobalPreferences.getContentTextColor());
    }

    private void saveCheckBoxFlags() {
        mUserProfile.setChat(readCheckBoxFlag(R.id.chatCheckbox));
        mUserProfile.setEmailFlag(readCheckBoxFlag(R.id.emailCheckbox));
    }

    private String readCheckBoxFlag(int checkBoxId) {
        // Returns the text of the yesTag or noTag string resource, not a boolean, and stores it in
        // the profile's chat or email field.
        return ((CheckBox)mSettingsLayout.findViewById(checkBoxId)).isChecked() ? mActivity.getString(R.string.yesTag) : mActivity.getString(R.string.noTag);
    }

    private void updateNextButtonLabel(PageType page){
        // The last page shows the finish label; for [INTRO, PASSWORD] the PASSWORD index 1 equals
        // size minus 1, so it reads "finish".
        if (mUsedPages.indexOf(page) == mUsedPages.size() - 1){
            mNextButton.setText(L.get("generalui//button//btn_finish"));
        } else {
            mNextButton.setText(L.get("generalui//button//btn_next"));
        }
    }


    private void goToStartPageFragment(){
        // The main menu is set up before the start page replaces this fragment.
        MainMenuFragment.setupMenu();
        getFragmentManager().beginTransaction().replace(R.id.mainView, new StartPageFragment()).commit();
    }


    private void goToLoginPage(){
        // Logs out before showing the login fragment, so the login page starts from a signed-out
        // session.
        mSessionController.logout();
        getFragmentManager().beginTransaction().replace(R.id.mainView, new LoginFragment()).commit();
    }


    /**
     * The flow order comes from initPageFlow, not from the order of these constants.
     */
    private enum PageType {
        LOGIN, INTRO, PASSWORD, MY_TAGS, SEARCHED_TAGS, PICTURES, SETTINGS
    }
}
