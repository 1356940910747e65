/*
 * Handles GCM callbacks from GCMBaseIntentService. On registration it saves the registration id as
 * the push token if none is stored yet and posts it to the backend with GCMPushRequest. On a
 * message it sorts the push by its "message" and "data" extras: no data, the literal "[]", or a
 * JSON object holding "link" counts as a backend push, and any other JSON object counts as a chat
 * message. Each handler either broadcasts to the running app when it is in the foreground or
 * builds a system notification through createNotification, which numbers notifications with a
 * static counter.
 */
package net.caldetra.mea.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Extra keys read from incoming pushes and written into the broadcasts and notification
     * intents built below.
     */
    public static final String PUSH_EXTRAS_MESSAGE = "message";
    public static final String PUSH_EXTRAS_DATA = "data";
    public static final String FROM_ID ="from_id";
    public static final String PUSH_EXTRAS_LINK = "link";
    public static final String PUSH_EXTRAS_RECEIVER_ID = "receiverID";
    public static final String PUSH_EXTRAS_RECEIVER_NAME = "receiverName";

    /**
     * Actions of the broadcasts sent to the app while it is in the foreground.
     */
    public static final String RECIEVED_MESSAGE_POPOUP = "net.caldetra.mea.receivedMessagePopup";
    public static final String CHAT_ACTION_POPOUP = "net.caldetra.mea.chatActionPopup";
    public static final String CHAT_ACTION = "net.caldetra.mea.chatAction";

    /**
     * Static so ids keep growing across service instances in one process; createNotification
     * increments it before use, so the first notification gets id 2 and later ones don't replace
     * earlier ones.
     */
    private static int mNotificationId = 1;
    /**
     * Default notification sound, used both for the foreground ringtone and for the notifications.
     */
    private Uri mAlarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, "*** GCM: Device Registered - Registration Id: " + registrationId + " ***");
        // The token is stored only when none is saved, but the id is posted to the backend on
        // every registration.
        if ("".equals(GlobalPreferences.getInstance().getPushToken())) {
            GlobalPreferences.getInstance().setPushToken(registrationId);
        }
        // Runs the HTTP registration on an AsyncTask; the result is not checked here.
        new GCMPushRequest().execute(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG, "*** GCM: Device Unregistered - Registration Id: " + registrationId + " ***");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Assumes the intent carries extras; a null bundle would throw here.
        String message = intent.getExtras().getString(PUSH_EXTRAS_MESSAGE);
        String data = intent.getExtras().getString(PUSH_EXTRAS_DATA);

        Log.d(TAG, "*** GCM: Handle Received Push - Message: " + message
                + " | Data: " + data
                + " | Action: " + intent.getAction() + " ***");

        // Pushes without a message text are dropped without any notice.
        if (message != null) {
            if (data == null) {
                handleBackendMessage(context, message, null);
                Log.d(TAG, "*** GCM: Received Standard Push ***");
            } else if (data.equals("[]")) {
                handleBackendMessage(context, message, null);
                Log.d(TAG, "*** GCM: Received Standard Push ***");
            } else {
                try {
                    // The data must be a JSON object: {"link":"x"} goes to handleBackendMessage
                    // with "x", {"from_id":"7"} goes to handleChatMessage, and malformed text or a
                    // non-empty array throws, is printed and the push is dropped.
                    JSONObject json = new JSONObject(data);

                    if (json.has(PUSH_EXTRAS_LINK)) {
                        String link = json.getString(PUSH_EXTRAS_LINK);
                        handleBackendMessage(context, message, link);
                        Log.d(TAG, "*** GCM: Received Push With Deep-Link: " + link + " ***");
                    } else {
                        handleChatMessage(context, message, data);
                        Log.d(TAG, "*** GCM: Received Chat Message ***");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.d(TAG, "*** GCM: Received Deleted Push Notification ***");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.d(TAG, "*** GCM: Received Push Message Error: " + errorId + " ***");
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.d(TAG, "*** GCM: Received Push Message Recoverable Error: " + errorId + " ***");
        // The base class decides whether the error is retried.
        return super.onRecoverableError(context, errorId);
    }

    private void handleChatMessage(Context context, String message, String data) {
        // In the foreground the chat broadcast goes only to this app's package; a notification is
        // still shown when no user is logged in, and always in the background.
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
        // In the foreground no system notification is posted, so the default sound is played here
        // before the popup broadcast.
        if(Utils.isInForeground(context)) {
            Ringtone r = RingtoneManager.getRingtone(context, mAlarmSound);
            r.play();
            Intent intent = new Intent(RECIEVED_MESSAGE_POPOUP);
            intent.putExtra(PUSH_EXTRAS_MESSAGE, message);
            intent.putExtra(PUSH_EXTRAS_LINK, link);
            context.sendBroadcast(intent);
        } else {
            displayBackendNotification(message, link, context);
        }
    }

    private void displayBackendNotification(String msg, String link, Context context) {
        Intent in = new Intent(context, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the current counter as the action makes each intent distinct, so PendingIntents
        // with the same request code 0 don't collapse into one under FLAG_UPDATE_CURRENT.
        in.setAction(String.valueOf(mNotificationId));
        in.putExtra(PUSH_EXTRAS_MESSAGE, msg);
        in.putExtra(PUSH_EXTRAS_LINK, link);
        createNotification(in, context, msg, msg);
    }

    private void displayChatNotification(String msg, String data, Context context) {
        String receiverID = null;
        try {
            JSONObject user = new JSONObject(data);
            // Invalid JSON or a missing from_id leaves receiverID null; the notification is still
            // shown without it.
            receiverID = user.getString(FROM_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent in = new Intent(context, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.setAction(String.valueOf(mNotificationId));
        in.putExtra(PUSH_EXTRAS_RECEIVER_ID, receiverID);
        // The receiver name is the text before the first colon, e.g. "Host: hello" gives "Host";
        // with no colon the whole message is used.
        in.putExtra(PUSH_EXTRAS_RECEIVER_NAME, msg.split(":")[0]);
        createNotification(in, context, msg, msg);
    }

    private void createNotification(Intent in, Context context, String title, String content) {
        // Incremented before use, so the notification id is one above the action set by the
        // caller: with the counter at 1 the action is "1" and the id is 2.
        mNotificationId = mNotificationId + 1;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ONE_SHOT lets the PendingIntent fire once; FLAG_UPDATE_CURRENT replaces the extras
        // of a matching existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0,
                in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSound(mAlarmSound)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(content);
        builder.setContentIntent(contentIntent);

        Notification n = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(mNotificationId, n);
    }
}
