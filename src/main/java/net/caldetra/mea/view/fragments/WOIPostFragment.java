/*
 * Lets the user write an idea for one wall and send it, optionally as anonymous. onCreateView
 * reads the arguments, loads the wall through the DAO session and builds the views, a post click
 * listener and a delayed runnable. onStart either wires the title-bar buttons, back handling and
 * keyboard, or calls errorHandling when no wall was loaded. Each text change goes through
 * updateView, which sets mPostingAllowed and dims or lights the post button. post() sends only
 * while that flag is set, then schedules the runnable that refreshes a visible WOIFragment and
 * leaves. cancel, the back button and that runnable all leave through goToWallFragment.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.network.request.WOIPostRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class WOIPostFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "WOIPostFragment";
    /**
     * Read from the "woi_anon" argument and false without arguments; it controls whether the
     * anonymous row is shown and can be toggled.
     */
    private boolean mAnonymousAllowed;
    /**
     * Written by updateView and cleared by post() after a send; post() checks it before sending.
     */
    private boolean mPostingAllowed;

    /**
     * Static, so every instance of this fragment shares one name through getName and setName.
     */
    private static String mName;

    private View mLayout;
    private CheckBox mAnonCheckBox;
    private MeaLightTextView mPostButton;
    private MeaConnectionManager mConnection;
    private MeaLightTextView mCharsLeftTv;
    private MeaCondensedLightEditText mPostEditText;
    private View.OnClickListener mOnPostClick;
    private Handler mPostTimeHandler;
    private Runnable mPostTimeRunnable;
    private String mCharsLeftText;
    private long mWallId;
    private WallOfIdea mWall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAnonymousAllowed = arguments.getBoolean("woi_anon");
            mWallId = arguments.getLong("woi_id");
            // Without arguments mWall stays null and mWallId stays 0, and onStart then goes to
            // errorHandling instead of building the screen.
            mWall = mDaoSession.getWallOfIdeaDao().load(mWallId);
        }

        mLayout = inflater.inflate(R.layout.woi_post_fragment, container, false);
        mLayout.setClickable(true);
        mLayout.findViewById(R.id.woiPostContent).setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        mLayout.setBackgroundColor(Utils.isTablet(mActivity)
                ? mResources.getColor(R.color.transparentBlack)
                : mGlobalPreferences.getListItemBackgroundColor());
        // Swaps the "%1$i" placeholder of the localized label for an integer specifier, so
        // String.format in updateView can insert the count of characters left.
        mCharsLeftText = Format.replaceInFormat(
                L.get("features//wallofidea//label//lbl_chars_left"), "%1$i", "%1d");

        mCharsLeftTv = (MeaLightTextView)mLayout.findViewById(R.id.charsLeftTv);
        mCharsLeftTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        MeaLightTextView anonTv = (MeaLightTextView)mLayout.findViewById(R.id.anonTv);
        anonTv.setVisibility(mAnonymousAllowed ? View.VISIBLE : View.GONE);
        anonTv.setText(L.get("features//wallofidea//button//btn_post_as_anonymus"));
        anonTv.setTextColor(mGlobalPreferences.getCorporateColor());

        LinearLayout anonCheckBoxLayout = (LinearLayout)mLayout.findViewById(R.id.anonCheckBoxLayout);
        anonCheckBoxLayout.setBackgroundResource(R.drawable.unchecked_full);
        anonCheckBoxLayout.getBackground().setColorFilter(
                mGlobalPreferences.getListItemBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

        mAnonCheckBox = (CheckBox)mLayout.findViewById(R.id.anonCheckBox);
        mAnonCheckBox.setVisibility(mAnonymousAllowed ? View.VISIBLE : View.GONE);
        // Pre-checked only when anonymous posting is allowed and nobody is logged in.
        mAnonCheckBox.setChecked(mAnonymousAllowed && !mSessionController.isLoggedIn());
        mAnonCheckBox.setClickable(mAnonymousAllowed);
        mAnonCheckBox.setTextColor(mGlobalPreferences.getLoginCheckboxTextColor());
        mAnonCheckBox.setBackgroundColor(Color.TRANSPARENT);
        Drawable checkboxStyle = Utils.checkboxStyle(mActivity, mGlobalPreferences.getCorporateColor());
        mAnonCheckBox.setCompoundDrawablesWithIntrinsicBounds(checkboxStyle, null, null, null);
        // Only unchecking matters: checkAnonWarning may re-check the box for a logged-out user,
        // and that re-check arrives here as checked, so it does not recurse.
        mAnonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    checkAnonWarning();
                }
            }
        });

        View divider = mLayout.findViewById(R.id.divider);
        divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());

        mPostEditText = (MeaCondensedLightEditText) mLayout.findViewById(R.id.postEditText);
		mPostEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPostEditText.setHint(L.get("features//wallofidea//label//lbl_insert_a_idea"));
        mPostEditText.setTextColor(mGlobalPreferences.getContentTextColor());
        mPostEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts down from 150; for example 20 typed characters give 130 left.
                updateView(150 - editable.length());
            }
        });

        mOnPostClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post();
            }
        };

        // The Handler is created on the thread running onCreateView, so the runnable below runs on
        // that thread after the delay set in post().
        mPostTimeHandler = new Handler();
        mPostTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // sort order 1 falls back to the default order 0, others are kept
                int tmpWallSort = WOIFragment.getCurrentSort();
                tmpWallSort = (tmpWallSort == 1) ? 0 : tmpWallSort;

                WOIFragment.setCurrentSort(tmpWallSort);

                // Entries are tested for null before the type check; only the first visible
                // WOIFragment is refreshed so the new post shows up before the screen is popped.
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    boolean woiVisible = fragment != null && (fragment instanceof WOIFragment) && fragment.isVisible();

                    if (woiVisible) {
                        ((WOIFragment) fragment).updateView();
                        break;
                    }
                }
                goToWallFragment();
            }
        };

        // Kept so updateView can check the network on every text change.
        mConnection = MeaConnectionManager.getInstance();
        return mLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        if (mWall != null) {
            setTitle(L.get("features//wallofidea//navigation//nav_item_title"));
            enableLeftMultiPurposeButton(L.get("generalui//button//btn_cancel"), new View.OnClickListener() {
                @Override public void onClick(View v) { cancel(); }
            });
            // mPostButton is first assigned here, and updateView needs it, so this must run before
            // the updateView call below.
            mPostButton = enableRightMultiPurposeButton(L.get("generalui//button//btn_post"), mOnPostClick);
            // Routes the hardware back key to backButtonPressed, which calls cancel; onDestroyView
            // removes this listener again.
            mActivity.setBackButtonListener(this);

            // Reflects the current text, so an empty field keeps posting disabled until text is entered.
            updateView(150 - mPostEditText.getText().length());
            showKeyboard();
        } else {
            errorHandling();
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mActivity.removeBackButtonListener(this);
        // Drops a pending refresh and pop scheduled by post(), so it cannot run after this view is
        // gone.
        mPostTimeHandler.removeCallbacks(mPostTimeRunnable);

        Utils.hideKeyboard(mPostEditText, mActivity);

        // Puts the menu button back and clears both title-bar buttons that onStart set up.
        enableMenuButton();
        disableLeftMultiPurposeButton();
        disableRightMultiPurposeButton();
        super.onDestroyView();
    }

    @Override
    public void backButtonPressed() {
        cancel();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void showKeyboard() {
        // Waits for the next pre-draw pass so the edit text is laid out before the keyboard is
        // requested; the listener removes itself to fire once, and returning true lets the draw go
        // on.
        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                Utils.showKeyboard(mPostEditText);
                return true;
            }
        });
    }

    // leaves the post screen, asking for confirmation if text was entered
    private void cancel() {

        // Whitespace-only text counts as empty, so for example "   " leaves without asking.
        boolean validInputAvailable = !mPostEditText.getText().toString().trim().isEmpty();

        if (validInputAvailable) {
            // Only the OK-labelled button gets a listener that leaves the screen; the
            // back-labelled button is passed null, so the text is kept.
            Utils.alert(
                    L.get("generalui//alert//alerttitle//alert_title_advice"),
                    L.get("features//wallofidea//alert//alertmessage//alert_msg_confirm"),
                    L.get("generalui//button//btn_back"), L.get("generalui//button//btn_ok"), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            goToWallFragment();
                        }
                    }, mActivity);
        } else {
            goToWallFragment();
        }
    }

    private void post() {

        // Blocks repeated taps by clearing mPostingAllowed once the request has been sent.
        if(mPostingAllowed){
            mPostingAllowed = false;
            Utils.hideKeyboard(mPostEditText, mActivity);

            // Sends three strings: the anonymous flag, the wall id and the text as typed, not
            // trimmed.
            new WOIPostRequest().execute(
                    Utils.booleanToString(mAnonCheckBox.isChecked()),
                    String.valueOf(mWallId),
                    mPostEditText.getText().toString());

            mGFController.increaseWoiPostCounter();

            // The popup gets the same 1500 ms value that delays the runnable which refreshes the
            // wall and pops this screen.
            Utils.showPopupWithIcon(mActivity, L.get("features//wallofidea//label//lbl_post_done"),
                    R.drawable.checked_popup, 1500L, false);
            mPostTimeHandler.postDelayed(mPostTimeRunnable, 1500L);
        }
    }

    // update remaining chars and post button
    private void updateView(int charsLeft) {
        // An empty field gives 150 left and so blocks posting, as does a missing network
        // connection; any typed character, even a space, allows it while connected.
        mPostingAllowed = charsLeft != 150 && mConnection.isNetworkConnected();

        mCharsLeftTv.setText(String.format(mCharsLeftText, charsLeft));
        // Only a visual cue: the click listener stays attached, and post() itself checks
        // mPostingAllowed.
        mPostButton.setAlpha(mPostingAllowed ? 1f : 0.5f);
    }

    private void checkAnonWarning() {
        // Logged-in users may uncheck freely; for others the box is forced back to checked and a
        // dialog offers login.
        boolean showWarning = !mSessionController.isLoggedIn();
        if (showWarning) {
            mAnonCheckBox.setChecked(true);
            Utils.alert(
                    L.get("generalui//alert//alerttitle//alert_title_advice"),
                    L.get("features//wallofidea//alert//alertmessage//alert_msg_login_first"),
                    L.get("generalui//button//btn_cancel"), L.get("features//login//button//btn_login"), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The login choice ends the no-login session and replaces the main
                            // view with the login screen instead of popping back.
                            mSessionController.stopNoLoginSession();
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.mainView, new LoginFragment()).commit();
                        }
                    }, mActivity);
        }
    }

    private void goToWallFragment() {
        // Set before popping so the wall screen can act on it when it shows again.
        WOIFragment.setRememberSort();
		getFragmentManager().popBackStack();
    }
}
