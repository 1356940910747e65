// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the result
// code of the Play services check.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
