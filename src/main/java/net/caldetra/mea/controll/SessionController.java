/*
 * Holds the app-wide login state: whether a user is logged in, their profile response, and whether
 * a guest session without login is active. login validates a profile response, switches the active
 * user through MeaUserManager and persists the response in the user preferences. restoreLogin
 * replays that persisted response through login. logout and sessionLost clear the state, and
 * sessionLost also cancels all network work and shows an ErrorFragment. NetworkController calls
 * sessionLost when a request answers "401".
 */
package net.caldetra.mea.controll;

import android.support.v4.app.Fragment;

import java.util.List;

import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.google.GCMPushRequest;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.UpdateLoginRequest;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;

public class SessionController {
    private static final String TAG = "Mea Session";
    private static SessionController sInstance = null;

    /**
     * A guest session and a login exclude each other: starting a guest session logs out first, and
     * a successful login clears this flag.
     */
    private boolean mIsNoLoginSession;
    private boolean mLoggedIn;
    private ProfileResponse mLoginData;

    public static SessionController getInstance(){
        if (sInstance == null){
            sInstance = new SessionController();
        }

        return sInstance;
    }

    private SessionController(){
    }

    /**
     * Logs out before switching to the "standardUser" user, so the stored login data that gets
     * cleared belongs to the previous user's preferences.
     */
    public void startNoLoginSession(){
        Log.d(TAG, "*** Start no login session - logout old user if session running ***");

        logout();
        MeaUserManager.getInstance().checkAndSetUser("standardUser");
        mIsNoLoginSession = true;
    }

    public void stopNoLoginSession(){
        if (mIsNoLoginSession){
            mIsNoLoginSession = false;
            Log.d(TAG, "*** Stop no login session ***");
        }
    }

    public boolean isNoLoginSession(){
        return mIsNoLoginSession;
    }

    /**
     * Returns true only when the response passes checkLoginData and carries a session identifier.
     * Every failure path calls logout, so a rejected response also ends any running login.
     */
    public boolean login(ProfileResponse loginData){
        MeaUserManager.UserPreferences currentUserPreferences = MeaUserManager.getInstance().getCurrentUserPreferences();
        boolean loginSuccess = false;

        if(checkLoginData(loginData)){
            // A response without an identifier, such as one from a setup request, keeps the
            // session id of the previous login instead of failing.
            if (loginData.getIdentifier() == null && mLoginData != null){
                loginData.setIdentifier(mLoginData.getIdentifier());
                Log.d(TAG, "*** Restored previous session id after setup-request ***");
            }

            MeaUserManager.getInstance().checkAndSetUser(loginData.getProfile().getMemberId());
            String sessionId = loginData.getIdentifier();

            if (sessionId != null){
                mLoggedIn = true;
                stopNoLoginSession();
                currentUserPreferences.setLoginData(loginData);
                mLoginData = loginData;
                MainMenuFragment.updateGamification();
                loginSuccess = true;
                Log.d(TAG, "*** Login Success ***");
            } else {
                Log.d(TAG, "*** Login Failed | Profile response did not contain session id ***");
                logout();
            }
        } else {
            Log.d(TAG, "*** Login data not found ***");
            logout();
        }

        return loginSuccess;
    }

    /**
     * Does nothing unless logged in, so repeated calls and calls from failed logins have no
     * effect.
     */
    public void logout(){
        if (mLoggedIn){
            MeaUserManager.getInstance().getCurrentUserPreferences().setLoginData(null);
            mLoggedIn = false;
            mLoginData = null;
            Log.d(TAG, "*** Logout ***");
        }
    }

    public ProfileResponse getLoginData(){
        return mLoginData;
    }

    public boolean isLoggedIn(){
        return mLoggedIn;
    }

    /**
     * Reads the response persisted by an earlier login. Null or invalid data makes login fail and
     * return false, and only on success is the login refreshed with an UpdateLoginRequest.
     */
    public boolean restoreLogin() {
        MeaUserManager.UserPreferences currentUserPreferences = MeaUserManager.getInstance().getCurrentUserPreferences();
        ProfileResponse loginData = currentUserPreferences.getLoginData();

        boolean restoreSuccess = login(loginData);

        if (restoreSuccess){
            updateLogin();
        }

        Log.d(TAG, "*** Restore Login: " + restoreSuccess + " ***");
        return restoreSuccess;
    }

    public void updateLogin(){
        new UpdateLoginRequest().execute();
    }

    /**
     * Clears the login state, cancels every pending request through NetworkController.killAll, and
     * then switches the current activity to an ErrorFragment.
     */
    public void sessionLost() {
        logout();
        NetworkController.getInstance().killAll();
        goToErrorFragment();
        Log.d(TAG, "*** Session Ultimately Lost ***");
    }

    /**
     * Sends the GCM registration id only when MainActivity has one. When it is null, nothing is
     * sent.
     */
    public void updateSessionIDRelatedFunctions() {
        String regID = MainActivity.getGCMRegID();

        if (regID != null){
            new GCMPushRequest().execute(regID);
        }
    }

    private boolean checkLoginData(ProfileResponse loginData) {
        // Valid only with a profile, no error and a status of exactly "success". A null response
        // is rejected before any getter is called.
        return loginData != null && loginData.getProfile() != null && loginData.getError() == null && loginData.getStatus() != null && loginData.getStatus().equals("success");
    }

    private void goToErrorFragment() {
        // Needs a current activity to host the fragment. It also skips the switch when an
        // ErrorFragment is already visible, so repeated 401 answers don't stack replacements.
        boolean potentialInvalidSession = Controller.getInstance().getCurrentActivity() != null && !alreadyAtErrorFragment();

        if (potentialInvalidSession){
            startErrorFragmentOnUiThread();
        }
    }

    private boolean alreadyAtErrorFragment() {
        List<Fragment> fragments = Controller.getInstance().getCurrentActivity().getSupportFragmentManager().getFragments();

        // Null entries in the fragment list are skipped, and only a visible ErrorFragment counts.
        for (Fragment fragment : fragments){
            if (fragment != null && fragment.isVisible() && fragment instanceof ErrorFragment){
                return true;
            }
        }

        return false;
    }

    private void startErrorFragmentOnUiThread() {
        final BasicActivity activity = Controller.getInstance().getCurrentActivity();

        // Posted to the UI thread because fragment transactions must run there. It replaces
        // whatever fragment currently sits in R.id.mainView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, new ErrorFragment()).commit();
            }
        });
    }
}
