/*
 * Scans barcodes from the camera preview with the ZBar scanner and opens the matching participant,
 * loaded from PersonDao by the code's text. The camera is opened in onStart, rebuilt into a
 * CameraPreview by reloadPreview, and released in onPause. previewCb scans each frame and stops
 * the preview on the first hit. autoFocusCB and doAutoFocus re-trigger focus every second while
 * mPreviewing is true. A pager slide listener stops the preview when page 1 is selected and
 * restores the earlier state when page 0 comes back.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class LeadScannerFragment extends MeaFragment {
private static final String TAG = "LeadScannerFragment";
/**
 * Static, so all instances share one title.
 */
private static String mName;
private Camera mCamera;
private View mFragmentLayout;

private RelativeLayout mPreviewLayout;
/**
 * True while frames are being delivered to previewCb. doAutoFocus reads it, and the slide listener
 * saves it.
 */
private boolean mPreviewing = true;
/**
 * Preview state saved when the pager leaves page 0; it decides whether returning to page 0
 * restarts scanning.
 */
private boolean mPreviousPreviewStatus = true;

private Handler mAutoFocusHandler;
static {
    System.loadLibrary("iconv");
}
private ImageScanner mScanner;

private PersonDao mParticipandDao;

private StopPreviewTask mPreviewTask;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mFragmentLayout = inflater.inflate(R.layout.scanner_fragment, container, false);

    mFragmentLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

    return mFragmentLayout;
}

@Override
public void onStart() {
    mGoogleAnalytics.trackScreen("Lead Management", mActivity.getApplicationContext());
    enableMenuButton();
    setTitle(mName);

    // Created in onStart on the main thread, so the delayed autofocus runnables run on that
    // thread.
    mAutoFocusHandler = new Handler();
    mCamera = getCameraInstance();
    // Must be assigned before reloadPreview, which adds the preview view to this layout.
    mPreviewLayout = (RelativeLayout)mFragmentLayout.findViewById(R.id.cameraPreview);

    mScanner = new ImageScanner();
    // A density of 3 makes ZBar scan every third column and row, which trades accuracy for speed.
    mScanner.setConfig(0, Config.X_DENSITY, 3);
    mScanner.setConfig(0, Config.Y_DENSITY, 3);

    reloadPreview();

    mParticipandDao = mDaoSession.getPersonDao();

    super.onStart();
}

@Override
public void onResume() {
    // After onPause has released the camera, this reopens it. Right after onStart it rebuilds the
    // preview a second time.
    reloadPreview();
    initSliderListener();

    super.onResume();
}

@Override
public void onPause() {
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
    mName = name;
}

private void startPreview(){
    if (mCamera == null){
        return;
    }
    mPreviewing = true;
    mCamera.setPreviewCallback(previewCb);
    mCamera.startPreview();
    mCamera.autoFocus(autoFocusCB);
}

private void stopPreview(){
    // The flag is cleared before the null check, so a page change records "stopped" even when
    // there is no camera.
    mPreviewing = false;
    if (mCamera == null){
        return;
    }
    mCamera.setPreviewCallback(null);
    mCamera.stopPreview();
}

private void reloadPreview(){
    if (mCamera == null){
        mCamera = getCameraInstance();
        if (mCamera == null){
            return;
        }
    }
    mPreviewing = true;
    mCamera.setPreviewCallback(previewCb);
    // Removes the old CameraPreview so only one preview surface is bound to the camera.
    mPreviewLayout.removeAllViews();
    mPreviewLayout.addView(new CameraPreview(mFragmentLayout.getContext(), mCamera,previewCb, autoFocusCB));
}

private void initSliderListener() {
    mViewController.setSlideListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected - position: " + position);
            if (position == 0){
                if (mPreviousPreviewStatus){
                    startPreview();
                } else {
                    stopPreview();
                }
            } else if (position == 1){
                // Records whether scanning was active so that returning to page 0 restores that
                // state.
                mPreviousPreviewStatus = mPreviewing;
                mPreviewTask = new StopPreviewTask();
                mPreviewTask.execute();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.d(TAG, "onPageScrolled - arg0: " + arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.d(TAG, "onPageScrollStateChanged - arg0: " + arg0);
        }
    });
}

