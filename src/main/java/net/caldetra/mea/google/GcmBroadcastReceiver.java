/*
 * Receiver form of the same push handling as GCMIntentService: it reads the "message" and "data"
 * extras of each broadcast and sorts them the same way into backend pushes and chat messages.
 * Backend pushes play a sound and broadcast a popup while the app is in the foreground, or post a
 * notification otherwise; chat messages broadcast to this package and post a notification when the
 * app is in the background or nobody is logged in. Its notification counter is its own static
 * field, separate from the service's.
 */
package net.caldetra.mea.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GcmBroadcastReceiver";

    /**
     * Broadcast actions and extra keys, with the same values as those in GCMIntentService so both
     * paths feed the same listeners.
     */
    public static final String RECIEVED_MESSAGE_POPOUP = "net.caldetra.mea.receivedMessagePopup";
    public static final String CHAT_ACTION_POPOUP = "net.caldetra.mea.chatActionPopup";
    public static final String CHAT_ACTION = "net.caldetra.mea.chatAction";
    public static final String PUSH_EXTRAS_MESSAGE = "message";
    public static final String PUSH_EXTRAS_DATA = "data";
    public static final String FROM_ID ="from_id";
    public static final String PUSH_EXTRAS_LINK = "link";
    public static final String PUSH_EXTRAS_RECEIVER_ID = "receiverID";
    public static final String PUSH_EXTRAS_RECEIVER_NAME = "receiverName";
    /**
     * Static counter shared by all receiver instances in the process; incremented before each
     * notification, so ids start at 2.
     */
    private static int notificationId = 1;
    /**
     * Default notification sound, used for the foreground ringtone and for notifications.
     */
    private Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assumes the broadcast carries extras; a null bundle would throw here.
        String message = intent.getExtras().getString(PUSH_EXTRAS_MESSAGE);
        String data = intent.getExtras().getString(PUSH_EXTRAS_DATA);
        Log.d(TAG, "received msg: "+message);
        Log.d(TAG, "received data: "+data);
        Log.d(TAG, "intent.getAction(): "+intent.getAction());
        // Broadcasts without a message text are ignored.
        if (message != null) {
            if (data == null) {
                    // Server sided Push without data
                    handleBackendMessage(context, message, null);
            } else {
                if(data.equals("[]")) {
                    // Server sided Push with empty data
                    handleBackendMessage(context, message, null);
                } else {
                    try {
                        // Only a JSON object parses: {"link":"x"} becomes a deep-link push with
                        // "x", while {"from_id":"7"} is handled as chat.
                        JSONObject json = new JSONObject(data);
                        if(json.has(PUSH_EXTRAS_LINK)) {
                            // Server sided Push with deep link
                            String link = json.getString(PUSH_EXTRAS_LINK);
                            handleBackendMessage(context, message, link);
                        } else {
                            // Chat message push - no deep link
                            handleChatMessage(context, message, data);
                        }
                    } catch (JSONException e) {
                        // Unparsable data is logged and the push is dropped without a
                        // notification.
                        Log.w(TAG, "Can not parse json object: " + data);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void handleChatMessage(Context context, String message, String data) {
        // The chat broadcast is limited to this app's package so only its own receivers get it.
        if(Utils.isInForeground(context)) {
            Intent intent = new Intent(CHAT_ACTION_POPOUP);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PUSH_EXTRAS_MESSAGE, message);
            intent.putExtra(PUSH_EXTRAS_DATA, data);
            context.sendBroadcast(intent);
            // Display notification, if no one is logged in to send a chat message
            if(SessionController.getInstance().getLoginData() == null) {
                displayChatNotification(message, data, context);
            }
        } else {
            displayChatNotification(message, data, context);
        }
    }

    private void handleBackendMessage(Context context, String message, String link) {
        // No system notification is posted in the foreground, so the sound is played here before
        // the popup broadcast.
        if(Utils.isInForeground(context)) {
            Log.d(TAG, "isInForeground");
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            r.play();
            Intent intent = new Intent(RECIEVED_MESSAGE_POPOUP);
            intent.putExtra(PUSH_EXTRAS_MESSAGE, message);
            intent.putExtra(PUSH_EXTRAS_LINK, link);
            context.sendBroadcast(intent);
        } else {
            Log.d(TAG, "isInBackground");
            displayBackendNotification(message, link, context);
        }
    }

    private void displayBackendNotification(String msg, String link, Context context) {
        Intent in = new Intent(context, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action carries the current counter value so each PendingIntent differs and keeps its
        // own extras.
        in.setAction(String.valueOf(notificationId));
        in.putExtra(PUSH_EXTRAS_MESSAGE, msg);
        in.putExtra(PUSH_EXTRAS_LINK, link);
        createNotification(in, context, msg, msg);
    }

    private void displayChatNotification(String msg, String data, Context context) {
        String receiverID = null;
        try {
            JSONObject user = new JSONObject(data);
            // getString throws when from_id is missing, which also lands in the catch and leaves
            // receiverID null.
            receiverID = user.getString(FROM_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only logged; the notification is still built with a null receiver id.
        if(receiverID == null) {
            Log.e(TAG, "displayChatNotification() - Can not parse json response.");
        }
        Intent in = new Intent(context, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.setAction(String.valueOf(notificationId));
        in.putExtra(PUSH_EXTRAS_RECEIVER_ID, receiverID);
        // The name is the text before the first colon, e.g. "Host: hello" gives "Host"; without a
        // colon the whole message is used.
        in.putExtra(PUSH_EXTRAS_RECEIVER_NAME, msg.split(":")[0]);
        createNotification(in, context, msg, msg);
    }

    private void createNotification(Intent in, Context context, String title, String content) {

        Log.d(TAG, "displayChatDetail");
        // The counter is raised before notify, so the id is one above the action set by the
        // caller: action "1" pairs with id 2.
        notificationId = notificationId + 1;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 for every notification; the distinct action keeps the PendingIntents
        // apart, and FLAG_ONE_SHOT makes each usable once.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0,
                in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSound(alarmSound)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(content);
        builder.setContentIntent(contentIntent);

        Notification n = builder.build();
        // Auto-cancel clears the notification after it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, n);
    }
}
