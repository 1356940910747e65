/*
 * Base for the app's screens. At construction it gathers shared controllers, the current
 * MainActivity and the preferences from singletons, and it offers helpers for a common title bar.
 * The title bar has two slots, each shared by two buttons: back or left multi-purpose button on
 * the left, menu or right multi-purpose button on the right, and enabling one hides the other. All
 * helpers do nothing while getView is null, so they only work once onCreateView has returned a
 * layout, as in onStart. onStart colours the title bar in the corporate colours and locks
 * portrait, and onCreate replays a deep link kept in the arguments.
 */
package net.caldetra.mea.view.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.google.GA;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaLightTextView;

import org.xmlpull.v1.XmlPullParser;

public abstract class MeaFragment extends Fragment {

    protected Controller mController;
    protected MainActivity mActivity;
    protected NetworkController mNetworkController;
    protected SessionController mSessionController;
    protected Resources mResources;
    protected ViewController mViewController;
    protected GamificationController mGFController;
    protected DaoSession mDaoSession;
    protected GlobalPreferences mGlobalPreferences;
    protected String mTitle;
    protected GA mGoogleAnalytics;
    /**
     * True once keepDeepLink has run on this very instance, which means the link was already read;
     * an instance the system rebuilds starts with false.
     */
    private boolean mDeepLinkRead;

    /**
     * Default constructor
     */
    public MeaFragment() {
        // Runs at construction, so a screen can only be created while the Controller's current
        // activity is a MainActivity; otherwise the cast throws.
        mController = Controller.getInstance();
        mActivity = (MainActivity)mController.getCurrentActivity();
        mResources = mActivity.getResources();
        mNetworkController = NetworkController.getInstance();
        mSessionController = SessionController.getInstance();
        mViewController = ViewController.getInstance();
        mGFController = GamificationController.getInstance();
        mDaoSession = DatabaseController.mDaoSession;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mGoogleAnalytics = GA.getInstance();
    }

    abstract public String getName();

    abstract public void setName(String name);

    @Override
    public void onStart() {

        setupTitleBar();
        // A subclass that wants rotation must request it after calling super.onStart, as
        // MapFragment does, or this portrait lock wins.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStart();
    }

    /**
     * The default reads nothing and returns true; subclasses override it to take their parameters
     * from the link.
     */
    public boolean initDeepLinkParams(String data) {
        return true;
    }

    /**
     * Keeps the link that initDeepLinkParams has just read in the arguments. The system rebuilds a
     * screen through its empty constructor and keeps only its arguments, so onCreate then reads
     * the link again.
     */
    public void keepDeepLink(String link) {
        // The new bundle replaces any arguments set before, such as the place that MapFragment's
        // constructor stores.
        Bundle arguments = new Bundle();
        arguments.putString("deep_link", link);
        setArguments(arguments);
        mDeepLinkRead = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a rebuilt instance mDeepLinkRead is false, so the kept link is read again; on the
        // instance that called keepDeepLink the flag prevents a second read. The result of
        // initDeepLinkParams is ignored here.
        if (!mDeepLinkRead && getArguments() != null && getArguments().getString("deep_link") != null) {
            initDeepLinkParams(getArguments().getString("deep_link"));
        }
    }

    protected void errorHandling() {
        // Replaces whatever is in the activity's mainView container, not only this screen's own
        // view.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new ErrorFragment()).commit();
    }

