/*
 * Turns push broadcasts received while MainActivity runs into popups, chat screens or deep-link
 * navigation. registerReceivers attaches two receivers: chat pushes either raise a "start chat"
 * alert or, when the chat with that sender is already open, are re-broadcast to it; general pushes
 * go through handleMessageIntent, which onNewIntent also uses for intents that reopen the
 * activity. unregisterReceivers detaches the receivers stored by the last registerReceivers call,
 * so it expects that call to have come first.
 */
package net.caldetra.mea.controll;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ChatDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PushController {
    private String TAG = "PushController";
    private MainActivity mActivity;
    /**
     * Receiver for chat pushes; set by registerChatListener and detached in unregisterReceivers.
     */
    private BroadcastReceiver mReceiver;
    private ViewController mViewController;
    /**
     * Receiver for general message pushes; set by registerMessageListener.
     */
    private BroadcastReceiver mMessageReceiver;

    public PushController(MainActivity activity){
        mActivity = activity;
        mViewController = ViewController.getInstance();
    }

    private void registerChatListener() {
        IntentFilter i = new IntentFilter();
        i.addAction("net.caldetra.mea.chatActionPopup");
        mReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getExtras().getString("message"); // Sender: message
                String data = intent.getExtras().getString("data"); // Sender ID

                String receiverID = null;
                try {
                    // receiverID stays null when data is not JSON or lacks a "from_id" key.
                    receiverID = new JSONObject(data).getString("from_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message is expected as "Name: text"; the limit of 2 in the next split keeps
                // later colons in the text, so "Anna: see 10:30" gives name "Anna" and text " see
                // 10:30".
                String name = message.split(":")[0];
                String messageText = message.split(":", 2)[1];

                // Chat pushes are dropped unless login data exists.
                if (SessionController.getInstance().getLoginData() != null){
                    // A popup appears unless the chat detail screen is open for this same sender;
                    // in that case the push is forwarded to that screen instead.
                    if(!ChatDetailFragment.isActive()) {
                        showChatAlert(receiverID, name, messageText);
                    } else {
                        if(!ChatDetailFragment.getReceiverID().equals(receiverID)){
                            showChatAlert(receiverID, name, messageText);
                        } else {
                            Intent i = new Intent("net.caldetra.mea.chatAction");
                            i.putExtra("message", message);
                            // Here "data" carries only the sender ID, not the JSON string this
                            // receiver was given.
                            i.putExtra("data", receiverID);
                            context.sendBroadcast(i);
                        }
                    }
                }

                Log.d(TAG, "*** GCM: ChatReceiver - Received Chat-Push from: " + name + " | Receiver ID: " + receiverID + " ***");
            }
        };

        // As in ChatDetailFragment, only senders holding the app's signature permission reach it.
        mActivity.registerReceiver(mReceiver, i, mActivity.getPackageName() + ".permission.C2D_MESSAGE", null);
    }

    private void registerMessageListener() {
        IntentFilter i = new IntentFilter();
        i.addAction("net.caldetra.mea.receivedMessagePopup");
        mMessageReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                handleMessageIntent(intent);
                Log.d(TAG, "*** GCM: Message-Receiver - Received Push ***");
            }
        };

        mActivity.registerReceiver(mMessageReceiver, i);
    }

    /**
     * Shared by the message receiver and onNewIntent.
     */
    private void handleMessageIntent(Intent intent) {
        final String message = intent.getStringExtra("message"); // the message
        final String link = intent.getStringExtra("link"); // link

        // The menu is hidden even when there is no message to show.
        mViewController.hideMenu();

        // Null or empty messages show nothing; a non-empty link selects the dialog with a "read
        // more" button.
        if(message != null && !message.equals("")){
            if(link != null && !link.equals("")){
                showLinkAlert(message, link);
            } else {
                Utils.alert(L.get("generalui//alert//alerttitle//alert_title_advice"), message, L.get("generalui//button//btn_ok"), null, mActivity);
            }
        }
    }

    private void showLinkAlert(String message, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"))
            .setMessage(message)
            .setPositiveButton(L.get("generalui//button//btn_ok"), null)
            .setNegativeButton(L.get("features//pointsofinterest//label//lbl_read_more"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String[] split = link.split("://");
                    if(split.length > 1){
                        ViewController.getInstance().deepLinkNavigation(split[1]);
                    }
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showChatAlert(final String receiverID, final String name, final String messageText) {
        // The chat menu counter is refreshed before the alert is shown.
        ChatController.getInstance().updateChatMenuCounter("");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder
                .setTitle(name)
                .setMessage(messageText)
                .setPositiveButton(L.get("features//persons//persondetail//button//btn_start_chat"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the chat and hiding the menu happen only on the positive button;
                        // cancel just closes the alert.
                        goToChatFragment(receiverID, name);
                        mViewController.hideMenu();
                    }
                })
                .setNegativeButton(L.get("generalui//button//btn_cancel"), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void goToChatFragment(String receiverID, String name){
        ChatDetailFragment fragment = new ChatDetailFragment();
        fragment.setReceiverID(receiverID);
        fragment.setReceiverName(name);

        // Adding to the back stack lets Back return to the screen that was showing before the
        // chat.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment).addToBackStack("chat overview").commit();
    }

    public void onNewIntent(Intent intent){
        Log.d(TAG, "*** GCM: On New Intent - Action: " + intent.getAction() + " ***");

        // Both a non-empty receiverID extra and a logged-in session are needed to open a chat.
        boolean openChatFragment = intent.getStringExtra("receiverID") != null && !intent.getStringExtra("receiverID").equals("") && SessionController.getInstance().isLoggedIn();
        if (openChatFragment){
            // Builds the route from the extras, e.g. receiverID "42" and receiverName "Anna" give
            // "chat/42/Anna".
            mViewController.changeFragment("chat/" + intent.getStringExtra("receiverID") + "/" + intent.getStringExtra("receiverName"));
        }

        // Runs whether or not a chat was opened, so an intent carrying a message also raises its
        // alert.
        handleMessageIntent(intent);
    }

    public void registerReceivers(){
        Log.d(TAG, "*** GCM: Register Push Listeners ***");
        registerChatListener();
        registerMessageListener();
    }

    public void unregisterReceivers(){
        Log.d(TAG, "*** GCM: Unregister Push Listeners ***");
        mActivity.unregisterReceiver(mReceiver);
        mActivity.unregisterReceiver(mMessageReceiver);
    }

}
