/*
 * Runs the login screen: onCreateView inflates the layout and sets the configure flag, and onStart
 * then runs startup checks in a fixed order. Any check that sends the user to another screen
 * clears the flag, so the later checks and the view setup are skipped. If the flag survives,
 * initializeFragment styles the views from the global preferences, wires the buttons and refills
 * any remembered credentials. The login button checks the fields and then sends an asynchronous
 * LoginRequest whose result picks the error alert or the next screen. The bitmaps loaded here are
 * recycled in onDestroyView.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaCondensedRegularTextView;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class LoginFragment extends MeaFragment {

	private static final String TAG         = "LoginFragment";
    /**
     * Static, so every LoginFragment instance reads and writes the same name through getName and
     * setName.
     */
    private static String       mName;

    private CheckBox            mStayLoggedCheckBox;
    private SessionController   mSessionController;
    private MeaUserManager      mUserManager;
    /**
     * True after onCreateView; set to false by any startup check that navigates away, which stops
     * the remaining checks in onStart and initializeFragment from running.
     */
    private boolean             mConfigureFragment;


    private View                                    mLoginLayout;
    private MeaCondensedLightEditText               mEmailInput;
    private MeaCondensedLightEditText               mPasswordInput;
    /**
     * Holds the logo bitmap as loaded, not the scaled copy that may be shown, so onDestroyView
     * recycles that original.
     */
    private Bitmap                                  mCompanyBitmap;
    private Bitmap                                  mBackgroundBitmap;

	public LoginFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
        mLoginLayout = inflater.inflate(R.layout.login_fragment, container, false);

		mSessionController = SessionController.getInstance();
        mUserManager = MeaUserManager.getInstance();
        mViewController.hideMenu();

        MeaConferenceWlanManager.getInstance().startLocationTrackingForWlanPopup();
        // Must be set before onStart, because every conditional check there and initializeFragment
        // test this flag.
        setInitializeFragment(true);

		return mLoginLayout;
	}

	@Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Login", mActivity.getApplicationContext());
        // Runs without testing the flag and comes first, so on a first sync the configuration
        // screen wins and all later checks are skipped.
        appDataSynchronization();
        if (mConfigureFragment) {
            checkApproval();
        }
        if (mConfigureFragment) {
            checkAlreadyLoggedIn();
        }
        if (mConfigureFragment) {
            checkLoginSkipped();
        }
        if (mConfigureFragment) {
            checkLoginDisabled();
        }
        // Still called when a check has navigated away; it tests the flag itself and then does
        // nothing.
        initializeFragment();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // Both bitmaps are only set when their image URL is configured and the file loads, so
        // either may be null here.
        if (mCompanyBitmap != null && ! mCompanyBitmap.isRecycled()) {
            mCompanyBitmap.recycle();
        }

        if (mBackgroundBitmap != null && ! mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
        }

        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void setInitializeFragment(boolean configure) {
        mConfigureFragment = configure;
    }


    /**
     * Stores the e-mail every time, but keeps the password only while the checkbox is ticked;
     * unticking writes an empty password.
     */
    private void updateStayLogged() {
        MeaUserManager.UserPreferences userPreferences = mUserManager.getCurrentUserPreferences();
        userPreferences.setStayLogged(mStayLoggedCheckBox.isChecked());
        userPreferences.setUserEmail(mEmailInput.getText().toString());
        if (mStayLoggedCheckBox.isChecked()) {
            userPreferences.setUserPassword(mPasswordInput.getText().toString());
        }
        else {
            userPreferences.setUserPassword("");
        }
    }

    private void login() {
        // The answer is handled when the request has finished, so the screen isn't blocked while
        // it runs.
        new LoginRequest() {
            @Override
            protected void onPostExecute(ProfileResponse profileResponse) {
                // Any exception from loginSuccess or loginFail is logged here so that
                // updateStayLogged below still runs.
                try {
                    if (profileResponse != null) {
                        // A null error or an empty error string both count as success; only a
                        // non-empty error text shows the failure alert.
                        if (profileResponse.getError() != null && ! profileResponse.getError().equals("")) {
                            loginFail();
                        }
                        else {
                            loginSuccess(profileResponse);
                        }
                    }
                    else {
                        loginFail();
                    }

                }
                catch (Exception e) {
                    Log.e(TAG, "Error during user login action. User is not logged in now.");
                    e.printStackTrace();
                }

                // Runs after both outcomes, so the remembered e-mail and stay-logged choice are
                // saved even when the login failed.
                updateStayLogged();
            }
        }.execute(mEmailInput.getText().toString(), mPasswordInput.getText().toString());
    }


    private void loginFail() {
        String alertTitle  = L.get("generalui//alert//alerttitle//alert_title_error");
        String loginErrorMessage = L.get("features//login//alert//alertmessage//alert_msg_invalid_account");
        String alertButton      = L.get("generalui//button//btn_ok");

        Utils.alert(alertTitle, loginErrorMessage, alertButton, null, mActivity);

    }

    private void loginSuccess(ProfileResponse profileResponse) {
        // The session is set up before navigation, so the next screen sees the user as logged in.
        mSessionController.login(profileResponse);

        checkFirstLoginAndMoveToFragment(profileResponse);
    }


    private void appDataSynchronization() {
        // On a first sync the configuration screen replaces this one and the flag is cleared so no
        // other check runs.
        if (mGlobalPreferences.isFirstSync()) {
            setInitializeFragment(false);

            goToConfigurationFragment();
        }
    }

    private void checkApproval() {
        // First sync is excluded again because appDataSynchronization already handled it; the
        // approval screen shows only once, while wasApprovalDisplayed is false.
        if (mGlobalPreferences.getApprovalEnabled() && ! mGlobalPreferences.wasApprovalDisplayed() && ! mGlobalPreferences.isFirstSync()) {
            setInitializeFragment(false);

            goToApprovalFragment();
        }
    }

    private void checkAlreadyLoggedIn() {
        // After a version update the session is logged out and the flag stays set, so the login
        // form is shown even for a user who was logged in.
        if (mGlobalPreferences.isUpdateVersion()) {
            mGlobalPreferences.setUpdateVersion(false);
            mSessionController.logout();
        }
        else if (mSessionController.isLoggedIn()) {
            setInitializeFragment(false);
            skipToStartPageFragment();
        }
        else if (! mUserManager.getCurrentUserPreferences().getSessionIdentifier().equals("")) {
            if (mSessionController.restoreLogin()) {
                setInitializeFragment(false);
                skipToStartPageFragment();
            }
        }
    }

    private void checkLoginSkipped() {
        // True after the skip button started a no-login session, so a returning user goes straight
        // to the start page.
        if (mSessionController.isNoLoginSession()) {
            setInitializeFragment(false);
            skipToStartPageFragment();
        }
    }


    private void checkLoginDisabled() {
        // With login turned off, the full goToStartPageFragment path runs, which also requests a
        // member update.
        if (! mGlobalPreferences.getLoginEnabled()) {
            setInitializeFragment(false);

            goToStartPageFragment();
        }
    }


    private void checkFirstLoginAndMoveToFragment(ProfileResponse profileResponse) {
        // Any setup value other than the exact string "yes" sends the user to the setup screen,
        // and the stay-logged choice is stored before leaving.
        if (! profileResponse.getProfile().getSetupComplete().equals("yes")) {
            mUserManager.getCurrentUserPreferences().setStayLogged(mStayLoggedCheckBox.isChecked());

            goToSetupFragment();
        }
        else {
            goToStartPageFragment();
        }
    }

    private boolean checkLoginFields() {
        // Trimming affects only this check; login() sends the field text untrimmed. A password of
        // only spaces trims to empty and shows the alert.
        String username  = mEmailInput.getText().toString().trim();
        String password  = mPasswordInput.getText().toString().trim();
        boolean correct  = true;

        if (! Utils.validateEmail(username) || password.isEmpty()) {
            String alertTitle   = L.get("generalui//alert//alerttitle//alert_title_error");
            String alertMessage = L.get("features//login//alert//alertmessage//alert_msg_invalid_data");
            String alertButton  = L.get("generalui//button//btn_ok");

            correct = false;

            Utils.alert(alertTitle, alertMessage, alertButton, null, mActivity);
        }

        return correct;
    }


    private void initializeFragment() {
        if (mConfigureFragment) {
            disableMenuButton();

            // skip button configuration
            MeaCondensedRegularTextView skipButton = (MeaCondensedRegularTextView) mLoginLayout.findViewById(R.id.skipButton);

            skipButton.setBackgroundColor(mGlobalPreferences.getLoginPushButtonBgColor());
            skipButton.setText(L.get("features//login//button//btn_skip"));
            skipButton.setTextColor(mGlobalPreferences.getLoginPushButtonTextColor());
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting the no-login session first is what lets checkLoginSkipped recognise
                    // it on a later onStart.
                    mSessionController.startNoLoginSession();
                    goToStartPageFragment();
                }
            });

            // login button configuration
            MeaCondensedRegularTextView loginButton = (MeaCondensedRegularTextView) mLoginLayout.findViewById(R.id.loginButton);

            loginButton.setBackgroundColor(mGlobalPreferences.getLoginPushButtonBgColor());
            loginButton.setText(L.get("features//login//button//btn_login"));
            loginButton.setTextColor(mGlobalPreferences.getLoginPushButtonTextColor());
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is only sent when both fields pass validation; otherwise the
                    // alert from checkLoginFields is the only result.
                    if (checkLoginFields()) {
                        login();
                    }
                }
            });

            // input email
            mEmailInput = (MeaCondensedLightEditText) mLoginLayout.findViewById(R.id.nameInput);
            mEmailInput.setTypeface(Typeface.DEFAULT);
            mEmailInput.setHint(L.get("features//login//label//lbl_placeholder_email"));
            mEmailInput.setTextColor(mGlobalPreferences.getLoginInputTextColor());
            mEmailInput.setHintTextColor(mGlobalPreferences.getLoginInputPlaceholderColor());
            mEmailInput.setBackgroundColor(mGlobalPreferences.getLoginInputBackgroundColor());
            mEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // A hardware or soft Enter key event moves focus to the password and is
                    // consumed; a null event, as sent for IME actions, returns false so the
                    // default handling applies.
                    if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        mPasswordInput.requestFocus();
                        return true;
                    }

                    return false;
                }
            });

            // input password
            mPasswordInput = (MeaCondensedLightEditText) mLoginLayout.findViewById(R.id.passwordInput);
            mPasswordInput.setTypeface(Typeface.DEFAULT);
            mPasswordInput.setHint(L.get("features//login//label//lbl_placeholder_password"));
            mPasswordInput.setTextColor(mGlobalPreferences.getLoginInputTextColor());
            mPasswordInput.setHintTextColor(mGlobalPreferences.getLoginInputPlaceholderColor());
            mPasswordInput.setBackgroundColor(mGlobalPreferences.getLoginInputBackgroundColor());
            mPasswordInput.setTransformationMethod(new PasswordTransformationMethod());

            // register now button
            MeaLightTextView registerButton = (MeaLightTextView) mLoginLayout.findViewById(R.id.registerNow);

            registerButton.setText(L.get("features//login//button//btn_register"));
            registerButton.setTextColor(mGlobalPreferences.getLoginTextButtonColor());
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToRegistrationFragment();
                }
            });

            // forgot button
            MeaLightTextView forgotPasswordButton = (MeaLightTextView) mLoginLayout.findViewById(R.id.forgotPassword);

            forgotPasswordButton.setText(L.get("features//login//button//btn_forgot"));
            forgotPasswordButton.setTextColor(mGlobalPreferences.getLoginTextButtonColor());
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToForgotPasswordFragment();
                }
            });

            // check box
            MeaLightTextView stayLoggedText = (MeaLightTextView) mLoginLayout.findViewById(R.id.stayLoggedText);

            stayLoggedText.setText(L.get("features//login//label//lbl_remember_login_data"));
            stayLoggedText.setBackgroundColor(Color.TRANSPARENT);
            stayLoggedText.setTextColor(mGlobalPreferences.getLoginCheckboxTextColor());

            mStayLoggedCheckBox = (CheckBox) mLoginLayout.findViewById(R.id.stayLogged);
            mStayLoggedCheckBox.setTextColor(mGlobalPreferences.getLoginCheckboxTextColor());
            mStayLoggedCheckBox.setBackgroundColor(Color.TRANSPARENT);
            mStayLoggedCheckBox.setCompoundDrawablesWithIntrinsicBounds(Utils.checkboxStyle(mActivity, mGlobalPreferences.getLoginCheckboxForegroundColor()), null, null, null);

            mLoginLayout.findViewById(R.id.login_fragment_layout).setBackgroundColor(mGlobalPreferences.getLoginBackgroundColor());

            LinearLayout checkBoxDummy = (LinearLayout) mLoginLayout.findViewById(R.id.checkBoxLayout);
            // A configured colour of 0 counts as no colour: the drawable is removed and the box is
            // made transparent. Any other value tints the unchecked drawable with SRC_ATOP.
            if (mGlobalPreferences.getLoginCheckboxBackgroundColor() != 0) {
                checkBoxDummy.setBackgroundResource(R.drawable.unchecked_full);
                checkBoxDummy.getBackground().setColorFilter(mGlobalPreferences.getLoginCheckboxBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
            else {
                checkBoxDummy.setBackgroundResource(0);
                checkBoxDummy.setBackgroundColor(Color.TRANSPARENT);
            }


            MeaUserManager.UserPreferences userPreferences = mUserManager.getCurrentUserPreferences();

            // automatically reload keep me logged data
            if (userPreferences.getStayLogged()) {
                mStayLoggedCheckBox.setChecked(true);
                mEmailInput.setText(userPreferences.getUserEmail());
                mPasswordInput.setText(userPreferences.getUserPassword());
            }

            // select what button to show if register and/or forgot should not be displayed
            float sidePaddingPx = mActivity.getResources().getDimension(R.dimen.activity_vertical_margin);

            // With register hidden, the forgot button is centred and padded on both sides; the
            // next block does the same the other way round, and if both are disabled, both are
            // hidden.
            if (! mGlobalPreferences.getRegisterEnabled()) {
                registerButton.setVisibility(View.GONE);
                forgotPasswordButton.setGravity(Gravity.CENTER_HORIZONTAL);
                forgotPasswordButton.setPadding((int) sidePaddingPx, 0, (int) sidePaddingPx, 0);
            }

            if (! mGlobalPreferences.getRecoverPWEnabled()) {
                forgotPasswordButton.setVisibility(View.GONE);
                registerButton.setGravity(Gravity.CENTER_HORIZONTAL);
                registerButton.setPadding((int) sidePaddingPx, 0, (int) sidePaddingPx, 0);
            }

            // hide skip button if not possible to skip login
            if (mGlobalPreferences.getLoginRequiredEnabled()) {
                skipButton.setVisibility(View.GONE);
                mLoginLayout.findViewById(R.id.loginButtonsSpacer).setVisibility(View.GONE);
            }


            // load background image and adapt ImageView
            if (! mGlobalPreferences.getLoginBackgroundImageUrl().equals("null")) {
                mBackgroundBitmap = ImageLoader.loadBitmap(AppSettings.rootDir + "/GenericContent/" + mGlobalPreferences.getLoginBackgroundImageUrl().hashCode());

                if (mBackgroundBitmap != null) {
                    // The image is scaled to the screen width, keeping its aspect ratio. Example:
                    // a 540x1200 image on a 1080-wide screen gives factor 2.0 and a 1080x2400
                    // bitmap.
                    float scaleFactor = (float) AppSettings.screenWidth / mBackgroundBitmap.getWidth();

                    mBackgroundBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, AppSettings.screenWidth,
                            (int) (mBackgroundBitmap.getHeight() * scaleFactor), true);

                    int statusBarHeight = 0;
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    int titlebarHeight = (int) mActivity.getResources().getDimension(R.dimen.titleBarHeight);
                    // The visible height leaves out the title bar and, if the platform dimension
                    // exists, the status bar. Example: 1920 - 168 - 72 = 1680.
                    int screenHeight = AppSettings.screenHeight - titlebarHeight - statusBarHeight;

                    int pixelToCrop = mBackgroundBitmap.getHeight() - screenHeight;

                    if (pixelToCrop > 0) {
                        // Cropping starts at y = pixelToCrop, so the top is cut and the bottom of
                        // the image is kept. Example: 2400 - 1680 = 720 rows removed from the top.
                        mBackgroundBitmap = Bitmap.createBitmap(mBackgroundBitmap, 0, pixelToCrop, mBackgroundBitmap.getWidth(), screenHeight);
                    }

                    ((ImageView) mLoginLayout.findViewById(R.id.bgImage)).setImageBitmap(mBackgroundBitmap);
                }
            }

            // load company logo if set for login page
            if (! mGlobalPreferences.getLoginLogoUrl().equals("null")) {
                ImageView companyLogo = (ImageView) mLoginLayout.findViewById(R.id.companyLogo);

                mCompanyBitmap = ImageLoader.loadBitmap(AppSettings.rootDir + "/GenericContent/" + mGlobalPreferences.getLoginLogoUrl().hashCode());

                if (mCompanyBitmap != null) {
                    // A logo narrower than the screen is shown at its own size; a wider one is
                    // scaled down. Example: a 2160-wide logo on a 1080 screen uses factor 0.5.
                    if (mCompanyBitmap.getWidth() <= AppSettings.screenWidth) {
                        companyLogo.setImageBitmap(mCompanyBitmap);
                    }
                    else {
                        float scaleFactor = (float) AppSettings.screenWidth / mCompanyBitmap.getWidth();
                        companyLogo.setImageBitmap(Bitmap.createScaledBitmap(mCompanyBitmap, AppSettings.screenWidth, (int) (mCompanyBitmap.getHeight() * scaleFactor), true));
                    }
                }

                // Each bringToFront call puts its view above the ones raised before it, so the
                // order here sets the final layering.
                companyLogo.bringToFront();
            }

            // show or hide the mea banner
            ImageView caldetraLogo = (ImageView) mLoginLayout.findViewById(R.id.caldetraBanner);

            if (mGlobalPreferences.getLoginMeaLogoEnabled()) {
                caldetraLogo.setVisibility(View.VISIBLE);
                caldetraLogo.bringToFront();
            }
            else {
                caldetraLogo.setVisibility(View.GONE);
            }


            // Raised last so the scroll view with the inputs and buttons stays above the logo,
            // banner and background.
            mLoginLayout.findViewById(R.id.loginScrollView).bringToFront();
        }

    }

	
	/**
	 * Used after a login, a skip or with login disabled; unlike skipToStartPageFragment it also
	 * hides the keyboard and refreshes members and chat counters.
	 */
	private void goToStartPageFragment() {
        Utils.hideKeyboard(mLoginLayout, mActivity);

        // reset member version and request a member update
        mGlobalPreferences.setVersionMember(-1);

        MeaUpdateManager updateManager = new MeaUpdateManager(null);
        updateManager.checkUpdate(EEventType.getMembers);

        // update chat icon/menu item counter
        ChatController.getInstance().updateChatMenuCounter("");

        // The menu is set up before the start page replaces this fragment in mainView.
        MainMenuFragment.setupMenu();
		getFragmentManager().beginTransaction().replace(R.id.mainView, new StartPageFragment()).commit();
	}

    /**
     * Used when a session already exists or was restored, so no member refresh or keyboard
     * handling is done.
     */
    private void skipToStartPageFragment() {
        MainMenuFragment.setupMenu();
        getFragmentManager().beginTransaction().replace(R.id.mainView, new StartPageFragment()).commit();
    }

    private void goToSetupFragment() {
        Utils.hideKeyboard(mLoginLayout, mActivity);

        // Replaces without a back stack entry, so Back does not return to the login form, which
        // also holds for the start, approval and configuration screens.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new SetupFragment()).commit();
    }

    private void goToApprovalFragment() {
        getFragmentManager().beginTransaction().replace(R.id.mainView, new ApprovalFragment()).commit();
    }

	
	private void goToConfigurationFragment() {
		getFragmentManager().beginTransaction().replace(R.id.mainView, new ConfigurationFragment()).commit();	
	}

    private void goToRegistrationFragment() {
        Utils.hideKeyboard(mLoginLayout, mActivity);

        // Added to the back stack, so Back returns to this login screen, which then runs
        // onCreateView and onStart again.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new RegistrationFragment()).addToBackStack("REGISTER").commit();
    }

    private void goToForgotPasswordFragment() {
        Utils.hideKeyboard(mLoginLayout, mActivity);

        // Also on the back stack, under its own name, so Back from password recovery shows the
        // login form again.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new ForgotPasswordFragment()).addToBackStack("FORGOT_PASSWORD").commit();
    }

}
