/*
 * Shows the posts of one wall, identified by the "woi_id" argument, loaded as a WallOfIdea record
 * in onCreateView together with the list, sort toggles, swipe refresh, handler and timers. onStart
 * sets the title and toolbar buttons, registers this fragment as a network listener and starts the
 * feed. requestFeed asks the network controller for the feed, onNetworkTaskFinished reacts to a
 * successful reply, and showFeed parses the cached feed from preferences and hands it to the
 * adapter. The first display waits for that reply or for a 10 second fallback timer, after which a
 * 60 second refresh loop runs until onDestroyView cancels it.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.dataStructures.WOIPostData;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WOIPostFeed;
import net.caldetra.mea.view.adapter.WOIAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaListView;

/**
 * Implements NetworkControllerListener so onNetworkTaskFinished receives results, but only while
 * registered between onStart and onDestroyView.
 */
public class WOIFragment extends MeaFragment implements NetworkControllerListener {

    private static final String TAG = "WOIFragment";
    private MeaListView mWOIListView;
    private MeaLightTextView mSortByTime, mSortByLikes;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WallOfIdea mWall;
    private WOIAdapter mWOIAdapter;
    private CountDownTimer mMaxUpdateTimeCounter;
    private Handler mFeedUpdateHandler;
    private Runnable mSwipeRefreshRunnable, mFeedUpdateRunnable;
    private View.OnClickListener mOnPostClick;

    /**
     * Guards the one-time switch from progress circle to list; it is reset in onDestroyView so a
     * recreated view starts with the spinner again.
     */
    private boolean mInitialFeedLoaded;
    private MeaConnectionManager mConnection;
    private MeaVisibilityManager mVisibilityManager;
    private ProgressBar mFeedProgressCircle;

    /**
     * 0 gives the menu button plus a left write button, 1 gives a back button plus a right write
     * button; any other value adds no buttons. Being static, it is shared by every instance.
     */
    private static int mNavType = 0;
    private long mWallId;
    private static String mName;
    /**
     * mCurrentSort is 0 for sort by time and 1 for sort by likes; both it and mRememberSort are
     * static, so they survive the view being destroyed and recreated.
     */
    private static int mCurrentSort;
    private static boolean mRememberSort;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Without arguments, mWall keeps its earlier value (null on a new instance) and mWallId
        // stays 0, so onStart falls through to errorHandling.
        Bundle bundle = getArguments();
        if (bundle != null){
            mNavType = bundle.getInt("woi_nav");
            mWallId = bundle.getLong("woi_id");

            mWall = mDaoSession.getWallOfIdeaDao().load(mWallId);
        }

        // The sort resets to time unless setRememberSort was called before this view was built;
        // the flag is cleared again in onDestroyView, so it works only once.
        if (!mRememberSort){
            mCurrentSort = 0;
        }

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.woi_fragment,container,false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        View controlBar = layout.findViewById(R.id.woiControlBar);
        controlBar.setBackgroundColor(mGlobalPreferences.getCorporateColor());

        View sortRadioGroup = layout.findViewById(R.id.woiSortRadioGroup);
        sortRadioGroup.getBackground().setColorFilter(mGlobalPreferences.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);

        mFeedProgressCircle = (ProgressBar) layout.findViewById(R.id.woiProgressCircle);

        mWOIAdapter = new WOIAdapter(mActivity, R.layout.item_woi_post, getFragmentManager(), mWallId);

