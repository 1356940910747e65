package net.caldetra.mea.controll;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.caldetra.mea.model.entity.beacon.BeaconTracking;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.network.request.TrackingRequest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ProductsFragment;

/**
 * Ranges iBeacons with the Bluetooth LE scanner against the beacon regions of the database. A
 * sighting stores the beacon's distance in the products of its region and tells the ranging
 * callback; entering a region posts its tracking and offers its due context hint, as a dialog
 * while the app is on screen and as a notification otherwise. A region is left when none of its
 * beacons was seen for REGION_EXIT_TIME.
 */
public class BeaconController {
    private static final String TAG = "BeaconController";

    /**
     * Format of the context hints' start, end and timestamp (when the hint was last followed).
     */
    public static final SimpleDateFormat STAMP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Broadcast for ProductsFragment when ranging becomes available (13) or stops (14).
     */
    private static final String ACTION_BEACON_STATE = "net.caldetra.mea.beaconStateChanged";
    private static final String EXTRA_BEACON_STATE = "net.caldetra.mea.beaconExtraState";
    public static final int BEACON_STATE_ON = 13;
    public static final int BEACON_STATE_OFF = 14;
    /**
     * Extra of the notification's intent that MainActivity opens the context hint from.
     */
    private static final String EXTRA_HINT_ID = "net.caldetra.beaconHintIDKeyExtra";
    private static final String NOTIFICATION_CHANNEL = "beacons";

    /**
     * Checked every EXIT_CHECK_INTERVAL, a region is left between 30 and 35 s after its last
     * sighting.
     */
    private static final long REGION_EXIT_TIME = 30 * 1000;
    private static final long EXIT_CHECK_INTERVAL = 5 * 1000;
    /**
     * Cooldowns of context hints are given in minutes.
     */
    private static final long COOLDOWN_UNIT = 60 * 1000;
    /**
     * iBeacons are Apple manufacturer data (company 0x004C) starting with type 0x02 and length 0x15.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    private boolean mInitialized;
    private boolean mScanning;
    /**
     * Low power until a screen asks for quickScan.
     */
    private int mScanMode = ScanSettings.SCAN_MODE_LOW_POWER;
    private ProductsFragment.RangingCallback mRangingCallback;
    private BeaconDialog mDialogCallback;
    /**
     * Regions the device is in, by region id, with the time (elapsed realtime) of their last
     * sighting.
     */
    private final Map<Long, Long> mInsideRegions = new HashMap<>();
    private boolean mExitCheckPending;

    public interface BeaconDialog {
        void show(ContextHint hint, String name);
    }

    public BeaconController(Context pContext) {
        mContext = pContext;
        // The receiver stays registered for the controller's lifetime; switching Bluetooth on
        // again runs initialize anew.
        pContext.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        initialize();
    }

    /**
     * True while the LE scanner is available, that is Bluetooth LE exists and is switched on.
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Frequent scanning, for screens that show distances.
     */
    public void quickScan() {
        mScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        startScan();
    }

    /**
     * Battery saving scanning, for the rest of the time.
     */
    public void slowScan() {
        mScanMode = ScanSettings.SCAN_MODE_LOW_POWER;
        startScan();
    }

    public ProductsFragment.RangingCallback getRangingCallback() {
        return mRangingCallback;
    }

    public void setRangingCallback(ProductsFragment.RangingCallback pRangingCallback) {
        mRangingCallback = pRangingCallback;
    }

    public void setDialogCallback(BeaconDialog pDialogCallback) {
        mDialogCallback = pDialogCallback;
    }

