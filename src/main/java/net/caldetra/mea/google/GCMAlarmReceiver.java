/*
 * Broadcast receiver that starts GCMHeartbeatService on every broadcast it gets; the service
 * returns at once if its heartbeat loop is already running in this process, so repeated broadcasts
 * don't add loops.
 */
package net.caldetra.mea.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the GCM heartbeat service whenever it receives a broadcast.
 */
public class GCMAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "GCMAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "*** GCM: Alarm Receiver: On Receive ***");
        Intent heartbeatService = new Intent(context, GCMHeartbeatService.class);
        context.startService(heartbeatService);
    }
}
