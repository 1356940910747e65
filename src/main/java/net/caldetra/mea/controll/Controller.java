package net.caldetra.mea.controll;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.Display;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;

/**
 * Central singleton that holds the application and the activity currently showing the app.
 * Main sets the application before the first activity starts; BasicActivity hands itself in
 * through saveDisplayAttributes once its layout is set.
 */
public class Controller {
    private static final String TAG = "Controller";
    private static Controller sInstance;

    private Application mCurrentApplication;
    private BasicActivity mCurrentActivity;
    private boolean mActivityVisible;

    /**
     * Created on first call; Main sets the application on it before any activity uses it.
     */
    public static Controller getInstance(){
        if (sInstance == null){
            sInstance = new Controller();
        }
        return sInstance;
    }

    private Controller(){
        //Singleton Constructor, so nothing is here
    }

    public void setCurrentApplication(Application pApplication){
        mCurrentApplication = pApplication;
    }

    public Application getCurrentApplication(){
        return mCurrentApplication;
    }

    public BasicActivity getCurrentActivity(){
        return mCurrentActivity;
    }

    /**
     * Makes the activity the current one and stores its screen size, density and natural
     * rotation (in degrees) in AppSettings.
     */
    public void saveDisplayAttributes(BasicActivity pActivity){
        mCurrentActivity = pActivity;
        // Handing itself in also marks the app as visible, so BeaconController shows context hints
        // as dialogs.
        mActivityVisible = true;

        Display display = pActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
        AppSettings.density = metrics.density;
        // getRotation gives 0 to 3 for 0 to 270 degrees; times 90 gives degrees, e.g. 1 gives 90.
        AppSettings.defaultRotation = display.getRotation() * 90;
        Log.d(TAG, "Display: " + AppSettings.screenWidth + "x" + AppSettings.screenHeight + ", density " + AppSettings.density);
    }

    /**
     * The current activity was stopped: the app is no longer on screen.
     */
    public void deinitialize(){
        // While false, BeaconController posts context hints as notifications instead of dialogs.
        mActivityVisible = false;
    }

    /**
     * The current activity is shown again after deinitialize.
     */
    public void restore(){
        mActivityVisible = true;
    }

    public boolean isActivityVisible(){
        return mActivityVisible;
    }

    /**
     * Version name and code of the installed app, e.g. "Version 1.0 (1)".
     */
    public String getAppVersion(){
        String version = "";
        try {
            // Needs the application set by Main. On any failure the result is an empty string.
            PackageInfo info = mCurrentApplication.getPackageManager().getPackageInfo(mCurrentApplication.getPackageName(), 0);
            version = "Version " + info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            Log.e(TAG, "Can not read app version", e);
        }
        return version;
    }
}
