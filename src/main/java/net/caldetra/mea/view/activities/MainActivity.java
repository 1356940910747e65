/*
 * Main screen activity that ties push messaging and beacon region alerts to the Android lifecycle.
 * onCreate registers the push receivers, checks Google Play services, obtains or requests a GCM
 * registration token, starts the heartbeat service and then feeds its launching intent through
 * onNewIntent. onStart may prompt to switch Bluetooth on and creates the main-thread handler.
 * onResume clears stored product distances and installs a beacon dialog callback that posts region
 * alerts onto that handler; onPause removes the callback again. Beacon hints arriving by intent or
 * by callback both end in displayRegionAlert, whose show button stamps the hint in the database
 * and deep-links to its target page.
 */
package net.caldetra.mea.view.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Date;

import net.caldetra.mea.Main;
import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.google.GCMHeartbeatService;
import net.caldetra.mea.google.GCMPushRequest;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;

public class MainActivity extends BasicActivity {
    private static final String TAG = "MainActivity";
    private static String mRegId;
    /**
     * Bound to the main looper in onStart; beacon callbacks post their dialogs through it, and
     * onPause drops anything still queued.
     */
    private Handler mMainHandler;
    /**
     * Built together with the activity; its receivers are registered in onCreate and unregistered
     * in onDestroy, and it sees every intent first in onNewIntent.
     */
    private PushController mPushController = new PushController(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        mPushController.registerReceivers();

        initGCM();

        initGCMHeartbeat();
        // The launch intent takes the same path as later intents, so a beacon hint or push payload
        // that started the activity is handled too.
        onNewIntent(getIntent());

    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");

        // Runs on every start, but after the first prompt showBluetoothPopup clears the preference
        // flag that gates it, so later starts stay quiet while that flag is false.
        showBluetoothPopup();

        // A fresh handler is made on each start; onResume depends on it being set, which holds
        // because onStart always runs before onResume.
        mMainHandler = new Handler(getMainLooper());

        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");


        super.onResume();
        // Resets every stored product's distance to null each time the screen resumes, so no
        // distance from an earlier visit survives.
        clearProductsDistances();

        // The application may return no beacon controller; in that case no region alerts arrive by
        // callback while this screen is shown.
        BeaconController beaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        if (beaconController != null) {
            beaconController.setDialogCallback(new BeaconController.BeaconDialog() {
                @Override
                public void show(final ContextHint hint, final String name) {
                    // The dialog is posted to the main-thread handler rather than shown directly,
                    // so it is built on the UI thread whichever thread calls show.
                    MainActivity.this.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.displayRegionAlert(hint, name);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        BeaconController beaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        if (beaconController != null) {
            // Detaching the callback stops new alerts while paused;
            // removeCallbacksAndMessages(null) below also discards alerts already posted but not
            // yet run.
            beaconController.setDialogCallback(null);
        }
        mMainHandler.removeCallbacksAndMessages(null);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Releases GCMRegistrar's resources tied to the application context; the push receivers
        // registered in onCreate are unregistered after super.onDestroy.
        GCMRegistrar.onDestroy(this.getApplicationContext());
        super.onDestroy();
        mPushController.unregisterReceivers();
    }

    /**
     * Override available methods from BasicActivity to show popup in case of an ibeacon signal
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "*** On New Intent: " + intent.getAction() + " ***");

        mPushController.onNewIntent(intent);

        // -1 serves as the "no hint" value, so only intents carrying a hint ID are treated as
        // beacon alerts. Both the hint and its region must load from the database before an alert
        // is shown; otherwise only a log line is written.
        if (intent.getLongExtra("net.caldetra.beaconHintIDKeyExtra", -1) != -1) {
            Long hintKey = intent.getLongExtra("net.caldetra.beaconHintIDKeyExtra", -1);

            ContextHint contextHint = DatabaseController.getDaoSession().getContextHintDao().load(hintKey);
            if (contextHint != null) {
                BeaconRegion region = DatabaseController.getDaoSession().getBeaconRegionDao().load(contextHint.getRegionID());
                if (region != null) {
                    Log.d(TAG, "Entered New Region - PageKey: " + hintKey);
                    displayRegionAlert(contextHint, region.getName());
                } else {
                    Log.d(TAG, "Could Not Load Beacon Region From Database");
                }
            } else {
                Log.d(TAG, "Could Not Load Beacon Context Hint From Database");
            }
        }
    }

    public void displayRegionAlert(final ContextHint hint, String regionName) {

        Uri uri = Uri.parse(hint.getTarget());
        final String pageKey = uri.getAuthority() + uri.getPath();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(regionName);
        if (!hint.getTarget().equals("null") && !pageKey.equals("")) {
            builder.setPositiveButton(L.get("generalui//button//btn_show"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick - pageKey: " + pageKey);

                    // The hint is stamped and saved only when the user opens the page, not on
                    // cancel.
                    saveTimestamp(hint);

                    if (!pageKey.equals("")) {
                        mViewController.deepLinkNavigation(pageKey);
                    }
                }
            });
        }

        builder.setNegativeButton(L.get("generalui//button//btn_cancel"), null);

        TextView textView = new TextView(this);
        textView.setPadding(20, 20, 20, 0);
        textView.setText(Html.fromHtml(hint.getTeaser()));
        builder.setView(textView);

        // AlertDialog
        final AlertDialog dialog = builder.create();

        // OnTouch
        dialog.setCanceledOnTouchOutside(false);

        // Show AlertDialog
        dialog.show();
    }

    /**
     * Returns false when Play services are missing or unusable. In that case the user gets the
     * library's recoverable-error dialog, or the activity finishes when the error cannot be
     * recovered. On devices flagged as BlackBerry in AppSettings the check is skipped and true is
     * returned.
     */
    public boolean checkPlayServices() {
        boolean googlePlayServicesAvailable = true;
        boolean isBlackBerryOS = false;

        if (!AppSettings.isBlackBerryOS) {
            // No Blackberry device
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
                } else {
                    finish();
                }
                googlePlayServicesAvailable = false;
            }
        } else {
            // Device is Blackberry
            isBlackBerryOS = true;
        }

        Log.d(TAG, "*** GCM: Check Google Play Services Available: " + googlePlayServicesAvailable + " | Blackberry Device: " + isBlackBerryOS + " ***");

        return googlePlayServicesAvailable;
    }

    public static String getGCMRegID() {
        return GlobalPreferences.getInstance().getPushToken();
    }

    private void saveTimestamp(ContextHint hint) {
        // Stamps the hint with the current time in BeaconController's date format and writes it
        // back, replacing the existing row with the same key.
        hint.setTimestamp(BeaconController.STAMP_DATE_FORMAT.format(new Date()));
        DatabaseController.getDaoSession().getContextHintDao().insertOrReplace(hint);
    }

    /**
     * Nothing happens unless the Play services check passes. A token already in preferences wins;
     * otherwise the ID cached by GCMRegistrar is copied in. If both are empty, a new registration
     * is started; if a token exists, it is sent to the backend through GCMPushRequest on every
     * creation.
     */
    private void initGCM() {
        // Google Play services checken
        if (checkPlayServices()) {
            // Retrieve GCM Registration ID if previously registered. Else register. Otherwise send Registration ID to Push Server
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            // An empty string means no token is stored; the cached ID fills it only when that ID
            // is non-null and non-empty.
            if ("".equals(GlobalPreferences.getInstance().getPushToken())) {
                String res = GCMRegistrar.getRegistrationId(this);
                if (res != null && !"".equals(res)) {
                    GlobalPreferences.getInstance().setPushToken(res);
                }
            }

            // This is re-read after the copy above, so a cached ID avoids starting a fresh
            // registration.
            if ("".equals(GlobalPreferences.getInstance().getPushToken())) {
                // Registration Id nowhere to be found - Register on GCM Servers
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                Log.d(TAG, "*** GCM: Init - Registration ID Missing - GCMRegistrar.register ***");
            } else {
                // Registration Id found - Send Registration ID to App Backend
                new GCMPushRequest().execute(GlobalPreferences.getInstance().getPushToken());
                Log.d(TAG, "*** GCM: Init - Registration ID: " + GlobalPreferences.getInstance().getPushToken() + " - PushRequest().execute ***");
            }
        }
    }

    /**
     * Asks once to enable Bluetooth if beacons are enabled and Bluetooth is off
     */

    private void showBluetoothPopup() {

        GlobalPreferences globalPreferences = GlobalPreferences.getInstance();

        // All five conditions must hold. The adapter check comes last in the chain, so by
        // short-circuiting the default adapter is known to be non-null when isEnabled is called
        // below.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                globalPreferences.showBluetoothNotification() &&
                globalPreferences.isBeaconEnabled() &&
                hasBluetoothPermissions() &&
                isBluetoothAvailable()){
            // Check if Bluetooth is enabled
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()){
                showEnableBluetoothDialog();
                // The flag is cleared right after the prompt, whatever the user chooses, so the
                // prompt is not repeated on later starts.
                globalPreferences.setBluetoothNotification(false);
            }
        }
    }

