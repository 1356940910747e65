/*
 * Container fragment that decides on each start which page to show. An explicit start page id wins
 * first. Next comes a deep-link query from the launching intent, but only if that intent's action
 * differs from the last action stored in the "customURI" preferences. Otherwise the login screen
 * is shown, once until the static flag is reset through setFragmentDisplayed. The query is read
 * from the intent in onCreateView and cleared at the end of every onStart.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;

public class PagingContentContainerFragment extends MeaFragment {

    private static final String TAG = "Paging Container";
    private static String mName;

    // Strings
    private static final String ACTION_KEY ="net.caldetra.mea.actionID";
    /**
     * Static, so it is shared by all instances. It is set once the login screen has been shown,
     * and setFragmentDisplayed can reset it.
     */
    private static boolean mFragmentDisplayed = false;

    private SharedPreferences mPreferences;
    /**
     * Filled from the intent extra only while null, and set back to null at the end of each
     * onStart, so each query is considered on one start at most.
     */
    private String mURLQuery = null;
    // Page to navigate to on the next start, if set.
    private String mStartPageID=null;

    public PagingContentContainerFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        if(mURLQuery == null) {
            mURLQuery = mActivity.getIntent().getStringExtra("net.caldetra.keyExtra");
        }

        return inflater.inflate(R.layout.paging_fragment_container, container, false);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mPreferences = mActivity.getSharedPreferences("customURI", Context.MODE_PRIVATE);
        String lastSavedActionID = mPreferences.getString(ACTION_KEY, "");

        // A one-shot target: it is cleared after use, so the next start falls through to the other
        // checks.
        if(mStartPageID!=null)
        {
            mViewController.deepLinkNavigation(mStartPageID);
            mStartPageID = null;
        }
        else if (checkCustomPage(lastSavedActionID))
        {
            mActivity.getIntent().getExtras().clear();
            this.mViewController.deepLinkNavigation(mURLQuery);
            // Storing the handled action means a later start with the same intent finds the action
            // equal and does not follow the link again.
            saveLastActionID(mActivity.getIntent().getAction());
        }
        else if (!mFragmentDisplayed)
        {
            goToLoginFragment();

            mFragmentDisplayed=true;
        }

        // reset custom URI
        mURLQuery = null;

        // The checks above are exclusive and ordered, so a start page id suppresses both the deep
        // link and the login screen on that start.
        super.onStart();
    }

    public void setStartPageID(String startPageID) {
        this.mStartPageID = startPageID;
    }

    public static void setFragmentDisplayed(boolean fragmentDisplayed) {
        PagingContentContainerFragment.mFragmentDisplayed = fragmentDisplayed;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /*
     * Stores the action id of the current intent.
     * */
    private void saveLastActionID(String lastActionID)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(ACTION_KEY, lastActionID);
        // commit writes synchronously, so the stored action is in place before onStart continues.
        editor.commit();
    }

    /*
    * Checks if a URL query is present whose intent action has not been handled yet.
    * */
    private boolean checkCustomPage(String lastSavedActionID)
    {
        // A link is followed only when a query is present and the current action differs from the
        // saved one. With nothing saved, the default "" differs from any non-empty action, so the
        // first deep link is followed.
        if(mURLQuery != null && !lastSavedActionID.equals(mActivity.getIntent().getAction()))
            return true;

        return false;
    }

    /*
    *  This method will load the login screen, when not being in another page.
    */
    private void goToLoginFragment()
    {
        // Replaces whatever is shown in the mainView container with a new login screen.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainView, new LoginFragment())
                .commit();
    }
}
