/*
 * Shows a start screen whose background image, company logo and banner are each driven by global
 * preferences, and may show a wlan popup. onCreateView takes the connection and conference-wlan
 * singletons and inflates the layout. onStart then places the images on that view and checks the
 * wlan conditions. The loaded bitmaps stay in fields so that onDestroyView can recycle them.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class StartPageFragment extends MeaFragment {

    private final static String TAG = "StartPageFragment";

    private String mName;
    /**
     * Ends up holding the bitmap that bgImage shows, after scaling and any cropping.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Holds the bitmap as loaded; a scaled copy made for a wide logo is not stored here.
     */
    private Bitmap mCompanyBitmap;
    private MeaConnectionManager mMeaConnectionManager;
    private MeaConferenceWlanManager mProvidedWlan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mProvidedWlan = MeaConferenceWlanManager.getInstance();

        View layout = inflater.inflate(R.layout.start_page_fragment, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getLoginBackgroundColor());
        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        enableMenuButton();
        configureStartLayout();
        showWlanNotice();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Each bitmap is recycled only if it was loaded and is not already recycled.
        if(mCompanyBitmap != null && !mCompanyBitmap.isRecycled()) {
            mCompanyBitmap.recycle();
        }
        if(mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
        }
        super.onDestroyView();
    }


    @Override
    public String getName() {
        return mName;
    }


    @Override
    public void setName(String name) {
        mName = name;
    }

    private void showWlanNotice() {
        // The popup appears only when the wlan manager's conditions hold and preferences do not
        // mark it as already shown.
        if (mProvidedWlan.checkConditions() && !mGlobalPreferences.getWlanPopUpShown()) {

            // Arguments alternate listener and label: the first listener does nothing, the second
            // opens the system wifi selector, and cancel does nothing.
            mProvidedWlan.showWlanPopup(mActivity, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }, L.get("generalui//button//btn_ok"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMeaConnectionManager.openWifiNetworkSelector();
                }
            }, Utils.str(R.string.wlanPopUpConnect, mActivity), new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    return;
                }
            });
        }
    }



    private void configureStartLayout() {
        // Depends on onCreateView having returned a view, since getView returns that view.
        View startPageView = getView();
        // set background image
        if (!mGlobalPreferences.getLoginBackgroundImageUrl().equals("null")) {
            // Reached only when the URL preference is not the literal string "null".
            ImageView bgImage = (ImageView) startPageView.findViewById(R.id.bgImage);
            // The cached file is named by the URL's hashCode under GenericContent in the root
            // directory.
            mBackgroundBitmap = ImageLoader.loadBitmap(AppSettings.rootDir + "/GenericContent/" + mGlobalPreferences.getLoginBackgroundImageUrl().hashCode());
            if(mBackgroundBitmap != null) {
                // Scales to screen width and keeps the aspect ratio; e.g. a 540x800 image on a
                // 1080-wide screen gets factor 2.0 and becomes 1080x1600.
                float scaleFactor = (float) AppSettings.screenWidth / (float) mBackgroundBitmap.getWidth();
                mBackgroundBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, AppSettings.screenWidth, (int) (mBackgroundBitmap.getHeight() * scaleFactor), true);
                int notificationBarHeight = 0;
                // Reads the platform's status bar height dimen; if that resource is missing, the
                // height stays 0.
                int notificationBarId = mResources.getIdentifier("status_bar_height", "dimen", "android");
                if (notificationBarId > 0) {
                    notificationBarHeight = mResources.getDimensionPixelSize(notificationBarId);
                }
                int titlebarHeight = (int) mResources.getDimension(R.dimen.titleBarHeight);

                int screenHeight = AppSettings.screenHeight - titlebarHeight - notificationBarHeight;
                // e.g. screen 1920 minus title bar 168 minus status bar 72 leaves 1680; a
                // 2000-tall bitmap crops 320 rows from the top and keeps the bottom 1680.
                int pixelToCrop = mBackgroundBitmap.getHeight() - screenHeight;
                if (pixelToCrop > 0) {
                    mBackgroundBitmap = Bitmap.createBitmap(mBackgroundBitmap, 0, pixelToCrop, mBackgroundBitmap.getWidth(), screenHeight);
                }
                bgImage.setImageBitmap(mBackgroundBitmap);
            }
        }

        int width = 0;
        int height = 0;
        ImageView companyLogo;

        // Set company Logo
        if (!mGlobalPreferences.getLoginLogoUrl().equals("null")) {
            companyLogo = (ImageView) startPageView.findViewById(R.id.companyLogo);
            mCompanyBitmap = ImageLoader.loadBitmap(AppSettings.rootDir + "/GenericContent/" + mGlobalPreferences.getLoginLogoUrl().hashCode());
            if(mCompanyBitmap !=null) {
                width = mCompanyBitmap.getWidth();
                height = mCompanyBitmap.getHeight();
                // A logo no wider than the screen is shown at native size; a wider one is scaled
                // down to screen width with its aspect ratio kept.
                if (width <= AppSettings.screenWidth) {
                    companyLogo.setImageBitmap(mCompanyBitmap);
                } else {
                    float scaleFactor = (float) AppSettings.screenWidth / (float) width;
                    companyLogo.setImageBitmap(Bitmap.createScaledBitmap(mCompanyBitmap, AppSettings.screenWidth, (int) (height * scaleFactor), true));
                }
            }
            companyLogo.bringToFront();
        }

        ImageView caldetraLogo = (ImageView) startPageView.findViewById(R.id.caldetraBanner);
        // Set Caldetra Banner
        if (mGlobalPreferences.getLoginMeaLogoEnabled()) {
            caldetraLogo.setVisibility(View.VISIBLE);
            caldetraLogo.bringToFront();
        } else {
            caldetraLogo.setVisibility(View.GONE);
        }

        // Raised last, so the title bar stays above the logo and banner.
        View titleBar = startPageView.findViewById(R.id.titleBar);
        titleBar.bringToFront();

    }

}
