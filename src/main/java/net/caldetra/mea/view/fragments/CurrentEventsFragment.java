/*
 * Lists the current events held in the local database, with placeholder text when there are none.
 * onStart builds a new adapter and binds the views. Then updateView reloads the adapter from the
 * database and shows either the list or the text. The view is refreshed again after each
 * successful getOfflineData result and once a minute by a handler chain that onStop clears. The
 * network listener is added in onStart and removed only in onDestroy.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.CurrentEventsListViewAdapter;

public class CurrentEventsFragment extends MeaFragment implements NetworkControllerListener {

    /**
     * Static and shared by every instance; setName writes it and onStart uses it as the title.
     */
    private static String mName;

    private static final String TAG = "CurrentEventsFragment";

    private CurrentEventsListViewAdapter mEventAdapter;
    private ListView mEventList;
    private TextView mNoEventsText;
    private Handler mUpdateHandler;


    /**
     * One minute in milliseconds between timed refreshes.
     */
    private final int mUpdateTime = 60000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View currentEventsView = inflater.inflate(R.layout.current_events, container, false);
        currentEventsView.setBackgroundColor(mGlobalPreferences
                .getBackgroundColor());
        return currentEventsView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Current Sessions", mActivity.getApplicationContext());

        setTitle(mName);
        enableMenuButton();
        disableBackButton();
        mNetworkController.addNetworkListener(this);

        mEventList = (ListView) getView().findViewById(R.id.currentEventsList);
        mEventList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        mEventList.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
        // A new adapter is made on each start; updateView fills it from the database.
        mEventAdapter = new CurrentEventsListViewAdapter(R.layout.item_event, getFragmentManager());

        mNoEventsText = (TextView) getView().findViewById(R.id.noCurrentEventsTextView);
        mNoEventsText.setText(L.get("features//events//currentevents//label//lbl_no_events"));
        mNoEventsText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        updateView();
        startUpdateTimer();

        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        if (mUpdateHandler != null) {
            // A null token removes every pending callback and message on this handler, which ends
            // the refresh chain.
            mUpdateHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mNetworkController.removeNetworkListener(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... results) {
        // The first result is cast to String, so each event sent here must carry a string in that
        // position.
        String result = (String) results[0];
        if (type == EEventType.getOfflineData) {
            // "-1" marks a failed offline-data download. Only a successful one refreshes the view,
            // and other event types are ignored.
            if (!result.equals("-1")) {
                updateView();
            }
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }


    private void updateView() {
        mEventAdapter.refreshDataFromDB();
        // The adapter is attached only when it has rows; with none, the list is hidden and the
        // placeholder text shown.
        if (mEventAdapter.getCount() > 0) {
            mEventList.setVisibility(View.VISIBLE);
            mEventList.setAdapter(mEventAdapter);
            mNoEventsText.setVisibility(View.GONE);
        } else {
            mEventList.setVisibility(View.GONE);
            mNoEventsText.setVisibility(View.VISIBLE);
        }
    }

    // refreshes the list now and then again every mUpdateTime milliseconds
    private void startUpdateTimer() {
        // Bound to the thread that calls onStart, so updates run on the UI thread. onStop removes
        // the previous chain before any later onStart starts a new one.
        mUpdateHandler = new Handler();
        Runnable updater = new Runnable() {
            public void run() {
                updateView();
                // Reposts itself until onStop removes its callbacks.
                mUpdateHandler.postDelayed(this, mUpdateTime);
            }
        };
        // Called directly rather than posted, so the first update happens inside onStart before
        // the first delay begins.
        updater.run();
    }
}
