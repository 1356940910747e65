/*
 * Scans barcodes from the camera preview with the zbar ImageScanner and opens the detail screen of
 * the Person whose key matches the scanned data. onStart opens the camera and builds the scanner.
 * reloadPreview puts a CameraPreview view, holding the frame and auto-focus callbacks, into the
 * layout; onPause releases the camera and onResume reopens it. On a hit, the frame callback beeps,
 * stops the preview and looks up the first symbol: a found Person opens
 * ParticipantsDetailsFragment, a missing one opens a dialog that can restart scanning. The slider
 * listener stops the preview on page 1 and restores the earlier state on page 0, sharing
 * mPreviewing and mPreviousPreviewStatus with the preview methods.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.CameraPreview;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRCodeScannerFragment extends MeaFragment implements BackButtonListener {

    private static final String TAG = "QRScannerFragment";
    /**
     * Static, so every instance of this fragment shares the name given by the last setName call.
     */
    private static String mName;
    private View mFragmentLayout;
    private Camera mCamera;
    private RelativeLayout mPreviewLayout;
    private ImageScanner mScanner;
    /**
     * True while frame callbacks are attached; doAutoFocus and the slider listener read it to
     * decide whether scanning is live.
     */
    private boolean mPreviewing = true;
    /**
     * Holds mPreviewing as it was when the user slid to page 1, so sliding back to page 0 restores
     * that state.
     */
    private boolean mPreviousPreviewStatus = true;
    private PersonDao mParticipandDao;
    private StopPreviewTask mPreviewTask;
    private Handler mAutoFocusHandler;

    static {
        // Loaded once when the class is initialized, before onStart creates any zbar ImageScanner.
        System.loadLibrary("iconv");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentLayout = inflater.inflate(R.layout.qrcode_scanner_fragment, container, false);

        mFragmentLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return mFragmentLayout;
    }

    @Override
    public void onStart() {
        enableMenuButton();
        disableBackButton();
        setTitle(mName);

        // The camera must be opened and mPreviewLayout found before reloadPreview, which uses
        // both.
        mAutoFocusHandler = new Handler();

        mCamera = getCameraInstance();
        mPreviewLayout = (RelativeLayout) mFragmentLayout.findViewById(R.id.cameraPreview);
        mScanner = new ImageScanner();
        /* Instance barcode scanner */
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);

        reloadPreview();
        mParticipandDao = mDaoSession.getPersonDao();
        mActivity.setBackButtonListener(this);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        mActivity.removeBackButtonListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // After onPause released the camera, reloadPreview opens it again. On first show it runs
        // right after onStart; removeAllViews means only one CameraPreview is kept.
        reloadPreview();
        initSliderListener();

        super.onResume();
    }

    @Override
    public void onPause() {
        // The camera is freed here, so startPreview and stopPreview return early until
        // reloadPreview reopens it.
        releaseCamera();
        mViewController.setSlideListener(null);
        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        mPreviewing = true;
        // Does nothing when no camera is open. It is called from the slider, the dialog and the
        // preview view while the fragment is resumed.
        mCamera.setPreviewCallback(previewCb);
        mCamera.startPreview();
        mCamera.autoFocus(autoFocusCB);
    }

    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        // Clearing mPreviewing also ends the auto-focus loop, because doAutoFocus only refocuses
        // while it is true.
        mPreviewing = false;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }

    private void reloadPreview() {
        if (mCamera == null) {
            // A camera released in onPause is reopened here; if it still cannot be opened, the old
            // preview views stay untouched.
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
        }

        mPreviewing = true;
        mCamera.setPreviewCallback(previewCb);

        mPreviewLayout.removeAllViews();
        // Each reload builds a fresh CameraPreview with the current camera and both callbacks,
        // replacing any earlier one.
        mPreviewLayout.addView(new CameraPreview(mFragmentLayout.getContext(), mCamera, previewCb, autoFocusCB));
    }

    /**
     * Adds a {@link ViewPager.OnPageChangeListener} to
     * {@link net.caldetra.mea.controll.ViewController}
     */
    private void initSliderListener() {
        mViewController.setSlideListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected - position: " + position);
                // Example: after a scan stops the preview, mPreviewing is false; sliding to page 1
                // stores false, so returning to page 0 keeps it stopped until the dialog's
                // new-scan button restarts it.
                if (position == 0) {
                    if (mPreviousPreviewStatus) {
                        startPreview();
                    } else {
                        stopPreview();
                    }

                } else if (position == 1) {
                    mPreviousPreviewStatus = mPreviewing;
                    // The stop runs on an AsyncTask background thread; releaseCamera cancels the
                    // last task started here.
                    mPreviewTask = new StopPreviewTask();
                    mPreviewTask.execute();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled - arg0: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged - arg0: " + state);
            }
        });
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private static Camera getCameraInstance() {
        // Returns null when the camera cannot be opened, so each caller checks for null before
        // use.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Can not open camera.");
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        if (mPreviewTask != null) {
            mPreviewTask.cancel(true);
        }

        if (mCamera != null) {
            mPreviewing = false;
            // Detaching the callback before release stops onPreviewFrame from being called again
            // for this camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Auto-focus the camera
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Posted by autoFocusCB; once mPreviewing is false the post does nothing and the loop
            // stops.
            if (mPreviewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * AsyncTask that stops the camera preview
     */
    private class StopPreviewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            stopPreview();
            return null;

        }
    }

    /**
     * Plays the scan sound
     */
    private void playScanSound() {
        Ringtone r = RingtoneManager.getRingtone(mActivity.getApplicationContext(),
                Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.beep));
        r.play();
    }

    /**
     * Shows a simple dialog telling the user the scan was not found
     */
    private void userWithIDNotFoundDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setMessage(L.get("features//lead//alert//alertmessage//alert_msg_scan_failed"));
        // The dialog cannot be cancelled. The new-scan button restarts the preview; OK only closes
        // it and leaves scanning stopped.
        dialogBuilder.setNegativeButton(L.get("features//lead//button//btn_new_scan"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPreview();
            }
        });
        dialogBuilder.setPositiveButton(L.get("generalui//button//btn_ok"), null);
        dialogBuilder.setCancelable(false).create().show();
    }

    /**
     * Show the {@link net.caldetra.mea.view.fragments.ParticipantsDetailsFragment}
     *
     * @param lead the scanned participant
     */
    private void goToParticipantDetail(Person lead) {
        // Added to the back stack, so popping it in backButtonPressed returns to this scanner.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainView, new ParticipantsDetailsFragment(lead.getID()), ParticipantsDetailsFragment.class.getName())
                .addToBackStack(ParticipantsDetailsFragment.class.getName())
                .commit();
    }

    @Override
    protected void handleBackButton() {
        backButtonPressed();
    }

    @Override
    public void backButtonPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // The focus runs again one second after each attempt, whether or not it succeeded,
            // which keeps focusing repeatedly while previewing.
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is 8-bit grayscale, so zbar reads only the first width×height bytes, the
            // luminance plane of the preview buffer; for 640×480 that is 307200 bytes.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = mScanner.scanImage(barcode);

            if (result != 0) {
                playScanSound();
                // The preview stops before the lookup, so later frames cannot start a second
                // lookup while the dialog or detail screen opens.
                stopPreview();

                SymbolSet syms = mScanner.getResults();

                // only the first scanned code is handled
                for (Symbol sym : syms) {
                    // The symbol's data string is used directly as the Person primary key.
                    Person lead = mParticipandDao.load(String.valueOf(sym.getData()));
                    if (lead == null) {
                        userWithIDNotFoundDialog();

                    } else {
                        goToParticipantDetail(lead);
                    }
                    Log.d("dataFromScan", sym.getData());
                    break;
                }
            }
        }
    };

}
