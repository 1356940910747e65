/*
 * IntentService that, on its first start in a process, stays in an endless loop on its worker
 * thread, sending two heartbeat broadcasts and then sleeping 30 seconds each round.
 */
package net.caldetra.mea.google;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * This service is started by the GCM Alarm Receiver. It keeps sending GCM heartbeat
 * broadcasts at a fixed interval.
 */
public class GCMHeartbeatService extends IntentService {
    private static final String TAG = "GCMHeartbeatService";

    /**
     * Static so it outlives individual service instances; it is set just before the loop and
     * checked by every later start.
     */
    private static boolean sServiceRunning = false;

    /**
     * 30000 ms, i.e. 30 seconds between heartbeat rounds.
     */
    private static final long sDelay = 30000l;

    public GCMHeartbeatService() {
        super("GCMHeartbeatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (sServiceRunning) {
            return;
        }

        Log.d(TAG, "*** GCM: Start Heartbeat ***");

        sServiceRunning = true;
        while (true) {
            getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
            getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
            try {
                Thread.sleep(sDelay);
            } catch (InterruptedException e) {
                sServiceRunning = false;
                startService(new Intent(getApplicationContext(), GCMHeartbeatService.class));
            }
        }
    }
}