    /**
     * Handles one advertisement: the raw scan record and the received signal strength in dBm.
     * Records that are no iBeacon or match no region are ignored, and so is everything while
     * beacons are disabled in the configuration.
     */
    public void handleAdvertisement(byte[] pScanRecord, int pRssi) {
        int offset = findIBeaconData(pScanRecord);
        // A scan started before beacons were disabled keeps delivering results, so the setting is
        // checked here for every advertisement as well.
        if (offset < 0 || !GlobalPreferences.getInstance().isBeaconEnabled()) {
            return;
        }

        StringBuilder uuid = new StringBuilder();
        // The 16 UUID bytes as 32 upper case hex digits without dashes, the form that matches
        // compares against.
        for (int i = offset; i < offset + 16; i++) {
            uuid.append(String.format(Locale.US, "%02X", pScanRecord[i] & 0xff));
        }
        // Major and minor are unsigned big-endian 16-bit values, 0 to 65535; e.g. the bytes 0x01
        // 0x02 give 258.
        int major = ((pScanRecord[offset + 16] & 0xff) << 8) | (pScanRecord[offset + 17] & 0xff);
        int minor = ((pScanRecord[offset + 18] & 0xff) << 8) | (pScanRecord[offset + 19] & 0xff);
        // Signed: the power measured at 1 m, e.g. -59 dBm.
        int txPower = pScanRecord[offset + 20];
        // Log-distance path loss in free space: every 20 dB below the 1 m power is ten times as
        // far, e.g. -79 dBm at tx power -59 gives 10 m.
        float distance = (float) Math.pow(10d, (txPower - pRssi) / 20d);

        long now = SystemClock.elapsedRealtime();
        boolean matched = false;
        boolean distanceChanged = false;
        // Every region is checked: one beacon can match several, e.g. one region with a major and
        // one without, and each is entered and updated.
        for (BeaconRegion region : DatabaseController.getDaoSession().getBeaconRegionDao().loadAll()) {
            if (matches(region, uuid.toString(), major, minor)) {
                matched = true;
                // A region is entered only on its first sighting since it was last left; later
                // sightings just refresh the time.
                boolean entered = !mInsideRegions.containsKey(region.getId());
                mInsideRegions.put(region.getId(), now);
                if (entered) {
                    enterRegion(region);
                }
                // The non-short-circuit |= makes sure the products of every matched region are
                // written.
                distanceChanged |= setProductDistances(region.getId(), distance);
            }
        }

        if (matched) {
            Log.d(TAG, "Beacon " + uuid + " " + major + "/" + minor + " at " + distance + " m");
            // Only one exit check is queued at a time; it posts itself again while any region is
            // inside.
            if (!mExitCheckPending) {
                mExitCheckPending = true;
                mHandler.postDelayed(mExitCheck, EXIT_CHECK_INTERVAL);
            }
            if (mRangingCallback != null) {
                // The callback hears of every matched sighting, with whether any product distance
                // changed.
                mRangingCallback.callback(distanceChanged);
            }
        }
    }

