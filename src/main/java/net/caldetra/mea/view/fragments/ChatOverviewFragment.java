/*
 * Shows the chat conversations stored in the local database and keeps that list in step with the
 * backend. Once login data exists, onStart binds the views and shows a spinner. It then fills the
 * list from the database and starts a backend request. The request's callback and each chat
 * broadcast both lead back into the same database load. Image downloads reported by the network
 * controller only redraw the current adapter, and the receiver, network listener and pending
 * request are released in onDestroyView.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.ChatOverview;
import net.caldetra.mea.model.greenDao.ChatOverviewDao;
import net.caldetra.mea.network.request.ChatOverviewRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.ChatOverviewAdapter;

public class ChatOverviewFragment extends MeaFragment implements NetworkControllerListener {
    private static final String TAG = "ChatOverviewFragment";

    /**
     * Static, so a name set on one instance is what every instance returns and uses as its title.
     */
    private static String mName;

    private View mSpinner;
    private TextView mNoChatText;
    private ListView mChatListView;

    private ChatOverviewRequest mChatOverViewRequest;
    private BroadcastReceiver mReceiver;

    private ChatOverviewAdapter mAdapter;
    private ChatOverviewDao mChatDAO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Kept for loadConversations, which reads all rows from it on every call.
        mChatDAO = mDaoSession.getChatOverviewDao();

        View view = inflater.inflate(R.layout.chat_overview, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // Without login data no view is looked up, no receiver is registered and no request
        // starts; errorHandling takes over.
        if (mSessionController.getLoginData() != null) {
            mGoogleAnalytics.trackScreen("Chat", mActivity.getApplicationContext());

            setTitle(mName);
            enableMenuButton();

            mNoChatText = (TextView) getView().findViewById(R.id.noChatText);
            mNoChatText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            mNoChatText.setText(L.get("features//chat//label//lbl_placeholder"));

            mChatListView = (ListView) getView().findViewById(R.id.chatListView);
            mChatListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
            mChatListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));

            mSpinner = getView().findViewById(R.id.spinner);
            // Stays visible until showList or showText hides it, so with an empty database it
            // remains until the backend callback finds no conversations.
            mSpinner.setVisibility(View.VISIBLE);

            registerPushListener();
            loadConversations();
            reloadMessagesFromBackend();

            // Removing first keeps this fragment registered once, even when onStart runs again
            // without onDestroyView in between.
            mNetworkController.removeNetworkListener(this);
            mNetworkController.addNetworkListener(this);
        } else {
            errorHandling();
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        if (mReceiver != null) {
            // Set to null so a later registerPushListener does not unregister the same receiver a
            // second time.
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mChatOverViewRequest != null) {
            // Only the most recent request is held in the field, so this cancels that one.
            mChatOverViewRequest.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * After either helper runs, the spinner is hidden and exactly one of the placeholder text and
     * the list is visible.
     */
    private void showText() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.VISIBLE);
        mChatListView.setVisibility(View.GONE);
    }

    private void showList() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.GONE);
        mChatListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... results) {
        // Only finished single-image downloads redraw the current adapter; every other event type
        // is ignored.
        if (type == EEventType.downloadSingleImage && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void reloadMessagesFromBackend() {
        // Each call replaces the field with a new request, including calls from broadcasts, so the
        // callback and onDestroyView see the latest one.
        mChatOverViewRequest = new ChatOverviewRequest();
        mChatOverViewRequest.setCallback(new RequestWithCallback.Callback() {
            @Override

            public void callback() {
                try {

                    // get() returns the request's result, and only a null result reloads the
                    // database. If that reload still yields no rows, the spinner gives way to the
                    // placeholder text. Any exception from get() or the reload is printed and
                    // otherwise dropped.
                    if (mChatOverViewRequest.get() == null) {
                        loadConversations();

                        if (mAdapter.getCount() <= 0) {
                            showText();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mChatOverViewRequest.execute();
    }

    private void loadConversations() {
        List<ChatOverview> chatList = mChatDAO.loadAll();
        // A fresh adapter is built on every load rather than refilling the old one, and setting it
        // on the list view makes the list show the reloaded rows.
        mAdapter = new ChatOverviewAdapter(mActivity, R.layout.item_chat, getFragmentManager(), chatList);
        mAdapter.notifyDataSetChanged();
        mChatListView.setAdapter(mAdapter);

        // With zero rows nothing is changed here, so the spinner or whichever view was visible
        // stays as it is.
        if (mAdapter.getCount() > 0) {
            showList();
        }
    }

    private void registerPushListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.caldetra.mea.chatAction");
        filter.addAction("net.caldetra.mea.chatActionPopup");

        // Any receiver from an earlier onStart is unregistered first, so at most one receiver from
        // this fragment is registered at a time.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Either action triggers a full backend reload; the intent's extras are not read.
                reloadMessagesFromBackend();
            }
        };

        mActivity.registerReceiver(mReceiver, filter);
    }
}
