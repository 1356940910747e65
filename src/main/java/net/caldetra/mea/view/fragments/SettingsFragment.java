package net.caldetra.mea.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.ProfileRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.GalleryAccess;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.Button;
import net.caldetra.mea.view.customViews.CheckBox;
import net.caldetra.mea.view.customViews.CustomComponent;
import net.caldetra.mea.view.customViews.EditableTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment class for view of the settings
 */
public class SettingsFragment extends MeaFragment implements BackButtonListener, KeyEventListener {

    // Tag for the fragment
    private static final String TAG = "SettingsFragment";

    // Request code for picking an image
    private static final int IMAGE_PICKER_SELECT = 1;

    // Constant for cropping a picture
    private static final int CROP_IMAGE = 2;

    // Hint shown in empty input fields
    private static final String EMPTY_INPUT_INDICATOR = "...";

    // View-related variables
    private static String mName;
    private View mSettingLayout;
    /**
     * Static, so the choice between settings view (1) and password view (0) outlives this instance
     * and is restored by updateView() in the next onStart().
     */
    private static int sCurrentView = 1;

    // Custom views
    private EditableTextView mTitle;
    private EditableTextView mFirstName;
    private EditableTextView mLastName;
    private EditableTextView mCompany;
    private EditableTextView mPositionInCompany;
    private EditableTextView mEmail;

    // ScrollView that contains the first settings view
    private ScrollView mSettingsScrollView;
    // Container for the password input field (second view)
    private LinearLayout mPasswordLayout;

    // Switches (custom View)
    private CheckBox mChatCheckBox;
    private CheckBox mEmailCheckBox;
    private CheckBox mLoginCheckBox;

    // Custom view for the user icon
    private RoundedImageView mUserIcon;

    // Bitmap for the taken/loaded image
    private Bitmap mBitImage;

    // Two password inputs
    private EditText mPasswordEdit;
    private EditText mPasswordRepeatEdit;

    // Buttons for opening new fragments or doing actions
    // Also for switching the settingsView and passwordView (mPasswordButton on first view)
    private Button mPasswordButton;
    private Button mTagsButton;

    // Manager to save/request temporary user data on runtime
    private MeaUserManager mUserManager;

    // flag for valid session data
    private boolean mValidSessionData;

    // flags for change registration
    private boolean mPasswordChanged;
    private boolean mImageChanged;
    private boolean mTagsChanged;

    // flags for conditional initialization
    private boolean mInitPending;
    /**
     * Set once initInputs() has run, so a restart of the fragment (for example after returning
     * from the tags screen) does not overwrite the user's edits with profile data.
     */
    private boolean mInitComplete;

    // own parameters that are temporary saved during runtime
    private String mTitleTemp;
    private String mFirstNameTemp;
    private String mLastNameTemp;
    private String mCompanyTemp;
    private String mPositionInCompanyTemp;
    private String mEmailTemp;
    private List<String> mSearchedTagTemp;
    private List<String> mMyTagTemp;

    // listeners for saving/closing user inputs
    private OnClickListener mOnSaveClick;
    private OnClickListener mOnCloseClick;

    // flag inhibiting the backButton if necessary
    private boolean mPasswordBackAllowed;

    // Method for callback of tags
    public void callBackForTags(boolean hasTagsChanged) {
        // Kept until saveInputs() or revertChanges() clears it, so the save/close buttons stay
        // visible after returning from the tags screen.
        mTagsChanged = hasTagsChanged;
        processInputs();
    }

