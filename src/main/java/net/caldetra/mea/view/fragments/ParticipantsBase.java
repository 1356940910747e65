/*
 * Shows a list of participants in four modes picked by a row of segmented sort buttons: by name
 * (0), by company (1), best match (2) and favourites (3). onCreateView picks the starting mode,
 * and onStart wires the search field and the buttons. onStart then styles the buttons
 * (radioButtonPress), hides or spaces them by feature flags and login state
 * (configureParticipantsLayout), and fills the list (updateView). Every button click and every
 * edit of the search text sets the mode or query and runs updateView again, which passes the query
 * and sort key to the adapter. The current mode and the last applied mode are static fields, so
 * they outlive a single fragment instance.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.ParticipantsListViewAdapter;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaListView;

public abstract class ParticipantsBase extends MeaFragment {

    /**
     * Root view inflated in onCreateView; onStart and the layout helpers look up children through
     * it, so onStart depends on onCreateView having run.
     */
    private View mParticipantsView;

    /**
     * Replaced on every onStart; only updateView attaches it to mDisplayedList, after giving it
     * the query and sort key.
     */
    protected ParticipantsListViewAdapter mParticipantsAdapter;
    private MeaCondensedLightEditText mSearchInputField;
    /**
     * Current query; null until the user types or a mode change resets it to an empty string, then
     * updated by the text watcher on every edit and by the editor action.
     */
    private String mSearchInput;

    private MeaLightTextView mButtonParticipants;
    private MeaLightTextView mButtonCompany;
    private MeaLightTextView mButtonBestMatch;
    private MeaLightTextView mButtonShowFav;

    /**
     * Shown instead of the list only in favourites mode, and only when the adapter has no rows.
     */
    private MeaLightTextView mFavPlaceholder;

    protected MeaListView mDisplayedList;

    /**
     * Selected mode: 0 name, 1 company, 2 best match, 3 favourites. It is static, so the mode
     * survives a new fragment instance; onCreateView overwrites it unless
     * mBackFromParticipantDetails is set.
     */
    protected static int mCurrentSelection;
    /**
     * Mode last applied by updateView. It starts at -1, so the first pass in modes 0 to 2 always
     * clears the search; being static, a new instance opened in the same mode skips that reset.
     */
    private static int mLastSelection = -1;

    private final static String TAG = "ParticipantsBaseFragment";
    /**
     * Set by setBackFromParticipantDetailsTrue and cleared in onDestroyView; while true,
     * onCreateView keeps the stored mode instead of picking a default.
     */
    private static boolean mBackFromParticipantDetails = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        //Default selection
        if (!mBackFromParticipantDetails) {
            mCurrentSelection = 0;
        }
        // The from_fav_scanner argument starts favourites mode only on a fresh entry. Example:
        // args {from_fav_scanner=true} with the flag false gives mode 3; with the flag true the
        // stored mode is kept.
        Bundle args = getArguments();
        if (args != null) {
            if (!mBackFromParticipantDetails && args.getBoolean("from_fav_scanner")) {
                mCurrentSelection = 3;
            }
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mParticipantsView = inflater.inflate(R.layout.participants, container, false);
        return mParticipantsView;

    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // Views are looked up and wired here rather than in onCreateView, so all listeners and the
        // first updateView are set up each time the fragment starts.
        mDisplayedList = (MeaListView) mParticipantsView.findViewById(R.id.participantsListView);
        mDisplayedList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        // Set after setDivider, because ListView.setDivider resets the divider height from the
        // drawable's intrinsic height, which a ColorDrawable does not supply. getDimension returns
        // pixels as a float, and the cast drops the fraction.
        mDisplayedList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
        mFavPlaceholder = (MeaLightTextView) getView().findViewById(R.id.favPlaceHolder);

        mFavPlaceholder.setText(L.get("features//persons//label//lbl_no_favs"));
        mFavPlaceholder.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        // A new adapter on each start; it is not shown until updateView attaches it.
        mParticipantsAdapter = new ParticipantsListViewAdapter(mActivity, R.layout.item_participant, getFragmentManager());

        // Tint the background of the sort button group
        LinearLayout buttonLayout = (LinearLayout) mParticipantsView.findViewById(R.id.participantsSortRadioGroup);
        // SRC_ATOP paints the corporate colour over the opaque pixels of the background drawable,
        // so the shape stays and only the colour changes; radioButtonPress colours each sort
        // button the same way.
        buttonLayout.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        //Search Input Field
        mSearchInputField = (MeaCondensedLightEditText) mParticipantsView.findViewById(R.id.participantsSearchInputField);
        mSearchInputField.setEllipsize(TextUtils.TruncateAt.END);
        mSearchInputField.setSingleLine(true);
        mSearchInputField.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        mSearchInputField.setHintTextColor(mGlobalPreferences.getCorporateContrastColor());
        // ARGB value: black with alpha 0x22 out of 0xFF, a faint dark tint behind the field.
        mSearchInputField.setBackgroundColor(Color.parseColor("#22000000"));
        mSearchInputField.setCursorDrawableColor(mGlobalPreferences.getCorporateContrastColor());

        // Commits the query when the keyboard sends any listed action or a hardware Enter key
        // arrives. The event is null when an IME action triggers the call, hence the null check;
        // returning true consumes the action.
        mSearchInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mSearchInput = mSearchInputField.getText().toString();
                    Utils.hideKeyboard(mParticipantsView, mActivity);
                    updateView();
                    handled = true;
                }
                return handled;
            }
        });

        // mSearch text input change listener
        mSearchInputField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Runs on every keystroke, so the list filters live. The setText calls in
                // resetSearch and disableSearchButton also land here and re-enter updateView.
                mSearchInput = mSearchInputField.getText().toString();
                updateView();

            }
        });

        mButtonParticipants = (MeaLightTextView) mParticipantsView.findViewById(R.id.participantsSortAlphabetical);
        mButtonParticipants.setText(L.get("features//persons//button//btn_name"));
        mButtonParticipants.setEllipsize(TextUtils.TruncateAt.END);
        mButtonParticipants.setSingleLine(true);
        mButtonParticipants.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each button sets the mode first, because both radioButtonPress and updateView
                // read mCurrentSelection.
                mCurrentSelection = 0;
                radioButtonPress();
                updateView();
            }
        });

        mButtonCompany = (MeaLightTextView) mParticipantsView.findViewById(R.id.participantsSortCompanies);
        mButtonCompany.setText(L.get("features//persons//button//btn_company"));
        mButtonCompany.setEllipsize(TextUtils.TruncateAt.END);
        mButtonCompany.setSingleLine(true);
        mButtonCompany.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCurrentSelection = 1;
                radioButtonPress();
                updateView();

            }
        });

        mButtonBestMatch = (MeaLightTextView) mParticipantsView.findViewById(R.id.participantsSortBestMatch);
        mButtonBestMatch.setText(L.get("features//persons//button//btn_match"));
        mButtonBestMatch.setEllipsize(TextUtils.TruncateAt.END);
        mButtonBestMatch.setSingleLine(true);
        mButtonBestMatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCurrentSelection = 2;
                radioButtonPress();
                updateView();
            }
        });

        mButtonShowFav = (MeaLightTextView) mParticipantsView.findViewById(R.id.participantsShowFav);
        mButtonShowFav.setText(L.get("features//persons//button//btn_fav"));
        mButtonShowFav.setEllipsize(TextUtils.TruncateAt.END);
        mButtonShowFav.setSingleLine(true);
        mButtonShowFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCurrentSelection = 3;
                radioButtonPress();
                updateView();

            }
        });

        // First pass with the mode chosen in onCreateView: style the buttons, hide unused ones,
        // fill the list.
        radioButtonPress();
        configureParticipantsLayout();
        updateView();

        super.onStart();
    }

    /**
     * Applies mCurrentSelection. Modes 0 to 2 differ only in hint, fast scroll and sort key: they
     * show the search field, clear the query if the mode changed, set up the titlebar search
     * buttons, then filter by mSearchInput and sort. Mode 3 hides search, reloads data and sorts
     * favourites, swapping in the placeholder when the result is empty. Example: switching from 0
     * to 1 with query "ab" clears the query, so company mode starts unfiltered.
     */
    public void updateView() {
        if (mCurrentSelection == 0) {
            mSearchInputField.setVisibility(View.VISIBLE);
            mSearchInputField.setHint(L.get("features//persons//searchbar//placeholder_name"));
            mDisplayedList.setFastScrollEnabled(true);
            // mLastSelection is updated before resetSearch because clearing the field fires the
            // text watcher, which calls updateView again; that nested call sees equal modes and
            // does not reset a second time.
            if (mLastSelection != mCurrentSelection) {
                mLastSelection = mCurrentSelection;
                resetSearch();
            }
            enableSearchButtonTitlebar();
            // In each search mode the query is applied before the sort key.
            mParticipantsAdapter.search(mSearchInput);
            mParticipantsAdapter.sortBy(0);

            mFavPlaceholder.setVisibility(View.GONE);

            mDisplayedList.setVisibility(View.VISIBLE);
            mDisplayedList.setAdapter(mParticipantsAdapter);


        } else if (mCurrentSelection == 1) {
            mSearchInputField.setVisibility(View.VISIBLE);
            mSearchInputField.setHint(L.get("features//persons//searchbar//placeholder_company"));
            mDisplayedList.setFastScrollEnabled(true);
            if (mLastSelection != mCurrentSelection) {
                mLastSelection = mCurrentSelection;
                resetSearch();
            }
            enableSearchButtonTitlebar();
            mParticipantsAdapter.search(mSearchInput);
            mParticipantsAdapter.sortBy(1);

            mFavPlaceholder.setVisibility(View.GONE);

            mDisplayedList.setVisibility(View.VISIBLE);
            mDisplayedList.setAdapter(mParticipantsAdapter);

        } else if (mCurrentSelection == 2) {
            mSearchInputField.setVisibility(View.VISIBLE);
            mSearchInputField.setHint(L.get("features//persons//searchbar//placeholder_tags"));
            // Fast scroll is off only in best-match mode.
            mDisplayedList.setFastScrollEnabled(false);
            if (mLastSelection != mCurrentSelection) {
                mLastSelection = mCurrentSelection;
                resetSearch();
            }
            enableSearchButtonTitlebar();
            mParticipantsAdapter.search(mSearchInput);
            mParticipantsAdapter.sortBy(2);

            mFavPlaceholder.setVisibility(View.GONE);

            mDisplayedList.setVisibility(View.VISIBLE);
            mDisplayedList.setAdapter(mParticipantsAdapter);

        } else if (mCurrentSelection == 3) {
            mSearchInputField.setVisibility(View.GONE);
            mDisplayedList.setFastScrollEnabled(true);
            // Recording mode 3 makes a later switch back to a search mode count as a change, so
            // the query is cleared then.
            mLastSelection = mCurrentSelection;
            disableLeftMultiPurposeButton();

            Utils.hideKeyboard(getView(), mActivity);
            disableSearchButton();

            // Favourites are reloaded with refreshData rather than passed through search, so the
            // query has no effect in this mode.
            mParticipantsAdapter.refreshData();
            mParticipantsAdapter.sortBy(3);
            // Checked after refreshData and sortBy, so it reflects the reloaded favourites; when
            // empty, the adapter is not attached in this pass.
            if (mParticipantsAdapter.isEmpty()) {
                mFavPlaceholder.setVisibility(View.VISIBLE);
                mDisplayedList.setVisibility(View.GONE);
            } else {
                mFavPlaceholder.setVisibility(View.GONE);
                mDisplayedList.setVisibility(View.VISIBLE);
                mDisplayedList.setAdapter(mParticipantsAdapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static return flag, so a later onCreateView falls back to the default mode
        // unless the flag is set again after this point.
        mBackFromParticipantDetails = false;
    }

    /**
     * Static, so it can be called without an instance; it affects the next onCreateView of any
     * ParticipantsBase subclass until some instance's onDestroyView clears it.
     */
    public static void setBackFromParticipantDetailsTrue() {
        mBackFromParticipantDetails = true;
    }

    /**
     * Styles the four sort buttons as a segmented control for mCurrentSelection. The selected
     * button gets contrast text on the corporate colour, and the others get corporate text on the
     * background colour. The end buttons use rounded drawables, so the feature checks decide which
     * button carries the right-rounded edge, depending on matchmaking, favourites and login state.
     * The visible fill comes from the SRC_ATOP tint applied over each drawable.
     */
    private void radioButtonPress() {
        if (mCurrentSelection == 0) {
            // ALPHAPETICAL BUTTON
            mButtonParticipants.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonParticipants.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
            mButtonParticipants.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

            //COMPANY BUTTON
            mButtonCompany.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonCompany.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            //MATCH BUTTON
            mButtonBestMatch.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonBestMatch.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            // FAVOURITE MEMBERS BUTTON
            mButtonShowFav.setTextColor(mGlobalPreferences.getCorporateColor());

            //IF matchmaking enabled, but fav does not
            if (mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.isMemberFavEnabled()) {
                // Mode 0 example: matchmaking on and favourites off makes best match the last
                // button, so it gets the right-rounded drawable tinted with the background colour.
                mButtonBestMatch.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonBestMatch.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
            //IF fav enabled, but match does not
            if (mGlobalPreferences.isMemberFavEnabled() && !mGlobalPreferences.getMatchmakingEnabled()) {
                mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
            //IF company is the last button (fav disabled and match disabled or hidden)
            if ((!mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.isMemberFavEnabled())
                    || (!mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                    && !mGlobalPreferences.isMemberFavEnabled())) {
                // Company is the right end when neither best match nor favourites is shown: both
                // features off, or matchmaking on but hidden because nobody is logged in while
                // favourites is off.
                mButtonCompany.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonCompany.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }

            // With both features on, favourites is the right end, and best match keeps the flat
            // background set above.
            if (mGlobalPreferences.isMemberFavEnabled() && mGlobalPreferences.getMatchmakingEnabled()) {
                mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (mCurrentSelection == 1) {
            // ALPHAPETICAL BUTTON
            mButtonParticipants.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonParticipants.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonParticipants.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            //COMPANY BUTTON
            mButtonCompany.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonCompany.setBackgroundColor(mGlobalPreferences.getCorporateColor());

            //MATCH BUTTON
            mButtonBestMatch.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonBestMatch.setBackgroundColor(mGlobalPreferences.getCorporateColor());

            // FAVOURITE MEMBERS BUTTON
            mButtonShowFav.setTextColor(mGlobalPreferences.getCorporateColor());

            //IF matchmaking enabled, but fav does not
            if (mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.isMemberFavEnabled()) {
                mButtonBestMatch.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonBestMatch.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
            //IF matchmaking or fav disabled
            if (!mGlobalPreferences.getMatchmakingEnabled() || !mGlobalPreferences.isMemberFavEnabled()) {
                // In company mode, company gets the corporate-tinted right-rounded drawable
                // whenever matchmaking or favourites is off.
                mButtonCompany.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mButtonCompany.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            }
            //IF fav enabled, but match does not
            if (mGlobalPreferences.isMemberFavEnabled() && !mGlobalPreferences.getMatchmakingEnabled()) {
                mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
            //IF matchmaking enabled and fav enabled
            if (mGlobalPreferences.getMatchmakingEnabled() && mGlobalPreferences.isMemberFavEnabled()) {
                // With both features on, best match sits in the middle, and its corporate fill
                // from above is tinted with the background colour.
                mButtonBestMatch.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (mCurrentSelection == 2) {
            // ALPHAPETICAL BUTTON
            mButtonParticipants.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonParticipants.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonParticipants.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            //COMPANY BUTTON
            mButtonCompany.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonCompany.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            //MATCH BUTTON
            mButtonBestMatch.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            // Without favourites, best match gets a flat corporate fill. With favourites, it gets
            // the rounded drawable, and favourites is styled as the unselected right end; the tint
            // after this branch then colours whichever background best match now holds.
            if (!mGlobalPreferences.isMemberFavEnabled()) {
                mButtonBestMatch.setBackgroundColor(mGlobalPreferences.getCorporateColor());
            } else {
                mButtonBestMatch.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                // FAVOURITE MEMBERS BUTTON
                mButtonShowFav.setTextColor(mGlobalPreferences.getCorporateColor());
                mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            }

            mButtonBestMatch.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        } else if (mCurrentSelection == 3) {
            // ALPHAPETICAL BUTTON
            mButtonParticipants.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonParticipants.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonParticipants.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

            //COMPANY BUTTON
            mButtonCompany.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonCompany.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            //MATCH BUTTON
            mButtonBestMatch.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonBestMatch.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            // FAVOURITE MEMBERS BUTTON
            mButtonShowFav.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            // Favourites is drawn as the selected right end with the corporate tint, and the other
            // three are reset to plain backgrounds.
            mButtonShowFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
            mButtonShowFav.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Clears the stored query, then the field; setText fires the text watcher, which reads the now
     * empty field and calls updateView.
     */
    private void resetSearch() {
        mSearchInput = "";
        mSearchInputField.setText("");
    }

    /**
     * Hides the whole sort bar or single buttons by feature flags and login state, then sets
     * 1-pixel side margins on best match or company so that adjacent buttons show a gap;
     * setMargins takes pixels. Later blocks override earlier ones for the same button. Example:
     * logged in, matchmaking and favourites on, company off gives best match a 1-pixel margin on
     * both sides.
     */
    private void configureParticipantsLayout() {
        // Change background color from background element
        mParticipantsView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        // The sort bar goes when no button besides name could appear: all three features off, or
        // logged out (which hides best match) with company and favourites off.
        if (!mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.getUserProfileCompanyEnabled()
                && !mGlobalPreferences.isMemberFavEnabled()) {
            mParticipantsView.findViewById(R.id.participantsSortLayout).setVisibility(View.GONE);
        }
        if (!mSessionController.isLoggedIn() && !mGlobalPreferences.getUserProfileCompanyEnabled()
                && !mGlobalPreferences.isMemberFavEnabled()) {
            mParticipantsView.findViewById(R.id.participantsSortLayout).setVisibility(View.GONE);
        }
        // remove button company from layout
        if (!mGlobalPreferences.getUserProfileCompanyEnabled()) {
            mButtonCompany.setVisibility(View.GONE);
        }
        // remove button matchmaking if not logedin or matchmaking disabled
        if (!mSessionController.isLoggedIn() || !mGlobalPreferences.getMatchmakingEnabled()) {
            // Best match needs both a login and the matchmaking flag.
            mButtonBestMatch.setVisibility(View.GONE);
        }
        // remove button member favourites from layout
        if (!mGlobalPreferences.isMemberFavEnabled()) {
            mButtonShowFav.setVisibility(View.GONE);
        }
        if (mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                && !mGlobalPreferences.getUserProfileCompanyEnabled() && !mGlobalPreferences.isMemberFavEnabled()) {
            //IF only matchmaking is enabled, but not company and fav
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonBestMatch.getLayoutParams();
            layoutParams.setMargins(1, 0, 0, 0);
            mButtonBestMatch.setLayoutParams(layoutParams);
        }

        //IF matchmaking and fav is enabled, but not company
        if (!mGlobalPreferences.getUserProfileCompanyEnabled() && mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                && mGlobalPreferences.isMemberFavEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonBestMatch.getLayoutParams();
            layoutParams.setMargins(1, 0, 1, 0);
            mButtonBestMatch.setLayoutParams(layoutParams);
        }

        //IF matchmaking and company are enabled, but not fav
        if (mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                && !mGlobalPreferences.isMemberFavEnabled() && mGlobalPreferences.getUserProfileCompanyEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonBestMatch.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mButtonBestMatch.setLayoutParams(layoutParams);
        }

        //IF matchmaking is hidden for logged out users, or only company is enabled
        if ((!mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled())
                || (!mGlobalPreferences.getMatchmakingEnabled() && !mGlobalPreferences.isMemberFavEnabled() && mGlobalPreferences.getUserProfileCompanyEnabled())) {
            // Company loses its margins when best match is hidden for a logged-out user, or when
            // company is the only optional feature.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonCompany.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mButtonCompany.setLayoutParams(layoutParams);
        }

        // IF company and fav is enabled
        if (!mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                && mGlobalPreferences.isMemberFavEnabled() && mGlobalPreferences.getUserProfileCompanyEnabled()) {
            // Runs after the block that zeroes company's margins and overrides it when favourites
            // is also shown, giving company a 1-pixel gap on each side.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonCompany.getLayoutParams();
            layoutParams.setMargins(1, 0, 1, 0);
            mButtonCompany.setLayoutParams(layoutParams);
        }

        // IF all are enabled
        if (mSessionController.isLoggedIn() && mGlobalPreferences.getMatchmakingEnabled()
                && mGlobalPreferences.isMemberFavEnabled() && mGlobalPreferences.getUserProfileCompanyEnabled()) {
            // With every feature on and a login, best match keeps only a right gap, before
            // favourites.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonBestMatch.getLayoutParams();
            layoutParams.setMargins(0, 0, 1, 0);
            mButtonBestMatch.setLayoutParams(layoutParams);
        }
    }

    /**
     * Enables the search button and the search section in the titlebar.
     */
    private void enableSearchButtonTitlebar() {
        // presentSearch is true only for a non-null, non-empty query. With a query, the search bar
        // opens at once so the active filter stays visible, and both the left button and the close
        // icon only close it. Without a query, the left button opens the bar on tap, and its close
        // icon then closes it.
        boolean presentSearch;
        if (mSearchInput != null && !mSearchInput.isEmpty()) {
            presentSearch = true;
        } else {
            presentSearch = false;
        }
        if (presentSearch) {
            enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside favourites mode, closing clears the field, which fires the text
                    // watcher, empties the query, and rebuilds these buttons in their no-query
                    // form.
                    disableSearchButton();
                    Utils.hideKeyboard(getView(), mActivity);
                }
            });

            enableSearchButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableSearchButton();
                    Utils.hideKeyboard(getView(), mActivity);
                }
            });

        } else {
            enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableSearchButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disableSearchButton();
                            Utils.hideKeyboard(getView(), mActivity);
                        }
                    });
                }
            });
        }
    }

    /**
     * Swaps the title and right container for the search bar, hooks the close icon to the given
     * listener, then focuses the query field and asks for the soft keyboard. getView must be
     * non-null here. With a non-empty query, updateView reaches this method on each keystroke, so
     * focus and the keyboard request are repeated each time.
     */
    protected void enableSearchButton(View.OnClickListener onClickListener) {
        View view = getView();

        view.findViewById(R.id.searchButtonLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        view.findViewById(R.id.containerRight).setVisibility(View.GONE);

        view.findViewById(R.id.closeSearchIcon).setOnClickListener(onClickListener);

        MeaCondensedLightEditText searchInputField = (MeaCondensedLightEditText)
                view.findViewById(R.id.participantsSearchInputField);
        searchInputField.requestFocus();

        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the keyboard request as not made directly by the user.
        imm.showSoftInput(searchInputField, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Reverses enableSearchButton: restores the title and right container and hides the search
     * bar. Like enableSearchButton, it needs a live view from getView.
     */
    protected void disableSearchButton() {
        View view = getView();
        view.findViewById(R.id.searchButtonLayout).setVisibility(View.GONE);
        view.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.containerRight).setVisibility(View.VISIBLE);

        // In favourites mode, updateView calls this method itself, and clearing the field would
        // fire the text watcher and re-enter updateView, which would come back here; skipping the
        // clear stops that cycle. The query is cleared anyway when the user leaves favourites,
        // because the mode change makes updateView call resetSearch.
        if (mCurrentSelection != 3) {
            MeaCondensedLightEditText searchText = (MeaCondensedLightEditText) view.findViewById(R.id.participantsSearchInputField);
            searchText.setText("");
        }
        // Removing the listener drops the callback that enableSearchButton attached to the close
        // icon.
        view.findViewById(R.id.closeSearchIcon).setOnClickListener(null);
    }
}