    private void showEnableBluetoothDialog() {
        // show dialog notifying user of disabled bluetooth
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"));
        builder.setPositiveButton(getString(R.string.enable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Switches the adapter on directly instead of opening a system request
                        // screen; this call needs the BLUETOOTH_ADMIN permission checked in
                        // hasBluetoothPermissions.
                        bluetoothAdapter.enable();
                    }
                });
        builder.setNegativeButton(L.get("generalui//button//btn_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel button clicked
                    }
                });
        builder.setMessage(R.string.bluetoothNotEnabled);
        builder.create().show();
    }

    private boolean hasBluetoothPermissions() {
        PackageManager pm = this.getPackageManager();
        // Both BLUETOOTH and BLUETOOTH_ADMIN must be granted to this package for the popup to be
        // considered.
        return (pm.checkPermission("android.permission.BLUETOOTH", this.getPackageName()) == PackageManager.PERMISSION_GRANTED &&
                pm.checkPermission("android.permission.BLUETOOTH_ADMIN", this.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (bluetoothAdapter != null);
    }

    private void initGCMHeartbeat() {
        // Start the GCM heartbeat service
        startService(new Intent(getApplicationContext(), GCMHeartbeatService.class));
    }

    private void clearProductsDistances() {
        ProductDao productDao = DatabaseController.getDaoSession().getProductDao();
        // Loads all products and rewrites each one individually, so the cost of every resume grows
        // with the size of the product table.
        for (Product product : productDao.loadAll()) {
            product.setDistance(null);
            productDao.insertOrReplace(product);
        }
    }
}