    private void initialize() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Reset on every call, so after Bluetooth comes back a fresh scanner is used; a scan of an
        // earlier scanner no longer counts as running.
        mScanner = null;
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && adapter != null && adapter.isEnabled()) {
            mScanner = adapter.getBluetoothLeScanner();
        }
        mInitialized = mScanner != null;
        mScanning = false;
        Log.d(TAG, "Initialized: " + mInitialized);
        startScan();
    }

    /**
     * (Re)starts scanning in the current mode; only when the scanner is there and beacons are
     * enabled.
     */
    private void startScan() {
        if (!mInitialized || !GlobalPreferences.getInstance().isBeaconEnabled()) {
            return;
        }
        try {
            if (mScanning) {
                // Stops the running scan first, so a new scan mode replaces the old scan instead
                // of adding to it.
                mScanner.stopScan(mScanCallback);
            }
            // Lets through only Apple manufacturer data whose first two bytes are 0x02 0x15; the
            // 0xff mask compares both bytes exactly.
            ScanFilter iBeaconFilter = new ScanFilter.Builder()
                    .setManufacturerData(APPLE_COMPANY_ID, new byte[]{0x02, 0x15}, new byte[]{(byte) 0xff, (byte) 0xff})
                    .build();
            ScanSettings settings = new ScanSettings.Builder().setScanMode(mScanMode).build();
            mScanner.startScan(Collections.singletonList(iBeaconFilter), settings, mScanCallback);
            mScanning = true;
        } catch (SecurityException e) {
            // Without scan permission there is no ranging, but the app keeps running.
            Log.w(TAG, "No permission to scan for beacons", e);
        }
    }

    /**
     * Finds the iBeacon manufacturer data among the record's AD structures (length, type, data)
     * and returns the index of its proximity UUID, followed by major, minor and tx power; -1 if
     * there is none.
     */
    private static int findIBeaconData(byte[] pScanRecord) {
        int index = 0;
        // Each step needs at least the length byte and the type byte of a structure.
        while (pScanRecord != null && index + 1 < pScanRecord.length) {
            int length = pScanRecord[index] & 0xff;
            // A zero length ends the significant part of the record; the rest is padding.
            if (length == 0) {
                break;
            }
            // Length 26 is the type byte, 2 company bytes, 0x02 0x15, 16 UUID bytes, 2 major, 2
            // minor and 1 tx power byte; index + 26 is that tx power byte, so it must lie inside
            // the record.
            if (length >= 26 && index + 26 < pScanRecord.length
                    && (pScanRecord[index + 1] & 0xff) == 0xff
                    && (pScanRecord[index + 2] & 0xff) == (APPLE_COMPANY_ID & 0xff)
                    && (pScanRecord[index + 3] & 0xff) == (APPLE_COMPANY_ID >> 8)
                    && pScanRecord[index + 4] == 0x02
                    && pScanRecord[index + 5] == 0x15) {
                // Skips the length byte, the type byte, the two company bytes and 0x02 0x15.
                return index + 6;
            }
            // The length counts the bytes after itself, so the next structure starts length + 1
            // further on.
            index += length + 1;
        }
        return -1;
    }

    /**
     * The UUID is compared without dashes and case; a region without major or minor takes any.
     */
    private static boolean matches(BeaconRegion pRegion, String pUuid, int pMajor, int pMinor) {
        // E.g. a stored UUID with dashes and in lower case still matches the 32 upper case hex
        // digits of the record.
        return pRegion.getUuid() != null && pRegion.getUuid().replace("-", "").equalsIgnoreCase(pUuid)
                && (pRegion.getMajor() == null || pRegion.getMajor() == pMajor)
                && (pRegion.getMinor() == null || pRegion.getMinor() == pMinor);
    }

    private void enterRegion(BeaconRegion pRegion) {
        Log.d(TAG, "Entered region " + pRegion.getName());
        // A trackable flag of null counts as not trackable.
        if (Boolean.TRUE.equals(pRegion.getTrackable())) {
            track(BeaconTracking.TYPE_ENTER, pRegion.getId());
        }

        ContextHint hint = findDueHint(pRegion.getId());
        if (hint != null) {
            // The dialog needs both a callback and a visible activity; otherwise the hint goes to
            // the notification.
            if (mDialogCallback != null && Controller.getInstance().isActivityVisible()) {
                mDialogCallback.show(hint, pRegion.getName());
            } else {
                showNotification(hint, pRegion.getName());
            }
        }
    }

    private void exitRegion(long pRegionID) {
        // The region may have been removed by a sync since it was entered; then load gives null
        // and no exit is tracked.
        BeaconRegion region = DatabaseController.getDaoSession().getBeaconRegionDao().load(pRegionID);
        Log.d(TAG, "Left region " + pRegionID);
        if (region != null && Boolean.TRUE.equals(region.getTrackable())) {
            track(BeaconTracking.TYPE_EXIT, pRegionID);
        }
    }

    private void track(String pType, long pRegionID) {
        new TrackingRequest(mContext).execute(new BeaconTracking(pType, String.valueOf(pRegionID)));
    }

    /**
     * The first hint of the region that has started, has not ended, and whose cooldown since it
     * was last followed is over. Missing or unreadable dates do not limit a hint.
     */
    private ContextHint findDueHint(long pRegionID) {
        // With no ordering in the query, "first" is the first hint in the order the database
        // returns.
        Date now = new Date();
        List<ContextHint> hints = DatabaseController.getDaoSession().getContextHintDao().queryBuilder()
                .where(ContextHintDao.Properties.RegionID.eq(pRegionID)).list();
        for (ContextHint hint : hints) {
            Date start = parseStamp(hint.getStart());
            Date end = parseStamp(hint.getEnd());
            Date followed = parseStamp(hint.getTimestamp());
            // Start and end are inclusive: a hint is due at exactly its start and at exactly its
            // end.
            boolean started = start == null || !now.before(start);
            boolean notEnded = end == null || !now.after(end);
            // E.g. a hint with cooldown 30 that was last followed at 10:00:00 is due again from
            // 10:30:00.
            boolean cooledDown = followed == null || hint.getCooldown() == null
                    || now.getTime() >= followed.getTime() + hint.getCooldown() * COOLDOWN_UNIT;
            if (started && notEnded && cooledDown) {
                return hint;
            }
        }
        return null;
    }

    private static Date parseStamp(String pStamp) {
        if (pStamp == null || pStamp.isEmpty()) {
            return null;
        }
        try {
            return STAMP_DATE_FORMAT.parse(pStamp);
        } catch (ParseException e) {
            return null;
        }
    }

    private void showNotification(ContextHint pHint, String pRegionName) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK because the context may be the application rather than an activity; SINGLE_TOP
        // hands the intent to a MainActivity already on top instead of starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A distinct action per hint keeps the pending intents of two hints apart.
        intent.setAction("beaconHint" + pHint.getId());
        intent.putExtra(EXTRA_HINT_ID, pHint.getId());
        // All hints share request code 0. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // intent with the same action, and newer Android versions require the mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing, so it is created before every
        // notification.
        notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(mContext, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(pRegionName)
                .setContentText(Html.fromHtml(pHint.getTeaser() != null ? pHint.getTeaser() : ""))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Tagged per hint with id 0: a new notification for the same hint replaces the old one,
        // while different hints stand side by side.
        notificationManager.notify(TAG + pHint.getId(), 0, notification);
    }

    /**
     * Writes the distance (null: unknown) into the region's products; true if any changed.
     */
    private boolean setProductDistances(long pRegionID, Float pDistance) {
        ProductDao productDao = DatabaseController.getDaoSession().getProductDao();
        boolean changed = false;
        // All products are read for every sighting, and every product of the region is written
        // even when its distance did not change.
        for (Product product : productDao.loadAll()) {
            if (product.getProductRegionID() == pRegionID) {
                // Objects.equals also covers null on either side, so unknown to known and back
                // both count as a change.
                changed |= !Objects.equals(pDistance, product.getDistance());
                product.setDistance(pDistance);
                productDao.insertOrReplace(product);
            }
        }
        return changed;
    }

    /**
     * Leaves the regions whose beacons were not seen for REGION_EXIT_TIME; runs every
     * EXIT_CHECK_INTERVAL while the device is in a region.
     */
    private final Runnable mExitCheck = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            boolean distanceChanged = false;
            Iterator<Map.Entry<Long, Long>> regions = mInsideRegions.entrySet().iterator();
            while (regions.hasNext()) {
                Map.Entry<Long, Long> region = regions.next();
                // E.g. a region last seen exactly 30 s ago counts as left.
                if (now - region.getValue() >= REGION_EXIT_TIME) {
                    // Removed through the iterator; removing from the map itself while iterating
                    // would throw ConcurrentModificationException.
                    regions.remove();
                    exitRegion(region.getKey());
                    // A null distance marks the region's products as out of range.
                    distanceChanged |= setProductDistances(region.getKey(), null);
                }
            }
            // Once no region is inside, the check stops posting itself; the next sighting queues a
            // new one.
            mExitCheckPending = !mInsideRegions.isEmpty();
            if (mExitCheckPending) {
                mHandler.postDelayed(this, EXIT_CHECK_INTERVAL);
            }
            if (distanceChanged && mRangingCallback != null) {
                mRangingCallback.callback(true);
            }
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result can come without a scan record; there is nothing to parse then.
            if (result.getScanRecord() != null) {
                handleAdvertisement(result.getScanRecord().getBytes(), result.getRssi());
            }
        }
    };

    /**
     * Follows Bluetooth being switched on and off and tells ProductsFragment.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives ERROR, and the turning-on and turning-off states are ignored
            // just like it.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                initialize();
                // ON is only sent once a scanner is actually there.
                if (mInitialized) {
                    sendBeaconState(BEACON_STATE_ON);
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // The scanner is dropped without stopScan. The regions stay inside and, with no
                // more sightings, the exit check leaves them after REGION_EXIT_TIME.
                mScanner = null;
                mScanning = false;
                mInitialized = false;
                sendBeaconState(BEACON_STATE_OFF);
            }
        }
    };

    private void sendBeaconState(int pState) {
        Intent intent = new Intent(ACTION_BEACON_STATE);
        // Setting the package limits the broadcast to this app's receivers.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_BEACON_STATE, pState);
        mContext.sendBroadcast(intent);
    }
}
