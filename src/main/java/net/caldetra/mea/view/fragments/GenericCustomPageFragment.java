/*
 * Displays a stored custom page whose content GenericContentGenerator builds inside a container
 * view. The page is chosen by one of the constructors or by initDeepLinkParams, or it is reloaded
 * in onCreateView from the page key saved in the bundle. Each onResume clears the container,
 * creates a new generator and runs GenerateContentTask behind a loading indicator. onPause cancels
 * a running task, removes a pending indicator callback and frees the generator. When no page is
 * set, onResume calls errorHandling instead.
 */
package net.caldetra.mea.view.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.GenericContentGenerator;
import net.caldetra.mea.util.Log;

/**
 * This class is a wrapper class for generic custom pages
 *
 */
public class GenericCustomPageFragment extends MeaFragment {

    private final static String TAG = "GenericCustomPageFragment";

    /**
     * Bundle keys under which onSaveInstanceState stores the page key and the back-button flag for
     * onCreateView to read back.
     */
    private final static String STATE_PAGE_KEY = "pageKey";
    private final static String STATE_VISIBLE_BACK_BUTTON = "visibleBackButton";

    private static String mName;

    private ProgressBar mProgress;
    private LinearLayout mGenericContentContainer;
    /**
     * Swaps the spinner for the content; hideLoadingIndicator posts it with a delay and cleanUp
     * removes it, so it cannot run after a pause.
     */
    private Runnable mProgressRunnable;
    
    private GenerateContentTask mGenerateContentTask;

    private GenericContentGenerator mContentCreator;

    private CustomPage mCustomPage;
    /**
     * True only when built from a CustomPage object or restored with that flag; the page-key
     * constructor leaves it false, so no back button is shown.
     */
    private boolean mVisibleBackButton;

    public GenericCustomPageFragment() {
        super();
    }

    public GenericCustomPageFragment(String pageKey) {
        // Tries an exact primary-key lookup first.
        mCustomPage = mDaoSession.getCustomPageDao().load(pageKey);

        // fall back to a case-insensitive lookup of the page key
        if (mCustomPage == null) {
            String queryStatement = "WHERE " + CustomPageDao.Properties.Page_key.columnName + "=? COLLATE NOCASE";
            String[] parameter = new String[1];
            parameter[0] = pageKey;

            // If the case-insensitive query returns no rows, get(0) throws, the exception is
            // caught and mCustomPage stays null, which onResume then routes to errorHandling.
            try {
                List<CustomPage> pageList = mDaoSession.getCustomPageDao().queryRaw(queryStatement, parameter);
                mCustomPage = pageList.get(0);
                Log.d(TAG, mCustomPage.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public GenericCustomPageFragment(CustomPage customPage) {
        mCustomPage = customPage;
        mVisibleBackButton = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Restores only when no page was set beforehand, so a page chosen by a constructor or a
        // deep link takes precedence over saved state.
        if (mCustomPage == null && savedInstanceState != null
                && savedInstanceState.getString(STATE_PAGE_KEY) != null) {
            mCustomPage = mDaoSession.getCustomPageDao().load(savedInstanceState.getString(STATE_PAGE_KEY));
            mVisibleBackButton = savedInstanceState.getBoolean(STATE_VISIBLE_BACK_BUTTON);
        }
        View layout = inflater.inflate(R.layout.generic_custom_page, container,
                false);

        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        mProgress = (ProgressBar) layout.findViewById(R.id.loadingIndicator);
        mGenericContentContainer = (LinearLayout)layout.findViewById(R.id.genericContentContainer);

        mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                mGenericContentContainer.setVisibility(View.VISIBLE);
            }
        };

        return layout;
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there is no page, so a recreated fragment without one stays on the
        // error path.
        if (mCustomPage != null) {
            outState.putString(STATE_PAGE_KEY, mCustomPage.getPage_key());
            outState.putBoolean(STATE_VISIBLE_BACK_BUTTON, mVisibleBackButton);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        // Removes views added on an earlier resume so the content is not shown twice.
        mGenericContentContainer.removeAllViews();
        mContentCreator = new GenericContentGenerator(
                mGenericContentContainer, mActivity, getFragmentManager());

        if (mCustomPage != null) {
            mGoogleAnalytics.trackScreen("Generic " + mCustomPage.getPage_name(), mActivity.getApplicationContext());

            setTitle(mCustomPage.getPage_name());
            enableMenuButton();
            if (mVisibleBackButton) {
                enableBackButton();
            }

            showLoadingIndicator();
            mGenerateContentTask = new GenerateContentTask();
            mGenerateContentTask.execute();
            

        } else {
            errorHandling();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        cleanUp();
        super.onPause();
    }

    @Override
    public boolean initDeepLinkParams(String uri) {
        // Uses the second path segment. For example, "page/imprint" splits into ["page",
        // "imprint"] and "imprint" is looked up, while a single segment such as "imprint" returns
        // false.
        String[] parameter = uri.split("/");

        if (parameter.length >= 2) {
            String parameter0 = parameter[1];

            List<CustomPage> pageList;
            pageList = mDaoSession.getCustomPageDao().queryBuilder()
                    .where(CustomPageDao.Properties.Page_key.eq(parameter0)).list();

            // The page key is tried first, then the page id; if neither matches, mCustomPage keeps
            // its earlier value but true is still returned.
            if (!pageList.isEmpty()) {
                mCustomPage = pageList.get(0);
            } else {
                pageList = mDaoSession.getCustomPageDao().queryBuilder()
                        .where(CustomPageDao.Properties.Page_id.eq(parameter0)).list();
                if (!pageList.isEmpty()) {
                    mCustomPage = pageList.get(0);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        GenericCustomPageFragment.mName = name;
    }

    private void showLoadingIndicator() {
        mGenericContentContainer.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        // The 500 ms delay keeps the spinner visible briefly after the task finishes before the
        // content is shown.
        mProgress.postDelayed(mProgressRunnable,500);
    }

    private void cleanUp() {
        // Only a task that is still running and not already cancelled is cancelled; passing true
        // allows its background sleep to be interrupted.
        boolean taskIsRunning = mGenerateContentTask != null &&
                mGenerateContentTask.getStatus().equals(AsyncTask.Status.RUNNING) &&
                !mGenerateContentTask.isCancelled();

        if (taskIsRunning) {
            mGenerateContentTask.cancel(true);
        }

        mProgress.removeCallbacks(mProgressRunnable);

        mContentCreator.freeMemoryOfGenerator();
    }

    private class GenerateContentTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Waits 100 ms off the UI thread, then queues generation onto the UI thread, because
            // the generator was given the view container to fill.
            SystemClock.sleep(100);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentCreator.generateContent(mCustomPage.getData());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideLoadingIndicator();
        }
    }
}
