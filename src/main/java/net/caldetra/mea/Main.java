package net.caldetra.mea;

import android.app.Application;

import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;

/**
 * The application: sets up what every screen needs before the first activity is created, and
 * holds the beacon controller.
 */
public class Main extends Application {

    private static final String TAG = "Main";
    private BeaconController mBeaconController;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // The controller must hold the application first: preferences and user manager read it.
        Controller.getInstance().setCurrentApplication(this);

        // Cached pictures and generic content live in the app's files, documents on external
        // storage so that PDF viewers of other apps can open them.
        AppSettings.rootDir = getFilesDir();
        // getExternalFilesDir returns null while external storage is unavailable; the app's own
        // files then take its place, so externalRootDir is never null.
        AppSettings.externalRootDir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        ImageLoader.createDirs(AppSettings.rootDir, new String[]{"/CashedPictures", "/GenericContent"});
        ImageLoader.createDirs(AppSettings.externalRootDir, new String[]{"/CachedDocuments"});

        // Sets the static session before BeaconController is created, because its scan results
        // read the beacon regions and products from that session.
        new DatabaseController(this);
        GlobalPreferences.getInstance();
        L.initialize();

        // Created last: its constructor starts scanning at once when Bluetooth LE is on and
        // beacons are enabled.
        mBeaconController = new BeaconController(this);
    }

    public BeaconController getBeaconController() {
        return mBeaconController;
    }
}
