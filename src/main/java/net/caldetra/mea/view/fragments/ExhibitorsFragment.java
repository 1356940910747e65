/*
 * Lists exhibitors under a segmented control that sorts A-Z or Z-A or shows only favourites, with
 * colours taken from the global preferences. Each button click stores its choice in the static
 * mCurrentSelection, restyles the control through radioButtonSelection and rebuilds the list
 * through updateView, which passes the same code to the adapter's sortBy and switches between the
 * list and a favourites placeholder. onStart builds the views and adapter and registers for
 * network callbacks, onDestroyView unregisters, and a finished offline-data task refreshes the
 * adapter and the view. When favourites are disabled in the preferences, the favourites button is
 * hidden and Z-A becomes the right end of the control.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.ExhibitorListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class ExhibitorsFragment extends MeaFragment implements NetworkControllerListener {

    private final static String TAG = "ExhibitorsFragment";
    /**
     * Static, so the title set through setName is shared by all instances of this fragment.
     */
    private static String mName;
    private ExhibitorListViewAdapter mExhibitorsAdapter;
    private ListView mExhibitorList;
    private MeaLightTextView mButtonAZ;
    private MeaLightTextView mButtonZA;
    private MeaLightTextView mButtonFav;
    private MeaLightTextView mFavPlaceHolder;
    /**
     * Selection code, also passed to the adapter's sortBy: 0 is A-Z, 1 is Z-A, 3 is favourites.
     * Because it is static, the last choice survives when the fragment is recreated.
     */
    private static int mCurrentSelection = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.exhibitors, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Exhibitors List", mActivity.getApplicationContext());

        this.setTitle(mName);
        this.enableMenuButton();

        mExhibitorList = (ListView) getView().findViewById(R.id.exhibitorListView);
        mExhibitorList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        mExhibitorList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
        //setup fav
        mFavPlaceHolder = (MeaLightTextView) getView().findViewById(R.id.favPlaceHolder);
        // The placeholder text is set up front; updateView decides when it is visible.
        mFavPlaceHolder.setText(L.get("features//exhibitors//label//lbl_placeholder_favorites"));
        mFavPlaceHolder.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        // A new adapter is created on each onStart, so the list is rebuilt whenever the fragment
        // starts again.
        mExhibitorsAdapter = new ExhibitorListViewAdapter(mActivity, R.layout.item_exhibitor, getFragmentManager());
        //setup buttons
        LinearLayout mSelectionGroup = (LinearLayout) getView().findViewById(R.id.exhibitorsSortRadioGroup);
        // Tints the control's background with the corporate colour so its outline matches the
        // selected button fill.
        mSelectionGroup.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);


        //a-z
        mButtonAZ = (MeaLightTextView) getView().findViewById(R.id.exhibitorsSortAZ);
        mButtonAZ.setText(L.get("generalui//button//btn_segmented_control_az"));
        mButtonAZ.setEllipsize(TextUtils.TruncateAt.END);
        mButtonAZ.setSingleLine(true);
        //z-a
        mButtonZA = (MeaLightTextView) getView().findViewById(R.id.exhibitorsSortZA);
        mButtonZA.setText(L.get("generalui//button//btn_segmented_control_za"));
        mButtonZA.setEllipsize(TextUtils.TruncateAt.END);
        mButtonZA.setSingleLine(true);
        //fav
        mButtonFav = (MeaLightTextView) getView().findViewById(R.id.exhibitorsFavourite);
        mButtonFav.setText(L.get("features//exhibitors//label//lbl_favorites"));
        mButtonFav.setEllipsize(TextUtils.TruncateAt.END);
        mButtonFav.setSingleLine(true);
        //onclick for a-z
        mButtonAZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentSelection = 0;
                radioButtonSelection();
                updateView();
            }
        });
        //onclick for z-a
        mButtonZA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCurrentSelection = 1;
                radioButtonSelection();
                updateView();
            }
        });
        //onclick for fav
        mButtonFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelection = 3;
                radioButtonSelection();
                updateView();
            }
        });
        //activates radio button selection
        radioButtonSelection();

        // Runs after radioButtonSelection and only acts when favourites are disabled, hiding that
        // button and clearing the Z-A margins.
        configureExhibitorLayout();

        // Registered here and removed in onDestroyView, so callbacks reach this fragment only
        // while its views exist.
        mNetworkController.addNetworkListener(this);

        updateView();

        super.onStart();
    }

    @Override
    public void onDestroyView(){
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... data) {
        // The first data item is cast to String. For getOfflineData, the result "-1" skips the
        // refresh; any other result reloads the adapter and reapplies the current selection.
        String eventTypeResult = (String) data[0];
        if(eventType == EEventType.getOfflineData && !eventTypeResult.equals("-1")){
            mExhibitorsAdapter.refreshData();
            updateView();
        }
    }


    /**
     * Sorts or filters the adapter for mCurrentSelection and attaches it to the list only when it
     * has rows. A code other than 0, 1 or 3 leaves the view unchanged.
     */
    private void updateView() {
        Log.d(TAG, "updateView");

        if(mCurrentSelection == 0) { // A-Z
            //perform sort
            mExhibitorsAdapter.sortBy(0);
            // An empty A-Z list only hides the list; the placeholder keeps whatever visibility it
            // already had.
            if(mExhibitorsAdapter.isEmpty()){
                mExhibitorList.setVisibility(View.GONE);
            }else{
                mFavPlaceHolder.setVisibility(View.GONE);
                mExhibitorList.setVisibility(View.VISIBLE);
                mExhibitorList.setAdapter(mExhibitorsAdapter);
            }
        } else if(mCurrentSelection == 1) { // Z-A
            //perform sort
            mExhibitorsAdapter.sortBy(1);
            if(mExhibitorsAdapter.isEmpty()){
                mExhibitorList.setVisibility(View.GONE);
            }else{
                mFavPlaceHolder.setVisibility(View.GONE);
                mExhibitorList.setVisibility(View.VISIBLE);
                mExhibitorList.setAdapter(mExhibitorsAdapter);
            }
        } else if(mCurrentSelection == 3) { // fav
            //perform list
            mExhibitorsAdapter.sortBy(3);
            // With no favourites the placeholder is shown. If favourites are disabled, the
            // selection falls back to 0 so the next update sorts A-Z, but this pass still shows
            // the placeholder.
            if(mExhibitorsAdapter.isEmpty()){
                mFavPlaceHolder.setVisibility(View.VISIBLE);
                mExhibitorList.setVisibility(View.GONE);
                if(!mGlobalPreferences.getExhibitorsListFavEnabled()) {
                    mCurrentSelection = 0;
                }
            }else{
                mFavPlaceHolder.setVisibility(View.GONE);
                mExhibitorList.setVisibility(View.VISIBLE);
                mExhibitorList.setAdapter(mExhibitorsAdapter);
            }
        }
    }


    /**
     * Colours the buttons as a segmented control: the selected one gets contrast text on the
     * corporate colour, the others get corporate text on the background colour. The two ends use
     * rounded left and right drawables, while the middle Z-A button gets a flat colour, except
     * when favourites are disabled, when Z-A is the right end and uses the rounded right drawable.
     */
    private void radioButtonSelection(){
        if(mCurrentSelection == 0){ //A-Z
            mButtonAZ.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonAZ.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
            mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            if(mGlobalPreferences.getExhibitorsListFavEnabled()) {
                //fav
                mButtonZA.setTextColor(mGlobalPreferences.getCorporateColor());
                mButtonZA.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
                mButtonFav.setTextColor(mGlobalPreferences.getCorporateColor());
                mButtonFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                mButtonZA.setTextColor(mGlobalPreferences.getCorporateColor());
                mButtonZA.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonZA.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(mCurrentSelection == 1){ //Z-A
            mButtonAZ.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonAZ.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            if(mGlobalPreferences.getExhibitorsListFavEnabled()) {
                //fav
                mButtonZA.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                mButtonZA.setBackgroundColor(mGlobalPreferences.getCorporateColor());
                mButtonFav.setTextColor(mGlobalPreferences.getCorporateColor());
                mButtonFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mButtonFav.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                mButtonZA.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                mButtonZA.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mButtonZA.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            }
        }else if(mCurrentSelection == 3){ //Fav
            mButtonAZ.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonAZ.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            // With favourites disabled the favourites button is hidden, so selection 3 draws A-Z
            // in the selected colours while keeping the unchecked left drawable.
            if(mGlobalPreferences.getExhibitorsListFavEnabled()) {
                mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                mButtonAZ.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                mButtonAZ.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            }
            mButtonZA.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonZA.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonFav.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonFav.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
            mButtonFav.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        }
    }

    private void configureExhibitorLayout() {
        if(!mGlobalPreferences.getExhibitorsListFavEnabled()) {
            mButtonFav.setVisibility(View.GONE);
            // Clearing the margins lets Z-A sit flush as the right end once the favourites button
            // is gone.
            LinearLayout.LayoutParams zaButtonParams = (LinearLayout.LayoutParams) mButtonZA.getLayoutParams();
            zaButtonParams.setMargins(0, 0, 0, 0);
            mButtonZA.setLayoutParams(zaButtonParams);
        }
    }
}