        View listTopSpacing = new View(mActivity);
        listTopSpacing.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        // An 8 pixel tall, non-selectable header; it is list position 0, so setSelection(0) in
        // updateView scrolls back to the very top.
        listTopSpacing.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 8));

        mWOIListView = (MeaListView) layout.findViewById(R.id.woiListView);
        mWOIListView.setDivider(new ColorDrawable(mGlobalPreferences.getBackgroundColor()));
        mWOIListView.addHeaderView(listTopSpacing, null, false);
        mWOIListView.setDividerHeight(Math.round(Utils.convertDpToPixel(10)));
        mWOIListView.setAdapter(mWOIAdapter);

        mSortByTime = (MeaLightTextView) layout.findViewById(R.id.woiSortTime);
        mSortByTime.setText(L.get("features//wallofidea//label//lbl_sort_by_time"));
        mSortByTime.setEllipsize(TextUtils.TruncateAt.END);
        mSortByTime.setSingleLine(true);
        mSortByTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentSort = 0;
                updateView();
            }
        });
        mSortByLikes = (MeaLightTextView) layout.findViewById(R.id.woiSortLikes);
        mSortByLikes.setText(L.get("features//wallofidea//label//lbl_sort_by_likes"));
        mSortByLikes.setEllipsize(TextUtils.TruncateAt.END);
        mSortByLikes.setSingleLine(true);
        mSortByLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentSort = 1;
                updateView();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner after 10 seconds even if no reply comes, because requestFeed
                // sends nothing when offline or in the background. On success, showFeed hides it
                // sooner.
                mSwipeRefreshLayout.postDelayed(mSwipeRefreshRunnable, 10000);
                requestFeed();
            }
        });

        mOnPostClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPostFragment();
            }
        };

        mSwipeRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                hideSwipeToRefresh();
            }
        };

        mFeedUpdateHandler = new Handler();

        // Reschedules itself every 60 seconds; it is first posted by showFeed and removed in
        // onDestroyView.
        mFeedUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "*** Woi Post Feed Update Tick ***");
                requestFeed();
                mFeedUpdateHandler.postDelayed(this, 60000);
            }
        };

        // shows the cached feed if the first request takes too long
        mMaxUpdateTimeCounter = new CountDownTimer(10000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the network reply arrived first, showFeed has already cancelled this timer,
                // so the fallback only fires when the first request is slow or never answered.
                showFeed();
            }
        };

        mConnection = MeaConnectionManager.getInstance();
        mVisibilityManager = MeaVisibilityManager.getInstance();

        return(layout);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        // A wall id with no stored record leaves mWall null; in that case no listener is
        // registered and no feed is started.
        if(mWall != null){
            mGoogleAnalytics.trackScreen("wall-of-ideas/" + String.valueOf(mWallId), mActivity.getApplicationContext());
            updateTitle(0);
            switch (mNavType){
                case 0:
                    enableMenuButton();
                    enableLeftMultiPurposeButton(R.drawable.write_post, mOnPostClick);
                    break;
                case 1:
                    disableMenuButton();
                    enableBackButton();
                    enableRightMultiPurposeButton(R.drawable.write_post, mOnPostClick);
                    break;
            }

            mVisibilityManager.startAppVisibilityTask();
            mNetworkController.addNetworkListener(this);
            // The listener is registered before startFeed so that the reply to the first request
            // reaches onNetworkTaskFinished.
            startFeed();
            showInfoPopup();
            updateView();
        } else {
            errorHandling();
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mVisibilityManager.endAppVisibilityTask();
        mNetworkController.removeNetworkListener(this);
        // Cleared so the next onStart shows the progress circle and requests the feed again.
        mInitialFeedLoaded = false;

        mRememberSort = false;
        // Stop the recurring 60 s refresh, the fallback timer and any pending swipe timeout so none
        // runs against a destroyed view.
        mMaxUpdateTimeCounter.cancel();
        mFeedUpdateHandler.removeCallbacks(mFeedUpdateRunnable);
        mSwipeRefreshLayout.removeCallbacks(mSwipeRefreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... result) {
        // result[0] is read as a String, where "-1" marks a failed request. Replies to other event
        // types are ignored.
        String success = (String) result[0];
        if (eventType == EEventType.getWOIPostFeed && !success.equals("-1")){
            Log.d(TAG, "*** Post Feed Data Refreshed ***");
            showFeed();
        }
    }

    /**
     * Passes mCurrentSort to the adapter and swaps the toggle styles: the chosen side gets
     * corporate-colored text on a contrast-colored checked shape, the other side the reverse. A
     * value other than 0 or 1 changes nothing but still scrolls to the top.
     */
    public void updateView(){
        switch (mCurrentSort){
            case 0:
                mWOIAdapter.sortBy(0);
                mSortByTime.setTextColor(mGlobalPreferences.getCorporateColor());
                mSortByTime.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
                mSortByTime.getBackground().setColorFilter(mGlobalPreferences.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                mSortByLikes.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                mSortByLikes.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
                mSortByLikes.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                mWOIAdapter.sortBy(1);
                mSortByTime.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                mSortByTime.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
                mSortByTime.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
                mSortByLikes.setTextColor(mGlobalPreferences.getCorporateColor());
                mSortByLikes.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
                mSortByLikes.getBackground().setColorFilter(mGlobalPreferences.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        mWOIListView.setSelection(0);
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        return true;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    public static int getCurrentSort(){
        return mCurrentSort;
    }

    public static void setCurrentSort(int sort){
        mCurrentSort = sort;
    }

    /**
     * Call this before the fragment view is created to keep the current sort instead of resetting
     * it to time.
     */
    public static void setRememberSort(){
        mRememberSort = true;
    }

    /**
     * Runs only until the first feed is shown. Offline, it shows the cached feed at once. Online,
     * it keeps the list hidden behind the spinner until a reply arrives or 10 seconds pass.
     */
    private void startFeed(){
        if(!mInitialFeedLoaded){
            mWOIListView.setVisibility(View.GONE);
            mFeedProgressCircle.setVisibility(View.VISIBLE);
            if (mConnection.isNetworkConnected()){
                requestFeed();
                mMaxUpdateTimeCounter.start();
            } else {
                showFeed();
            }
        }
    }

    private void requestFeed(){
        // Skipped in the background as well, so the 60 second tick keeps rescheduling without
        // hitting the network while the app is not visible.
        boolean networkOK = mConnection.isNetworkConnected() && !mVisibilityManager.isInBackGround();
        if (networkOK){
            mNetworkController.handleRequest(EEventType.getWOIPostFeed, mWallId);
        }
    }

    /**
     * The first call stops the fallback timer, removes the spinner and starts the 60 second loop.
     * Each call, including later refreshes, re-parses the cached feed data stored for this wall.
     */
    private void showFeed(){
        if (!mInitialFeedLoaded){
            mInitialFeedLoaded = true;
            mMaxUpdateTimeCounter.cancel();

            mFeedProgressCircle.setVisibility(View.GONE);

            mFeedUpdateHandler.postDelayed(mFeedUpdateRunnable, 60000);
        }
        hideSwipeToRefresh();
        List<WOIPostData> postFeed = WOIPostFeed.parseWOIPostFeed(mGlobalPreferences.getLastWOIPostFeedData(mWallId));
        // An empty feed leaves the list as it was: on first load it stays hidden from startFeed,
        // and the title keeps no count.
        if (!postFeed.isEmpty()){
            updateTitle(postFeed.size());
            mWOIListView.setVisibility(View.VISIBLE);
            mWOIAdapter.refreshData(postFeed);
        }
    }

    /**
     * A count of 0 shows the plain wall name; for example, a wall named "Ideas" with 5 posts
     * becomes "Ideas (5)".
     */
    private void updateTitle(int postCount){
        String name = mWall.getName();
        if (postCount != 0){
            name += " (" + postCount + ")";
        }
        setTitle(name);
    }

    private void hideSwipeToRefresh(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void showInfoPopup(){
        String wallInfo = mWall.getInfo();
        // Shown at most once per wall, and only when the wall has info text. The flag is saved
        // right after show() without waiting for the user to dismiss the dialog.
        if (!mGlobalPreferences.getWOIPopupShown(mWallId) && Utils.hasContent(wallInfo)){
            new AlertDialog.Builder(mActivity)
                    .setMessage(wallInfo)
                    .setPositiveButton(L.get("generalui//button//btn_ok"), null)
                    .create()
                    .show();
            mGlobalPreferences.setWOIPopupShown(mWallId);
        }
    }

    private boolean showAnonWarning(){
        // Warns only if the wall forbids anonymous posts and nobody is logged in. The login button
        // ends the no-login session and replaces the main view with LoginFragment. Returning true
        // blocks the navigation to the post screen.
        boolean warningOn = !mWall.getAnonymousAllowed() && !mSessionController.isLoggedIn();
        if (warningOn){
            DialogInterface.OnClickListener onOkClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mSessionController.stopNoLoginSession();
                    getFragmentManager().beginTransaction().replace(R.id.mainView, new LoginFragment()).commit();
                }
            };

            Utils.alert(L.get("generalui//alert//alerttitle//alert_title_advice"),
                    L.get("features//wallofidea//alert//alertmessage//alert_msg_login_first"),
                    L.get("generalui//button//btn_cancel"),
                    L.get("features//login//button//btn_login"),
                    null,
                    onOkClick,
                    mActivity);
        }
        return warningOn;
    }

    private void goToPostFragment(){
        if (!showAnonWarning()){
            Bundle bundle = new Bundle();
            bundle.putLong("woi_id", mWallId);
            // The post screen receives the wall id and whether anonymous posting is allowed.
            bundle.putBoolean("woi_anon", mWall.getAnonymousAllowed());
            WOIPostFragment woiPostFragment = new WOIPostFragment();
            woiPostFragment.setArguments(bundle);

            FragmentTransaction fTransaction =  getFragmentManager().beginTransaction();

            // Phones replace the wall, while tablets add the post fragment on top of it; both are
            // pushed to the back stack as "WOI_POST", so Back returns to the wall.
            if(!Utils.isTablet(mActivity)){
                fTransaction = fTransaction.replace(R.id.mainView,woiPostFragment);
            }else{
                fTransaction = fTransaction.add(R.id.mainView, woiPostFragment);
            }
            fTransaction.addToBackStack("WOI_POST").commit();
        }
    }
}