    // Sets the layout for the fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mSettingLayout = inflater.inflate(R.layout.settings_fragment, container, false);
        return mSettingLayout;
    }

    // This function defines the behaviour of the fragment after its creation
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        enableMenuButton();

        // These singletons are fetched here, not in onCreateView, so every restart reads the
        // current session state.
        mSessionController = SessionController.getInstance();
        mUserManager = MeaUserManager.getInstance();

        if (mSessionController.getLoginData() != null) {
            // There should always be data

            mValidSessionData = true;
        } else {
            // Without login data the error page replaces this screen and nothing below runs.
            errorHandling();
            super.onStart();
            return;
        }

        // Google Analytics:
        mGoogleAnalytics.trackScreen("Settings", mActivity.getApplicationContext());

        // Initialization of the settings scroll view and the (now invisible) password layout
        mSettingsScrollView = (ScrollView) mSettingLayout.findViewById(R.id.settingsScrollView);
        mPasswordLayout = (LinearLayout) mSettingLayout.findViewById(R.id.editPasswordLayout);

        // Save- and Close-Buttons:
        mOnSaveClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveInputs();
                // Hides save/close at once; the profile is only replaced when the request callback
                // reports success.
                disableSaveClose();
                Utils.hideKeyboard(v, mActivity);
            }
        };

        mOnCloseClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v, mActivity);

                // Every click brings up an alert box
                Utils.alert(
                        L.get("generalui//alert//alerttitle//alert_title_advice"),
                        L.get("features//profile//alert//alertmessage//alert_msg_unsaved_changes"),
                        L.get("generalui//button//btn_cancel"), L.get("generalui//button//btn_continue"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing, the user shall keep changing his data
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Revert the changes
                                revertChanges();
                                disableSaveClose();
                            }
                        }, mActivity
                );
            }
        };

        // get profile data from sessionController (includes updated data)
        Profile currentProfile;
        currentProfile = mSessionController.getLoginData().getProfile();

        // Settings title:
        TextView settingsTitle = (TextView) mSettingLayout.findViewById(R.id.settingsTitle);
        settingsTitle.setText(L.get("features//profile//label//lbl_info"));

        // Profile title:
        TextView myProfilDesc = (TextView) mSettingLayout.findViewById(R.id.myProfilData);
        myProfilDesc.setText(L.get("features//profile//label//lbl_mydata"));

        // Title:
        mTitle = (EditableTextView) mSettingLayout.findViewById(R.id.personTitle);
        mTitle.setTitle(L.get("features//profile//label//lbl_title"));

        // FirstName:
        mFirstName = (EditableTextView) mSettingLayout.findViewById(R.id.firstname);
        mFirstName.setTitle(L.get("features//profile//label//lbl_firstname"));

        // LastName:
        mLastName = (EditableTextView) mSettingLayout.findViewById(R.id.lastname);
        mLastName.setTitle(L.get("features//profile//label//lbl_lastname"));

        // Company:
        mCompany = (EditableTextView) mSettingLayout.findViewById(R.id.company);
        mCompany.setTitle(L.get("features//profile//label//lbl_company"));

        // Position:
        mPositionInCompany = (EditableTextView) mSettingLayout.findViewById(R.id.positionInCompany);
        mPositionInCompany.setTitle(L.get("features//profile//label//lbl_position"));

        // E-Mail:
        mEmail = (EditableTextView) mSettingLayout.findViewById(R.id.email);
        mEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        mEmail.setTitle(L.get("features//profile//label//lbl_email"));

        // Chat:
        mChatCheckBox = (CheckBox) mSettingLayout.findViewById(R.id.chatCheckBox);
        mChatCheckBox.setLabel(L.get("features//profile//label//lbl_chat_active"));

        // Email:
        mEmailCheckBox = (CheckBox) mSettingLayout.findViewById(R.id.emailCheckBox);
        mEmailCheckBox.setLabel(L.get("features//profile//label//lbl_email_public"));

        // Login:
        mLoginCheckBox = (CheckBox) mSettingLayout.findViewById(R.id.loginCheckBox);
        mLoginCheckBox.setLabel(L.get("features//profile//label//lbl_save_login"));

        // User icon (image content) + Edit (text) view
        RelativeLayout imageContent = (RelativeLayout) mSettingLayout.findViewById(R.id.imageContent);
        mUserIcon = (RoundedImageView) imageContent.findViewById(R.id.userIcon);
        MeaRegularTextView imageContentText = (MeaRegularTextView) mSettingLayout.findViewById(R.id.editImageText);
        imageContentText.setText(L.get("generalui//button//btn_edit"));

        // Hints and hint style for alle input fields
        mTitle.setHint(EMPTY_INPUT_INDICATOR);
        mTitle.setHintTextColor(Color.GRAY);
        mCompany.setHint(EMPTY_INPUT_INDICATOR);
        mCompany.setHintTextColor(Color.GRAY);
        mPositionInCompany.setHint(EMPTY_INPUT_INDICATOR);
        mPositionInCompany.setHintTextColor(Color.GRAY);
        mEmail.setHint(EMPTY_INPUT_INDICATOR);
        // Red hints mark the fields that validateInput() treats as required: email, first name and
        // last name.
        mEmail.setHintTextColor(Color.RED);
        mFirstName.setHint(EMPTY_INPUT_INDICATOR);
        mFirstName.setHintTextColor(Color.RED);
        mLastName.setHint(EMPTY_INPUT_INDICATOR);
        mLastName.setHintTextColor(Color.RED);

        // Add onClick-Listener if profile picture is enabled
        if (mGlobalPreferences.getUserProfilePictureEnabled()) {
            imageContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 19 the gallery is picked via ACTION_PICK; from 19 on the document
                    // picker is used, and onActivityResult resolves its URI differently.
                    if (Build.VERSION.SDK_INT < 19) {

                        // Simple intent for picking an image
                        Intent intent = new Intent(
                                Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        intent.setType("image/*");
                        startActivityForResult(intent, IMAGE_PICKER_SELECT);

                    } else {
                        // ACTION_OPEN_DOCUMENT is available from version 19 (KitKat) on
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("image/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, IMAGE_PICKER_SELECT);
                    }
                }
            });

        }

        // QR code button
        Button qRButton = (Button) mSettingLayout.findViewById(R.id.qrButton);

        // if it is not enabled, hide the QR code button
        if (mGlobalPreferences.getQrCodeMemberEnabled()) {
            // if it is enabled give it a text and add onClick-Listener
            qRButton.setText(L.get("features//profile//button//btn_show_qr"));
            qRButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go to the QR code fragment
                    Utils.hideKeyboard(mSettingLayout, mActivity);
                    // Re-evaluates the buttons before the overlay fragment is added, so the state
                    // reflects the latest input.
                    processInputs();

                    getFragmentManager().beginTransaction().add(R.id.mainView, new QRCodeFragment()).addToBackStack(QRCodeFragment.class.getName()).commit();
                }
            });

        } else {
            // no need for the QR code button
            qRButton.setVisibility(View.GONE);
        }

        // Tags button
        mTagsButton = (Button) mSettingLayout.findViewById(R.id.tagsButton);
        mTagsButton.setText(L.get("features//profile//button//btn_edit_tags"));
        mTagsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to the tags-fragment
                Utils.hideKeyboard(mSettingLayout, mActivity);
                processInputs();

                // The fragment is added, not replaced, so this view stays in place and
                // onPause/onResume save and reload the typed input around the tags screen.
                getFragmentManager().beginTransaction().add(R.id.mainView, new EditTagsFragment()).addToBackStack("TAGS").commit();
            }
        });

        // Password button
        mPasswordButton = (Button) mSettingLayout.findViewById(R.id.passwordButton);
        mPasswordButton.setText(L.get("features//profile//button//btn_change_password"));
        mPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleAnalytics.trackScreen("Edit Password", mActivity.getApplicationContext());

                // Remembered statically so updateView() reopens the password view after a restart.
                sCurrentView = 0;

                // Hide the settings scroll view, show the password layout
                mSettingsScrollView.setVisibility(View.GONE);
                mPasswordLayout.setVisibility(View.VISIBLE);

                // Set the header title for second view
                setTitle(L.get("features//profile//password//navigation//nav_item_title"));

                // Set the buttons to go back
                disableSaveClose();
                disableMenuButton();
                disableRightMultiPurposeButton();
                // Registers this fragment as back listener and enables back only if the two
                // passwords agree or are both empty.
                backButtonVisibility();
            }
        });

        // Logout button
        Button logoutButton = (Button) mSettingLayout.findViewById(R.id.logoutButton);
        logoutButton.setText(L.get("features//profile//button//btn_logout"));
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSessionController.logout();
                // Cleared so the next start does not log the user in automatically.
                mUserManager.getCurrentUserPreferences().setStayLogged(false);
                switchToLoginFragment(new LoginFragment());
            }
        });

        if (mValidSessionData && !mInitComplete) {
            // Snapshot of the tags at start; revertChanges() writes these lists back into the
            // profile.
            mMyTagTemp = currentProfile.getHasTags() == null ? null : new ArrayList<String>(currentProfile.getHasTags());
            mSearchedTagTemp = currentProfile.getSearchTags() == null ? null : new ArrayList<String>(currentProfile.getSearchTags());
        }

        // Initialize fields for passwords, header as well as its first layout field
        mPasswordEdit = (EditText) mSettingLayout.findViewById(R.id.passwordInput);
        mPasswordEdit.setTypeface(Typeface.DEFAULT);
        mPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        mPasswordEdit.setHint(L.get("features//profile//password//label//lbl_placeholder_password"));

        mPasswordRepeatEdit = (EditText) mSettingLayout.findViewById(R.id.repeatPasswordInput);
        mPasswordRepeatEdit.setTypeface(Typeface.DEFAULT);
        mPasswordRepeatEdit.setTransformationMethod(new PasswordTransformationMethod());
        mPasswordRepeatEdit.setHint(L.get("features//profile//password//label//lbl_placeholder_password"));

        TextView passwordDesc = (TextView) mSettingLayout.findViewById(R.id.editPasswordText);
        passwordDesc.setTextColor(mGlobalPreferences.getContentTextColor());
        passwordDesc.setText(L.get("features//profile//password//label//lbl_password"));

        // Initialize inputs
        if (mValidSessionData && !mInitComplete) {
            initInputs();
            mInitComplete = true;
        }

        // Listeners for checking user input
        setListener();

        // sets correct view (background, colors, visibility) after initialization of the layout
        configureSettingsLayout();

        // Update the image
        updateProfilePicture();

        // Update the view
        updateView();

        super.onStart();
    }

    // method for updating the view
    public void updateView() {
        Log.d(TAG, "updateView");

        // keep the focus with that fragment
        mSettingLayout.requestFocus();

        if (sCurrentView == 0) {
            // restore the password view
            mPasswordButton.performClick();

        } else if (sCurrentView == 1) {
            // The normal representation of the settings menu
            // Normal first view

            // Settings header title
            setTitle(mName);

            // no back button necessary
            disableBackButton();

            // show the first layout and hide the second one
            mSettingsScrollView.setVisibility(View.VISIBLE);
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    // Method for persistent data handling when the user switches to another fragment
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        // Without login data onStart set up no views: the error page is on its way.
        if (!mValidSessionData) {
            super.onResume();
            return;
        }

        // Restore the input that was saved temporarily in onPause
        loadFromTemporarySavedInput();

        // Remove the whitespace if the user did not enter information
        removeWhiteSpaces();

        // Processing inputs to detect a change between the old and the new input (from the user)
        processInputs();

        super.onResume();
    }

    // Save the data temporarily during runtime
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        // Save the current user input - is necessary for the tags-fragment
        if (mValidSessionData) {
            saveInputTemporary();
        }

        super.onPause();
    }

    // Recycling the bitmap for the user profile image (image gets removed from RAM)
    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroy");

        // Only the bitmap loaded or cropped in this fragment is recycled here.
        Utils.recycleBitmap(mBitImage);

        super.onDestroyView();
    }

    // Method for handling the back button click
    @Override
    public void backButtonPressed() {
        Log.d(TAG, "backButtonPressed()");

        // Hide the soft keyboard explicitly
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSettingLayout.getWindowToken(), 0);

        // If the two passwords differ the back press is swallowed and the password view stays
        // open.
        if (mPasswordBackAllowed) {

            // Stop receiving back button events
            mActivity.removeBackButtonListener(this);

            // set the flag if password details has been changed
            mPasswordChanged = !mPasswordEdit.getText().toString().trim().equals("");

            sCurrentView = 1;

            // visibility of the views gets handled in the combination with the current view
            updateView();

            // Necessary to call - otherwise data is not displayed correctly in correspondence to the flags
            processInputs();
        }
    }

    // Method for key events that affect the EditText fields
    @Override
    public void onKeyEvent(int event) {
        // Fields containing only whitespace are cleared again after these key events
        boolean isActionPerforming = event == KeyEvent.KEYCODE_BACK
                || event == 16;

        if (isActionPerforming) {
            removeWhiteSpaces();
        }
    }

    // This method returns the name of the view
    @Override
    public String getName() {
        return mName;
    }

    // set the name for the view
    @Override
    public void setName(String name) {
        mName = name;
    }

    // This method is necessary for the communication with the intents
    // (Methods of the intents are returning there whether the process was successful/unsuccessful)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            try {

                switch (requestCode) {
                    case IMAGE_PICKER_SELECT:

                        // Reset the bitmap
                        mBitImage = null;

                        GalleryAccess gallery = new GalleryAccess(mActivity);

                        // This method gets the path to the where the image is saved
                        Uri uriImage = gallery.getUriImage(data);

                        // From version 19 on the picked URI is resolved to a file path first
                        if (Build.VERSION.SDK_INT >= 19) {
                            // From API 19 the document URI is turned into a file URI before
                            // cropping; this happens before the null check below.
                            String fp = Utils.realFile(uriImage);
                            uriImage = Uri.fromFile(new File(fp));
                        }

                        // Check whether there is an image
                        if (uriImage == null) {
                            Log.e(TAG, "*** Error: Can Not Open Image Path ***");

                        } else {
                            // When cropping starts, the result arrives later as CROP_IMAGE; only
                            // when it cannot start is the picked image used directly.
                            final boolean result = Utils.doCrop(this, uriImage, "/mea_temporary_cropped_member_photo.png", CROP_IMAGE);

                            // Cropping is not possible, use the picked image directly
                            if (!result) {
                                // The bitmap will finally be the loaded image as well
                                mBitImage = gallery.loadBitmap(data, -1);
                                mImageChanged = true;
                            }
                        }

                        // Set the new loaded image in the profile view
                        updateProfilePicture();
                        break;

                    case CROP_IMAGE:

                        // Reset the bitmap
                        mBitImage = null;

                        // File where the cropped image is saved
                        File file = new File(Environment.getExternalStorageDirectory() + "/mea_temporary_cropped_member_photo.png");
                        // The final bitmap variable will get its new image then
                        if (file.exists()) {
                            mBitImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                            mImageChanged = true;
                        }

                        // Set the final bitmap in the profile view
                        updateProfilePicture();

                    // CROP_IMAGE falls through into default, which only breaks.
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "*** Error During Image Loading ***");
                e.printStackTrace();

                // Reset/remove the bitmap
                mBitImage = null;
                updateProfilePicture();
            }
        }
    }

    // Method for the back button handling
    @Override
    protected void handleBackButton() {
        backButtonPressed();
    }

    // Updates the profile picture (sets a new one or creates one)
    private void updateProfilePicture() {
        if (mBitImage != null) {
            mUserIcon.setImageBitmap(mBitImage);
            mUserIcon.invalidate();
        } else {
            // Without a local bitmap, the server photo is shown, with a tile built from the
            // initials as placeholder.
            Profile profile = mSessionController.getLoginData().getProfile();
            LetterTileProvider letterTileProvider = new LetterTileProvider(mActivity);
            Bitmap letterTile = letterTileProvider.getLetterTile(profile.getFirstName(), profile.getLastName());

            mUserIcon.setBorderColor(mGlobalPreferences.getCorporateColor());
            mUserIcon.setCachedImagePlaceholder(letterTile);
            mUserIcon.setCachedImageUrl(profile.getPhoto());
            mUserIcon.commitCachedImage();
        }
    }

    // Fill the fields with text
    private void initInputs() {
        if (mValidSessionData) {
            // save session data
            MeaUserManager.UserPreferences usPrefs = mUserManager.getCurrentUserPreferences();
            Profile currentProfile = mSessionController.getLoginData().getProfile();

            // Init starts - set flag before
            mInitPending = true;

            // Set the info in the fields
            // Switches
            mChatCheckBox.setChecked(Utils.stringToBoolean(currentProfile.getChat()));
            mEmailCheckBox.setChecked(Utils.stringToBoolean(currentProfile.getEmailFlag()));
            mLoginCheckBox.setChecked(usPrefs.getStayLogged());

            // Text
            mTitle.setContent(currentProfile.getTitle());
            mFirstName.setContent(currentProfile.getFirstName());
            mLastName.setContent(currentProfile.getLastName());
            mCompany.setContent(currentProfile.getCompany());
            mPositionInCompany.setContent(currentProfile.getPositionCompany());
            mEmail.setContent(currentProfile.getEmail());

            // Error marker(s)
            mEmail.removeErrorMarker();

            // Init ends
            mInitPending = false;
        }
    }

    // Method for validating the inputs of the EditText fields
    private boolean validateInput() {
        boolean emailValidated = Utils.validateEmail(mEmail.getContent());
        if (emailValidated) {
            // Set valid marker for the text view
            mEmail.removeErrorMarker();
        } else {
            // Set an error marker and mark the text view that the input is un-validated
            mEmail.showErrorMarker();
        }
        // validate inputs from compulsory EditText messages
        boolean firstNameValidated = Utils.validateInput(mFirstName.getContent(), false);
        boolean lastNameValidated = Utils.validateInput(mLastName.getContent(), false);
        boolean companyValidated = Utils.validateInput(mCompany.getContent(), true);
        boolean titleValidated = Utils.validateInput(mTitle.getContent(), true);
        boolean positionValidated = Utils.validateInput(mPositionInCompany.getContent(), true);

        boolean validated = emailValidated && firstNameValidated && lastNameValidated && titleValidated
                && companyValidated && positionValidated;

        return validated;
    }

    // This method detects a change in view/data (other representation of a model) in comparison to the model
    private boolean detectNewInput() {
        Profile currentProfile = mSessionController.getLoginData().getProfile();

        // Any local flag or field differing from the stored profile counts as a change; the
        // profile getters are called without null checks.
        boolean changed = mImageChanged || mTagsChanged || mPasswordChanged
                || mUserManager.getCurrentUserPreferences().getStayLogged() != mLoginCheckBox.isChecked()
                || !currentProfile.getChat().equals(Utils.booleanToString(mChatCheckBox.isChecked()))
                || !currentProfile.getEmailFlag().equals(Utils.booleanToString(mEmailCheckBox.isChecked()))
                || !currentProfile.getEmail().equals(mEmail.getContent())
                || !currentProfile.getFirstName().equals(mFirstName.getContent())
                || !currentProfile.getLastName().equals(mLastName.getContent())
                || !currentProfile.getCompany().equals(mCompany.getContent())
                || !currentProfile.getTitle().equals(mTitle.getContent())
                || !currentProfile.getPositionCompany().equals(mPositionInCompany.getContent());

        return changed;
    }

    // This method checks the inputs for changes and shows the save/close buttons accordingly
    // The method does NOT store the inputs!!!
    private void processInputs() {
        // Outside init and with a change detected, the menu and back buttons are replaced by close
        // and, if the input is valid, save.
        boolean validated = mValidSessionData && detectNewInput() && !mInitPending;

        if (validated) {
            disableMenuButton();
            disableBackButton();

            // only if data is correct show button for saving
            validated = validateInput();
            if (validated) {
                enableLeftMultiPurposeButton(L.get("generalui//button//btn_save"), mOnSaveClick);
            } else {
                disableLeftMultiPurposeButton();
            }
            // Close stays available even when invalid input hides the save button.
            enableRightMultiPurposeButton(R.drawable.close_icon, mOnCloseClick);

        } else {
            disableSaveClose();
        }
    }

    // Store the values in model
    private void saveInputs() {
        Profile currentProfile = mSessionController.getLoginData().getProfile();
        String password;
        String email;

        // cache user preferences
        MeaUserManager.UserPreferences usPrefs = mUserManager.getCurrentUserPreferences();

        // save stay logged in - no server processing needed
        usPrefs.setStayLogged(mLoginCheckBox.isChecked());

        // set the password according to the last modification of the user in the passwordView
        // mPasswordChanged is of note if the user manipulates the passwordView vice versa
        if (mPasswordChanged) {
            password = mPasswordEdit.getText().toString();
        } else {
            password = usPrefs.getUserPassword();
        }

        // Initialize email with the current input
        email = mEmail.getContent();

        // Save all values:
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // Info in the settingsView
        postParameters.add(new BasicNameValuePair("member_title", mTitle.getContent()));
        postParameters.add(new BasicNameValuePair("member_firstname", mFirstName.getContent()));
        postParameters.add(new BasicNameValuePair("member_lastname", mLastName.getContent()));
        postParameters.add(new BasicNameValuePair("member_company", mCompany.getContent()));
        postParameters.add(new BasicNameValuePair("member_position", mPositionInCompany.getContent()));

        // E-Mail-part
        postParameters.add(new BasicNameValuePair("member_email", email));

        // Toggle switches (true & false) - not nullable
        postParameters.add(new BasicNameValuePair("member_chat", Utils.booleanToString(mChatCheckBox.isChecked())));
        postParameters.add(new BasicNameValuePair("member_email_flag", Utils.booleanToString(mEmailCheckBox.isChecked())));

        // Password-part
        postParameters.add(new BasicNameValuePair("password", password));
        // Both fields get the same value; the two password inputs were already checked as equal
        // before leaving the password view.
        postParameters.add(new BasicNameValuePair("password_confirm", password));

        // lists; only put in if needed, size is > 0
        if (currentProfile.getHasTags() != null && currentProfile.getHasTags().size() != 0) {
            postParameters.add(new BasicNameValuePair("has_tags", Utils.listToString(currentProfile.getHasTags())));
        }

        if (currentProfile.getSearchTags() != null && currentProfile.getSearchTags().size() != 0) {
            postParameters.add(new BasicNameValuePair("search_tags", Utils.listToString(currentProfile.getSearchTags())));
        }

        // bitmap -> base64 string
        if (mBitImage != null) {
            // Transform the (image)bitmap to a base64 string
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            mBitImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            postParameters.add(new BasicNameValuePair("member_photo", new String(Base64.encodeBase64(byteArray))));
        }

        // execute request
        final ProfileRequest request = new ProfileRequest();
        request.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                ProfileResponse response = null;

                try {
                    response = request.get();
                }
                catch (Exception exc) {
                    Log.d(TAG, "Sending ProfileRequest failed");
                    exc.printStackTrace();
                }

                // Success needs a response, the status "success" and no error; otherwise the local
                // profile and stored credentials stay unchanged.
                boolean responseSuccessful = (response != null && response.getStatus() != null && response.getStatus().equals("success") && response.getError() == null);
                if (responseSuccessful) {
                    MeaUserManager.UserPreferences usPrefs;

                    // set profile
                    mSessionController.getLoginData().setProfile(response.getProfile());

                    // cache user preferences
                    usPrefs = mUserManager.getCurrentUserPreferences();

                    // save password
                    usPrefs.setUserPassword(password);

                    // save email
                    usPrefs.setUserEmail(email);

                    // the saved tags are what a later discard returns to
                    mMyTagTemp = response.getProfile().getHasTags();
                    mSearchedTagTemp = response.getProfile().getSearchTags();

                    // reset components
                    mPasswordEdit.setText("");
                    mPasswordRepeatEdit.setText("");
                    mImageChanged = false;
                    mPasswordChanged = false;
                    mTagsChanged = false;
                } else {
                    // Show save/close again, the changes are still unsaved
                    processInputs();
                }
            }
        });
        request.execute(postParameters);
    }

    /**
     * Reverts changes to the original own profile from session controller
     */
    private void revertChanges() {
        Profile currentProfile = mSessionController.getLoginData().getProfile();

        // set profile
        currentProfile.setHasTags(mMyTagTemp);
        currentProfile.setSearchTags(mSearchedTagTemp);

        // Drops the chosen image so the stored photo or letter tile is shown again.
        mBitImage = null;
        updateProfilePicture();
        initInputs();

        mPasswordEdit.setText("");
        mPasswordRepeatEdit.setText("");
        mImageChanged = false;
        mPasswordChanged = false;
        mTagsChanged = false;
    }

    // Method for checking whether certain content input exists and returns true
    private boolean checkTemporaryContentExisting() {
        // All six must be set, which is only true after saveInputTemporary() has run in onPause.
        return mTitleTemp != null && mFirstNameTemp != null && mLastNameTemp != null
                && mCompanyTemp != null && mPositionInCompanyTemp != null && mEmailTemp != null;
    }

    // Visibility method if the backButton can be pressed or not
    private void backButtonVisibility() {
        mActivity.setBackButtonListener(this);

        // checks whether the optional condition is valid or not
        mPasswordBackAllowed = (mPasswordEdit.getText().toString().trim().equals("") && mPasswordRepeatEdit.getText().toString().trim().equals(""))
                || (mPasswordEdit.getText().toString().equals(mPasswordRepeatEdit.getText().toString()));

        if (mPasswordBackAllowed) {
            enableBackButton();
        } else {
            disableBackButton();
        }
    }

    // Visibility method to set back- and save-/close button
    private void disableSaveClose() {
        disableBackButton();
        disableLeftMultiPurposeButton();
        disableRightMultiPurposeButton();
        enableMenuButton();
    }

    // Method for temporary save the user input that has not been processed till now
    private void saveInputTemporary() {
        mTitleTemp = mTitle.getContent();
        mFirstNameTemp = mFirstName.getContent();
        mLastNameTemp = mLastName.getContent();
        mCompanyTemp = mCompany.getContent();
        mPositionInCompanyTemp = mPositionInCompany.getContent();
        mEmailTemp = mEmail.getContent();
    }

    // Method for loading the temporary saved input (when returning from the tags-fragment)
    private void loadFromTemporarySavedInput() {
        if (checkTemporaryContentExisting()) {
            // flag for loading inputs, so that the change detection is not triggered

            mInitPending = true;

            mTitle.setContent(mTitleTemp);
            mFirstName.setContent(mFirstNameTemp);
            mLastName.setContent(mLastNameTemp);
            mCompany.setContent(mCompanyTemp);
            mPositionInCompany.setContent(mPositionInCompanyTemp);
            mEmail.setContent(mEmailTemp);

            mInitPending = false;
        }
    }

    // Method for setting the listeners on the input fields
    private void setListener() {
        TextWatcher passwordEditListener = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing todo here
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing todo here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every keystroke so the back button follows whether the passwords
                // match.
                backButtonVisibility();
            }
        };

        TextWatcher editListener = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                processInputs();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing todo here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing todo here
            }
        };

        CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                processInputs();
            }
        };

        // add key event listeners to the input fields
        mTitle.addKeyEventListener(this);
        mFirstName.addKeyEventListener(this);
        mLastName.addKeyEventListener(this);
        mCompany.addKeyEventListener(this);
        mPositionInCompany.addKeyEventListener(this);
        mEmail.addKeyEventListener(this);

        // add listeners to text change of the input fields
        mTitle.addTextChangeListener(editListener);
        mFirstName.addTextChangeListener(editListener);
        mLastName.addTextChangeListener(editListener);
        mCompany.addTextChangeListener(editListener);
        mPositionInCompany.addTextChangeListener(editListener);
        mEmail.addTextChangeListener(editListener);

        // Add change listeners to password fields
        mPasswordEdit.addTextChangedListener(passwordEditListener);
        mPasswordRepeatEdit.addTextChangedListener(passwordEditListener);

        // add change listeners to switches
        mChatCheckBox.setOnCheckedChangeListener(checkBoxListener);
        mEmailCheckBox.setOnCheckedChangeListener(checkBoxListener);
        mLoginCheckBox.setOnCheckedChangeListener(checkBoxListener);

        // The back button listener is set in backButtonVisibility()
    }

    // Clears the fields that contain only whitespace
    private void removeWhiteSpaces() {
        // Fields with only whitespace are emptied so the hint shows and validation sees an empty
        // field.
        if (Utils.containsOnlyWhiteSpaces(mTitle.getContent())) {
            mTitle.setContent("");
        }

        if (Utils.containsOnlyWhiteSpaces(mFirstName.getContent())) {
            mFirstName.setContent("");
        }

        if (Utils.containsOnlyWhiteSpaces(mLastName.getContent())) {
            mLastName.setContent("");
        }

        if (Utils.containsOnlyWhiteSpaces(mEmail.getContent())) {
            mEmail.setContent("");
        }

        if (Utils.containsOnlyWhiteSpaces(mCompany.getContent())) {
            mCompany.setContent("");
        }

        if (Utils.containsOnlyWhiteSpaces(mPositionInCompany.getContent())) {
            mPositionInCompany.setContent("");
        }
    }

    // Switch over to the login view (mainly used if the user logouts)
    private void switchToLoginFragment(LoginFragment loginFragment) {
        Utils.hideKeyboard(mSettingLayout, mActivity);
        disableRightMultiPurposeButton();
        enableMenuButton();
        // Replace, not add, so the settings fragment is removed after logout.
        getFragmentManager().beginTransaction().replace(R.id.mainView, loginFragment).commit();
    }

    /**
     * This method configures the first view that represents the settings menu
     */
    private void configureSettingsLayout() {
        // set background color
        mSettingLayout.findViewById(R.id.settingsLayout).setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        // set title text color
        TextView settingsTitle = (TextView) mSettingLayout.findViewById(R.id.settingsTitle);
        settingsTitle.setTextColor(mGlobalPreferences.getContentTextColor());

        // set category text color
        TextView myProfilDesc = (TextView) mSettingLayout.findViewById(R.id.myProfilData);
        myProfilDesc.setTextColor(mGlobalPreferences.getContentTextColor());

        MeaRegularTextView imageContentText = (MeaRegularTextView) mSettingLayout.findViewById(R.id.editImageText);
        imageContentText.setTextColor(mGlobalPreferences.getCorporateColor());

        // enable or disable profile picture
        if (!mGlobalPreferences.getUserProfilePictureEnabled()) {
            imageContentText.setVisibility(View.GONE);
        }

        // enable or disable tags
        if (!mGlobalPreferences.getMatchmakingEnabled()) {
            mTagsButton.setVisibility(View.GONE);
        }

        // configure edit password
        if (mGlobalPreferences.getSkipPasswordEnabled()) {
            mPasswordButton.setVisibility(View.GONE);
            // Applied to the tags button when the password button is hidden.
            mTagsButton.setBorders(CustomComponent.BORDER_BOTH);
        }

        // configure category spacer
        if (mGlobalPreferences.getSkipPasswordEnabled() && !mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.isMemberFavEnabled()) {
            mSettingLayout.findViewById(R.id.categorySpacer).setVisibility(View.GONE);
        }

        // enable or disable chat
        if (!mGlobalPreferences.getChatEnabled()) {
            mChatCheckBox.setVisibility(View.GONE);
        }

        // enable or disable public mail
        if (!mGlobalPreferences.getUserProfileEmailEnabled()) {
            mEmailCheckBox.setVisibility(View.GONE);
        }

        // enable or disable company and position
        if (!mGlobalPreferences.getUserProfileCompanyEnabled()) {
            mCompany.setVisibility(View.GONE);
            mPositionInCompany.setVisibility(View.GONE);
        }

    }

}
