/*
 * Shows every stored product in a list whose order follows beacon ranging, with an intro header
 * that appears only when beacons are enabled and at least one product has a region. onCreateView
 * builds the list and loads the products, and onStart hands them to the adapter and wires up the
 * buttons, pull-to-refresh and update checks. The BeaconController's ranging callback reorders the
 * list or refreshes distance indicators, and it also ends the spinner and the refresh animation.
 * onResume and onPause register the beacon-state receiver and switch between quick and slow
 * scanning, and the network listener reorders the list once offline data arrives.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.adapter.ProductListViewAdapter;
import net.caldetra.mea.view.customViews.MeaCondensedLightTextView;

public class ProductsFragment extends MeaFragment implements NetworkControllerListener {
    /**
     * Static, so every instance shares one title: setName on any ProductsFragment changes what
     * getName returns and what onStart shows for all of them.
     */
    private static String mName;
    private final String TAG = "ProductsFragment";
    /**
     * mFirstRanging and mPullToRefresh both start true, so the first ranging callback and the one
     * after it each reorder the list; mBeaconsEnabled is read once in onCreate.
     */
    private boolean mFirstRanging = true, mPullToRefresh = true, mBeaconsEnabled;
    private MeaCondensedLightTextView mIntroText, mIntroTitle;
    private View mSpinnerWrap;
    private ListView mProductList;
    private List<Product> mProductListElements;
    private ProductListViewAdapter mProductAdapter;
    private BeaconController mBeaconController;
    private Runnable mSpinnerRunnable, mSwipeRefreshRunnable;
    /**
     * Static flag recomputed by setProductHaveRegion; true when at least one stored product has a
     * nonzero region id.
     */
    private static boolean sProductHaveRegion = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before checkBluetooth, which needs it to decide whether to prompt.
        mBeaconsEnabled = mGlobalPreferences.isBeaconEnabled();
        checkBluetooth();
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.products, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mProductList = (ListView) layout.findViewById(R.id.productsListView);
        mSpinnerWrap = layout.findViewById(R.id.spinner);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeContainer);
        // Inflated without a parent because header and footer become ListView rows rather than
        // children of the layout.
        View header = mActivity.getLayoutInflater().inflate(R.layout.products_header, null);
        View footer = mActivity.getLayoutInflater().inflate(R.layout.products_footer, null);
        mIntroText = (MeaCondensedLightTextView) header.findViewById(R.id.productsIntro);
        mIntroTitle = (MeaCondensedLightTextView) header.findViewById(R.id.productsIntroHeader);

        // Runs before the adapter exists; besides setting up the intro header it loads
        // mProductListElements, which onStart hands to the adapter.
        enableBeaconInfo();

        mProductList.addHeaderView(header);
        mProductList.addFooterView(footer);

        mBeaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        // If the controller is not ready yet, the callback is attached later when the beacon-state
        // broadcast reports BEACON_STATE_ON.
        if (mBeaconController.isInitialized()) {
            initCallback();
        }
        return layout;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Products List", mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);

        // Fallback that hides the ranging spinner 5 seconds after showRangingSpinner if no ranging
        // callback hid it first.
        mSpinnerRunnable = new Runnable() {
            @Override
            public void run() {
                mSpinnerWrap.setVisibility(View.GONE);
            }
        };

        // Fallback that ends the pull-to-refresh animation 5 seconds after a swipe when no ranging
        // callback does it sooner.
        mSwipeRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                disableRefreshing();
            }
        };

        mProductList.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        mProductList.setDividerHeight(0);

        mProductAdapter = new ProductListViewAdapter(mActivity, R.layout.item_product, getFragmentManager(), mProductListElements);
        mProductList.setAdapter(mProductAdapter);

        mNetworkController.addNetworkListener(this);

        if (mBeaconsEnabled) {
            enableLeftMultiPurposeButton(R.drawable.vektor_smartobjekt_kopie, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner only appears when a ranging callback is attached, since that
                    // callback is what hides it early.
                    if (mBeaconController.isInitialized() && mBeaconController.getRangingCallback() != null) {
                        showRangingSpinner();
                    }
                    mProductAdapter.reorderElements();

                    new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mSpinnerWrap.setVisibility(View.GONE);
                        }
                    };
                }
            });

            if (mBeaconController.isInitialized() && mBeaconController.getRangingCallback() != null) {
                showRangingSpinner();
            }
        }

        // A swipe reloads nothing itself: it sets mPullToRefresh so the next ranging callback
        // reorders the list and stops the animation, with mSwipeRefreshRunnable as the 5 second
        // fallback; without an initialized controller the animation stops at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mBeaconController.isInitialized()) {
                    mPullToRefresh = true;
                    mSwipeRefreshLayout.postDelayed(mSwipeRefreshRunnable, 5000);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // When each update finishes, mUpdateListener re-runs enableBeaconInfo so the intro header
        // follows the new product data.
        MeaUpdateManager updateManager = new MeaUpdateManager(mUpdateListener);
        updateManager.checkUpdate(EEventType.getConfiguration);
        updateManager.checkUpdate(EEventType.getOfflineData);
        super.onStart();
    }

    @Override
    public void onResume() {
        net.caldetra.mea.util.Log.d(TAG, "onResume");

        enableBeaconInfo();

        // Registered here and unregistered in onPause, so beacon-state broadcasts reach the
        // fragment only while it is resumed.
        mActivity.registerReceiver(mBeaconReceiver, new IntentFilter("net.caldetra.mea.beaconStateChanged"));
        if (mBeaconController.isInitialized()) {
            // Scanning switches to quick while the list is visible and back to slow in onPause.
            mBeaconController.quickScan();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        net.caldetra.mea.util.Log.d(TAG, "onPause");
        mActivity.unregisterReceiver(mBeaconReceiver);
        if (mBeaconController.isInitialized()) {
            mBeaconController.slowScan();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mNetworkController.removeNetworkListener(this);
        if (mBeaconController.isInitialized()) {
            // Detaches the ranging callback so the controller no longer calls into this fragment's
            // views after they are gone.
            mBeaconController.setRangingCallback(null);
        }
        // Drops a pending spinner hide that would otherwise run against the destroyed view.
        mSpinnerWrap.removeCallbacks(mSpinnerRunnable);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType pEEventType, Object... objects) {
        // objects[0] is taken to be the response string; a response of "-1" skips the reorder.
        String tResponse = (String) objects[0];
        if (pEEventType == EEventType.getOfflineData && !tResponse.equals("-1")) {
            mProductAdapter.reorderElements();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }

    /**
     * Shows the intro title and text only when beacons are enabled in the preferences, read fresh
     * on each call, and some product has a region; otherwise both are hidden. Because
     * setProductHaveRegion runs first, every call reloads the products from the database.
     */
    private void enableBeaconInfo() {
        setProductHaveRegion();

        if (mGlobalPreferences.isBeaconEnabled() && sProductHaveRegion) {
            mIntroTitle.setText(L.get("features//products//label//lbl_description_header"));
            mIntroTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            mIntroTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            mIntroTitle.setVisibility(View.VISIBLE);

            mIntroText.setText(L.get("features//products//label//lbl_description"));
            mIntroText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            mIntroText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            mIntroText.setVisibility(View.VISIBLE);
        } else {
            mIntroText.setVisibility(View.GONE);
            mIntroTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Re-fetches the controller because this also runs from the broadcast receiver once the
     * controller has come up; any earlier callback is replaced.
     */
    private void initCallback() {
        mBeaconController = ((Main) mController.getCurrentApplication()).getBeaconController();
        if (mBeaconController.isInitialized()) {
            mBeaconController.quickScan();
        }
        mBeaconController.setRangingCallback(new RangingCallback() {
            @Override
            public void callback(boolean distanceChanged) {
                if (mFirstRanging) {
                    mProductAdapter.reorderElements();
                    mFirstRanging = false;
                } else if (mPullToRefresh) {
                    mProductAdapter.reorderElements();
                    disableRefreshing();
                } else if (distanceChanged) {
                    mProductAdapter.updateDistanceIndicators();
                }
                // View changes go through runOnUiThread, so the callback may be invoked off the UI
                // thread.
                if (mSpinnerWrap != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSpinnerWrap.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void disableRefreshing() {
        // Posted to the UI thread because the ranging callback also calls this; the flag is
        // cleared at once, before the posted work runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mPullToRefresh = false;
    }

    private final BroadcastReceiver mBeaconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.caldetra.mea.beaconStateChanged")) {
                // A missing extra defaults to -1, which matches neither case, so nothing happens.
                switch (intent.getIntExtra("net.caldetra.mea.beaconExtraState", -1)) {
                    // beacon state on
                    case BeaconController.BEACON_STATE_ON: {
                        Log.d(TAG, "BeaconHandler.BEACON_STATE_ON");
                        // Attaches the ranging callback that onCreateView skipped when the
                        // controller was not yet initialized.
                        initCallback();
                        break;
                    }
                    // beacon state off
                    case BeaconController.BEACON_STATE_OFF:
                        Log.d(TAG, "BeaconHandler.BEACON_STATE_OFF");
                        break;
                }
            }
        }
    };

    private void checkBluetooth() {
        // Prompts only when beacons are enabled, the device has a Bluetooth adapter, and that
        // adapter is switched off; devices without an adapter never see the dialog.
        if (mBeaconsEnabled && BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showEnableBluetoothDialog();
        }
    }

    private void setProductHaveRegion() {
        // Also replaces mProductListElements with a fresh load of every product.
        mProductListElements = mDaoSession.getProductDao().loadAll();

        sProductHaveRegion = false;
        for (Product p : mProductListElements){
            // Stops at the first product with a nonzero region id; for example, region ids 0, 0, 7
            // set the flag true on the third, and an empty table leaves it false.
            if (!(p.getProductRegionID() == 0)) {
                sProductHaveRegion = true;
                break;
            } else {
                sProductHaveRegion = false;
            }
        }
    }

    private void showRangingSpinner() {
        // Hidden again by mSpinnerRunnable after 5000 ms, or sooner by the ranging callback.
        mSpinnerWrap.setVisibility(View.VISIBLE);
        mSpinnerWrap.postDelayed(mSpinnerRunnable, 5000);
    }

    private final MeaUpdateManager.UpdateListener mUpdateListener = new MeaUpdateManager.UpdateListener() {
        @Override
        public void updateStarted(EEventType pEventType) {
        }

        @Override
        public void updateFinished(EEventType pEventType, String pResponse) {
            enableBeaconInfo();
        }
    };

    private void showEnableBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"));
        builder.setPositiveButton(mActivity.getString(R.string.enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks the adapter to switch Bluetooth on directly rather than opening the system
                // settings.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        });
        builder.setNegativeButton(L.get("generalui//button//btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing
            }
        });
        builder.setMessage(R.string.bluetoothNotEnabled);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Implemented inside initCallback and handed to BeaconController.setRangingCallback;
     * distanceChanged tells whether only the distance indicators need refreshing.
     */
    public interface RangingCallback {
        void callback(boolean distanceChanged);
    }
}