    protected void enableBackButton() {
        View fragmentLayout = getView();

        if (fragmentLayout != null) {
            // The back button and the left multi-purpose button share the left slot, so the
            // multi-purpose button is hidden first.
            disableLeftMultiPurposeButton();
            View backButton = fragmentLayout.findViewById(R.id.backButtonLayout);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBackButton();
                }
            });
        }
    }

    protected void disableBackButton() {
        View fragmentLayout = getView();

        if (fragmentLayout != null) {
            View backButton = fragmentLayout.findViewById(R.id.backButtonLayout);
            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(null);
        }
    }

    /**
     * enable menu button, listener and slideout menu
     */
    protected void enableMenuButton() {

        View fragmentLayout = getView();

        if (fragmentLayout != null) {

            // The menu button and the right multi-purpose button share the right slot, so the
            // multi-purpose button is hidden first.
            disableRightMultiPurposeButton();

            View menuButton = fragmentLayout.findViewById(R.id.menuLayout);
            menuButton.setVisibility(View.VISIBLE);

            // enable onClickListener
            mViewController.setMenuClickEnabled(true);

            // enable slide out menu
            mViewController.setSlideOutMenuEnabled(true);

            // init menu
            if (!MainMenuFragment.isMenuCreated()) {
                // Runs only while MainMenuFragment reports no menu yet, so the menu is built once
                // no matter how many screens enable the button.
                MainMenuFragment.setupMenu();
            }

        }
    }

    /**
     * disable menu button, listener and slideout menu
     */
    protected void disableMenuButton() {

        View fragmentLayout = getView();

        if (fragmentLayout != null) {

            // disable menu button
            View menuButton = fragmentLayout.findViewById(R.id.menuLayout);
            menuButton.setVisibility(View.GONE);

            // disable clicklistener
            mViewController.setMenuClickEnabled(false);

            // disable slideoutmenu
            mViewController.setSlideOutMenuEnabled(false);
        }
    }

    protected MeaLightTextView enableLeftMultiPurposeButton(String text, View.OnClickListener clickListener) {

        // Returns the text view so the caller can restyle it, or null when the fragment has no
        // view yet.
        MeaLightTextView textView = null;

        if (getView() != null) {
            disableBackButton();

            View multiPurposeButton = getView().findViewById(R.id.leftMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.VISIBLE);

            View icon = multiPurposeButton.findViewById(R.id.leftMultiPurposeIcon);

            // Text mode hides the icon, and the icon variant below hides the text, so the slot
            // shows one or the other, never both.
            icon.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(clickListener);

            textView = (MeaLightTextView)multiPurposeButton.findViewById(R.id.leftMultiPurposeText);

            textView.setText(text);
        }

        return textView;
    }

    protected ImageView enableLeftMultiPurposeButton(int icon, View.OnClickListener clickListener) {

        ImageView iconView = null;

        if (getView() != null) {
            disableBackButton();

            View multiPurposeButton = getView().findViewById(R.id.leftMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.VISIBLE);

            View textView = multiPurposeButton.findViewById(R.id.leftMultiPurposeText);

            textView.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(clickListener);

            iconView = (ImageView)multiPurposeButton.findViewById(R.id.leftMultiPurposeIcon);
            iconView.setImageResource(icon);
        }

        return iconView;
    }

    protected void disableLeftMultiPurposeButton() {
        if (getView() != null) {

            View multiPurposeButton = getView().findViewById(R.id.leftMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(null);
        }
    }

    protected MeaLightTextView enableRightMultiPurposeButton(String text, View.OnClickListener clickListener) {

        MeaLightTextView textView = null;

        if (getView() != null) {
            // Showing a right button hides the menu button, and through disableMenuButton it also
            // turns off menu clicks and the slide-out menu.
            disableMenuButton();

            View multiPurposeButton = getView().findViewById(R.id.rightMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.VISIBLE);

            View icon = multiPurposeButton.findViewById(R.id.rightMultiPurposeIcon);

            icon.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(clickListener);

            textView = (MeaLightTextView)multiPurposeButton.findViewById(R.id.rightMultiPurposeText);

            textView.setText(text);
        }

        return textView;
    }

    protected ImageView enableRightMultiPurposeButton(int icon, View.OnClickListener clickListener) {

        ImageView iconView = null;

        if (getView() != null) {
            disableMenuButton();

            View multiPurposeButton = getView().findViewById(R.id.rightMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.VISIBLE);

            View textView = multiPurposeButton.findViewById(R.id.rightMultiPurposeText);

            textView.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(clickListener);

            iconView = (ImageView)multiPurposeButton.findViewById(R.id.rightMultiPurposeIcon);
            iconView.setImageResource(icon);
        }

        return iconView;
    }

    protected void disableRightMultiPurposeButton() {
        if (getView() != null) {

            View multiPurposeButton = getView().findViewById(R.id.rightMultiPurposeLayout);

            multiPurposeButton.setVisibility(View.GONE);

            multiPurposeButton.setOnClickListener(null);
        }
    }

    /**
     * The title bar's back button calls this through enableBackButton, and subclasses can use it
     * to reach the activity's back handling.
     */
    protected void handleBackButton() {
        mActivity.onBackPressed();
    }

    /**
     * Sets the title
     * @param resourceID resource id of the title
     */
    protected void setTitle(int resourceID) {
        View fragmentLayout = getView();

        if (fragmentLayout != null) {
            TextView titleText = (TextView)fragmentLayout.findViewById(R.id.titleTextView);

            if (titleText != null) {
                // mTitle only changes when the layout has a title view; otherwise the previous
                // title is kept.
                mTitle = mActivity.getResources().getString(resourceID);
                titleText.setText(mTitle);
            }
        }
    }

    /**
     * Sets the title
     * @param titleString the title as a string
     */
    protected void setTitle(String titleString) {
        View fragmentLayout = getView();

        if (fragmentLayout != null) {
            TextView titleText = (TextView)fragmentLayout.findViewById(R.id.titleTextView);

            if (titleText != null) {
                mTitle = titleString;
                titleText.setText(mTitle);
            }
        }
    }

    protected Drawable loadCheckboxResource(int resourceId) {
        GradientDrawable xmlDrawable = null;
        Resources res = getResources();
        try {
            XmlPullParser xpp = res.getXml(resourceId);
            // The cast assumes the XML is a shape drawable. Any other drawable, a missing resource
            // or a parse error is caught and printed, and null is returned.
            xmlDrawable = (GradientDrawable) Drawable.createFromXml(res, xpp);
            // The stroke is 2 pixels wide, in the corporate colour.
            xmlDrawable.setStroke(2, mGlobalPreferences.getCorporateColor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return xmlDrawable;
    }

    protected void setCheckboxTextColor(CheckBox checkBox) {
        int color = mGlobalPreferences.getCorporateColor();
        // Checked boxes get the contrast colour and unchecked ones the corporate colour.
        if (checkBox.isChecked()) {
            color = mGlobalPreferences.getCorporateContrastColor();
        }
        checkBox.setTextColor(color);
    }

    private void setupTitleBar() {
        View fragmentLayout = getView();

        if (fragmentLayout != null) {
            View titleBar = fragmentLayout.findViewById(R.id.titleBar);

            // Only layouts that have a title bar are styled, and inside it every child view looked
            // up below must exist, because none of them is checked for null.
            if (titleBar != null) {
                // titlebar background
                titleBar.setBackgroundColor(mGlobalPreferences.getCorporateColor());

                // title text
                TextView titleTextView = (TextView)titleBar.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(mGlobalPreferences.getCorporateContrastColor());

                // menu icon
                ImageView menuImg = (ImageView) titleBar.findViewById(R.id.titleMenuIcon);
                menuImg.setColorFilter(mGlobalPreferences.getCorporateContrastColor());

                // back button icon
                ImageView backImg = (ImageView) titleBar.findViewById(R.id.backButtonIcon);
                backImg.setColorFilter(mGlobalPreferences.getCorporateContrastColor());

                // multi purpose icons
                ImageView icon = (ImageView) titleBar.findViewById(R.id.leftMultiPurposeIcon);
                icon.setColorFilter(mGlobalPreferences.getCorporateContrastColor());

                icon = (ImageView) titleBar.findViewById(R.id.rightMultiPurposeIcon);
                icon.setColorFilter(mGlobalPreferences.getCorporateContrastColor());

                // multi purpose texts
                TextView leftTextView = (TextView)titleBar.findViewById(R.id.leftMultiPurposeText);
                leftTextView.setTextColor(mGlobalPreferences.getCorporateContrastColor());

                TextView rightTextView = (TextView)titleBar.findViewById(R.id.rightMultiPurposeText);
                rightTextView.setTextColor(mGlobalPreferences.getCorporateContrastColor());

                // set menu button text
                TextView menuButton = (TextView)titleBar.findViewById(R.id.titleMenuButton);
                menuButton.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                // The menu label comes from L by its text key.
                menuButton.setText(L.get("generalui//button//btn_menu"));
            }
        }
    }
}
