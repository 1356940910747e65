// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services): the
// stand-in services are always present, so the check always succeeds.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No result of the stand-in is an error, so none is recoverable.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * Like the library for a result without an error, there is no dialog to show.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
