/*
 * Shows one chat conversation between the logged-in member and the partner mReceiverID, backed by
 * ChatDetail rows in the local database. onStart fills the list from the database, then requests
 * the conversation from the backend and reloads when that finishes, and registers a broadcast
 * receiver for incoming chat pushes. Sending posts the text to the backend, stores a local row and
 * appends it to the list. The id of the newest loaded message is written to a ReadedMessage row
 * for the partner on each load and again in onDestroyView. Static isActive and getReceiverID
 * report whether a conversation is open and with whom.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.ChatDetail;
import net.caldetra.mea.model.greenDao.ChatDetailDao;
import net.caldetra.mea.model.greenDao.ReadedMessage;
import net.caldetra.mea.model.greenDao.ReadedMessageDao;
import net.caldetra.mea.network.request.ChatDetailRequest;
import net.caldetra.mea.network.request.PostChatMessage;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.ChatDetailAdapter;

public class ChatDetailFragment extends MeaFragment implements NetworkControllerListener, BackButtonListener {
    private static final String TAG = "ChatDetailFragment";
    /**
     * Static and shared by all instances; it must be set through setReceiverID or
     * initDeepLinkParams before onStart, since the queries, requests and push filter all use it.
     */
    private static String mReceiverID;
    private static String mName;
    /**
     * True from onCreateView until onDestroyView.
     */
    private static boolean mActive;
    private Profile mMyProfile;
    private ListView mListView;
    private EditText mMessageInput;
    private String myID;
    private ChatDetailDao mChatDao;
    private BroadcastReceiver mReceiver;
    private String mReceiverName;
    private ChatDetailAdapter mAdapter;
    private View mChatDetailLayout;
    private ChatController mChatController;
    private LinearLayout mSpinnerWrap;
    private Long mLastMessageID;
    private ViewGroup mViewGroup;
    private LayoutInflater mLayoutInflater;
    /**
     * The last three fields hold the last appended message for the duplicate check in
     * addMessageToListView.
     */
    private long mLastReceivedTime;
    private String mLastReceivedMessage;
    private String mLastReceivedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayoutInflater = inflater;
        mViewGroup = container;
        mActive = true;

        // Requires login data with a profile; its member id marks this user's side in every query.
        mMyProfile = mSessionController.getLoginData().getProfile();
        myID = mMyProfile.getMemberId();

        mChatDao = mDaoSession.getChatDetailDao();
        mChatController = ChatController.getInstance();
        // -1 with empty strings lets the first message always pass the duplicate check.
        mLastReceivedTime = -1;
        mLastReceivedId = "";
        mLastReceivedMessage = "";

        mChatDetailLayout = inflater.inflate(R.layout.chat_conversation, container, false);
        mChatDetailLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return mChatDetailLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        // mReceiverName must be set before onStart, as it is used for tracking and the title.
        mGoogleAnalytics.trackScreen("Chat Detail " + mReceiverName, mActivity.getApplicationContext());

        setTitle(mReceiverName);
        enableMenuButton();
        enableBackButton();
        // The listener only refreshes the adapter when an image download finishes.
        mNetworkController.addNetworkListener(this);

        mActivity.setBackButtonListener(this);

        mSpinnerWrap = (LinearLayout) mChatDetailLayout.findViewById(R.id.spinner);
        // Stays visible until the backend request's callback hides it.
        mSpinnerWrap.setVisibility(View.VISIBLE);

        mListView = (ListView) mChatDetailLayout.findViewById(R.id.messagesList);

        mMessageInput = (EditText) mChatDetailLayout.findViewById(R.id.messageInput);
        mMessageInput.setHintTextColor(mGlobalPreferences.getInputPlaceholderColor());
        mMessageInput.setTextColor(mGlobalPreferences.getContentTextColor());

        TextView mSendMessageBtn = (TextView) mChatDetailLayout.findViewById(R.id.sendButton);
        mSendMessageBtn.setText(L.get("generalui//button//btn_send"));
        mSendMessageBtn.setTextColor(mGlobalPreferences.getContentTextColor());

        mSendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getView(), mActivity);

                // Blank or whitespace-only input is ignored, while the untrimmed text is what gets
                // sent and stored.
                if (!mMessageInput.getText().toString().trim().equals("")) {
                    // All three calls read the field, so they must come before it is cleared.
                    sendMessageToBackend();
                    saveMessage();
                    addMessageToListView(mMessageInput.getText().toString(), mMyProfile.getMemberId(), System.currentTimeMillis());
                    mMessageInput.setText("");
                }
            }
        });

        View mFooter = mLayoutInflater.inflate(R.layout.twitter_footer, mViewGroup, false);
        mFooter.setVisibility(View.GONE);

        // Stored rows are shown at once; the backend request then triggers a second load.
        loadMessages();
        sendBackendRequest();
        registerPushListener();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        mActivity.removeBackButtonListener(this);
        // Unregistering here keeps the receiver from outliving the view.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // mLastMessageID is null if no message was loaded, and is written as it is.
        updateLatestMessageID(mLastMessageID);
        mActive = false;
        super.onDestroyView();
    }

    public static boolean isActive() {
        return mActive;
    }

    public static String getReceiverID() {
        return mReceiverID;
    }

    public void setReceiverID(String ID) {
        mReceiverID = ID;
    }

    public void setReceiverName(String name) {
        mReceiverName = name;
    }

    @Override
    public void onNetworkTaskFinished(EEventType eEventType, Object... objects) {
        switch (eEventType) {
            case downloadSingleImage: {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        boolean success = true;
        // "chat/42/Partner" splits into three parts, giving id "42" and name "Partner"; further
        // segments are ignored, and fewer than three reject the link.
        String[] paramArray = params.split("/"); // expected chat/<receiverId>/<receiverName>
        if (paramArray.length < 3) {
            success = false;
        } else {
            this.setReceiverID(paramArray[1]);
            this.setReceiverName(paramArray[2]);
        }
        return success;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void backButtonPressed() {
        // When the back stack is empty, the chat overview is put into the main view before the
        // activity handles back.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            ChatOverviewFragment chatOverviewFragment = new ChatOverviewFragment();
            getFragmentManager().beginTransaction().replace(R.id.mainView, chatOverviewFragment).commit();
        }

        mActivity.handleBackButton();
    }

    private void saveMessage() {
        ChatDetail chat = new ChatDetail();
        chat.setFromID(myID);
        chat.setText(mMessageInput.getText().toString());
        chat.setToID(mReceiverID);
        Date nowDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        chat.setTimestamp(dateFormat.format(nowDate));
        mChatDao.insertOrReplace(chat);
    }

    private void sendBackendRequest() {
        ChatDetailRequest request = new ChatDetailRequest();
        request.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                loadMessages();
                mSpinnerWrap.setVisibility(View.GONE);
            }
        });
        request.execute(mReceiverID);
    }

    /**
     * Runs the same query as loadMessages but only moves the read marker, leaving the list, which
     * already shows the pushed message.
     */
    private void reloadLastMessageID() {
        QueryBuilder qb = mChatDao.queryBuilder();

        qb.where(qb.or(
                qb.and(ChatDetailDao.Properties.FromID.eq(myID),
                        ChatDetailDao.Properties.ToID.eq(mReceiverID)),
                qb.and(ChatDetailDao.Properties.FromID.eq(mReceiverID),
                        ChatDetailDao.Properties.ToID.eq(myID))));

        List<ChatDetail> messages = qb.list();

        if (messages.size() > 0) {
            // The last row in query order is taken as the newest message.
            mLastMessageID = messages.get(messages.size() - 1).getMessageID();
            updateLatestMessageID(mLastMessageID);
            mChatController.updateChatMenuCounter("");
        }
    }

    private void loadMessages() {
        QueryBuilder qb = mChatDao.queryBuilder();

        qb.where(qb.or(
                qb.and(ChatDetailDao.Properties.FromID.eq(myID),
                        ChatDetailDao.Properties.ToID.eq(mReceiverID)),
                qb.and(ChatDetailDao.Properties.FromID.eq(mReceiverID),
                        ChatDetailDao.Properties.ToID.eq(myID))));

        List<ChatDetail> messages = qb.list();
        // If mActivity is null, the list and read marker are left untouched.
        if (mActivity != null) {
            Log.d(TAG, "loadMessages - messages.size(): " + messages.size());
            // A new adapter is built on each call, so messages appended in memory are replaced by
            // the stored rows.
            mAdapter = new ChatDetailAdapter(mActivity, messages);

            mListView.setAdapter(mAdapter);

            if (messages.size() > 0) {
                mLastMessageID = messages.get(messages.size() - 1).getMessageID();
                updateLatestMessageID(mLastMessageID);
                mChatController.updateChatMenuCounter("");
            }
            scrollToEnd();
        }
    }

    private void registerPushListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.caldetra.mea.chatAction");

        // Replacing any earlier receiver keeps one receiver registered per fragment.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "message" carries the push text and "data" the sender's id.
                String message = intent.getExtras().getString("message");
                String receiverID = intent.getExtras().getString("data");

                Log.d(TAG, "received msg: " + message);
                Log.d(TAG, "received receiverID: " + receiverID);
                // Only pushes from the partner currently open are shown; others are ignored here.
                if (receiverID.equals(ChatDetailFragment.getReceiverID())) {
                    addMessageToListView(getMessage(message), receiverID, System.currentTimeMillis());

                    // The conversation is fetched again so the read marker can move to the newest
                    // stored id.
                    ChatDetailRequest req = new ChatDetailRequest();
                    req.setCallback(new RequestWithCallback.Callback() {
                        @Override
                        public void callback() {
                            reloadLastMessageID();
                        }
                    });
                    req.execute(receiverID);
                }
            }
        };

        // Only senders holding the app's signature permission reach it, so no other app can
        // put a message into the conversation.
        mActivity.registerReceiver(mReceiver, intentFilter, mActivity.getPackageName() + ".permission.C2D_MESSAGE", null);
    }

    private void updateLatestMessageID(Long lastMessageID) {
        ReadedMessageDao messageDao = mDaoSession.getReadedMessageDao();

        List<ReadedMessage> overviewList = messageDao.queryBuilder()
                .where(ReadedMessageDao.Properties.PartnerID.eq(mReceiverID))
                .list();
        // Exactly one row per partner is updated in place; zero rows, or more than one, lead to
        // inserting a new row.
        if (overviewList.size() == 1) {
            ReadedMessage msg = overviewList.get(0);
            msg.setLastestMessage(lastMessageID);
            messageDao.update(msg);
        } else {
            ReadedMessage readedMessage = new ReadedMessage(mReceiverID, lastMessageID);
            messageDao.insert(readedMessage);
        }
    }

    private String getMessage(String message) {
        // "Partner: hi" gives "hi", while "a: b: c" gives only "b"; text without ": " is returned
        // whole.
        String[] arr = message.split(": ");
        return arr.length > 1 ? arr[1] : message;
    }

    private void scrollToEnd() {
        // An empty list gives position -1.
        mListView.setSelection(mListView.getCount() - 1);
    }

    private void addMessageToListView(String message, String receiverID, long timeReceived) {
        // same message from the same sender within a second is treated as a duplicate
        boolean isDuplicate = timeReceived - mLastReceivedTime < 1000 && mLastReceivedMessage.equals(message) && mLastReceivedId.equals(receiverID);
        if (!isDuplicate) {
            mLastReceivedTime = timeReceived;
            mLastReceivedMessage = message;
            mLastReceivedId = receiverID;

            ChatDetailAdapter adapter = (ChatDetailAdapter) mListView.getAdapter();

            ChatDetail detail = new ChatDetail();
            detail.setText(message);
            // The passed id is stored as the sender, whether it is the partner's or the own member
            // id.
            detail.setFromID(receiverID);
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            detail.setTimestamp(df.format(date));
            adapter.add(detail);
            scrollToEnd();
        }
    }

    private void sendMessageToBackend() {
        final String[] params = {
                mMessageInput.getText().toString(), mReceiverID,
        };

        final PostChatMessage req = new PostChatMessage();
        req.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                try {
                    // Any exception from req.get() is only printed; the message was already stored
                    // and shown locally.
                    req.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Parameter order is message text, then receiver id.
        req.execute(params);
    }
}