/**
 * A safe way to get an instance of the Camera object.
 */
private static Camera getCameraInstance(){
    // Camera.open() gives the first back-facing camera. It throws if the camera is busy or fails
    // to open; this catches that and returns null.
    Camera c = null;
    try {
        c = Camera.open(); // attempt to get a Camera instance
    }
    catch (Exception e){
        e.printStackTrace();
        Log.w(TAG,"Can not open camera.");
        // Camera is not available (in use or does not exist)
    }
    return c; // returns null if camera is unavailable
}

private void releaseCamera(){
    if (mPreviewTask != null){
        // Cancels a pending stop task so it does not act on a camera that is about to be released.
        mPreviewTask.cancel(true);
    }
    if (mCamera != null){
        mPreviewing = false;
        mCamera.setPreviewCallback(null);
        mCamera.release();        // release the camera for other applications
        // Set to null so the next reloadPreview opens a new instance.
        mCamera = null;
    }
}

private Runnable doAutoFocus = new Runnable() {
    public void run() {
        // The autofocus loop ends by itself once mPreviewing is false.
        if (mPreviewing)
            mCamera.autoFocus(autoFocusCB);
    }
};

Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // "Y800" is 8-bit grayscale. The preview frames begin with a width × height luminance
        // plane, which is the part ZBar reads.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // scanImage returns the number of symbols found, so any nonzero value means a hit.
        int result = mScanner.scanImage(barcode);

        if (result != 0) {
            playScanSound();
            // Stopped before the results are handled, so no further frames are scanned while a
            // dialog or the next screen opens.
            stopPreview();
            SymbolSet scannedCodes = mScanner.getResults();
            // only the first scanned code is used
            for (Symbol sym : scannedCodes) {

                // The participant's primary key is the scanned code's text.
                Person participant = mParticipandDao.load(String.valueOf(sym.getData()));

                if (participant == null) {

                    // Sorry but we didn't find the participant scanner id
                    userWithIDNotFoundDialog();
                } else {

                    // Good new's we found someone. Go to the participants details.
                    if (mGlobalPreferences.isLeadOverview()){
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.mainView, new LeaderOverviewFragment())
                                .addToBackStack(LeaderOverviewFragment.class.getName())
                                .commit();
                    } else {
                        goToParticipantDetail(participant);
                    }
                }

                break;
            }
        }
    }
};

// Mimic continuous auto-focusing
Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
    public void onAutoFocus(boolean success, Camera camera) {
        // Each completed focus schedules another after 1000 ms, which gives a repeating focus
        // cycle.
        mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
    }
};

private void playScanSound(){
    Uri notification = Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.beep);
    Ringtone r = RingtoneManager.getRingtone(mActivity.getApplicationContext(), notification);
    // Plays the bundled beep raw resource through its android.resource URI.
    r.play();
}

private void userWithIDNotFoundDialog(){

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setMessage(L.get("features//lead//alert//alertmessage//alert_msg_scan_failed"))
            .setNegativeButton(L.get("features//lead//button//btn_new_scan"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startPreview();
                }
            })
            .setPositiveButton(L.get("generalui//button//btn_ok"), null)
            .setCancelable(false)
            .create()
            .show();

}

private class StopPreviewTask extends AsyncTask<Void, Void, Void>{

    @Override
    protected Void doInBackground(Void... arg0) {
        stopPreview();
        return null;
    }
}

private void goToParticipantDetail(Person participant) {

    // Good new's we found someone. Go to the participants details.
    getFragmentManager()
            .beginTransaction()
            .replace(R.id.mainView, new ParticipantsDetailsFragment(participant.getID()), ParticipantsDetailsFragment.class.getName())
            .addToBackStack(ParticipantsDetailsFragment.class.getName())
            .commit();
}
}
