/*
 * Runs screen navigation for the app through one process-wide instance whose state is all static:
 * a fragment manager, a pager whose page 0 holds the content and page 1 the menu, that pager's
 * adapter and a flag gating the menu button. init binds these to an activity, and the navigation
 * methods read the fields it sets, so it has to run before them. Each navigation replaces the
 * fragment in the mainView container, hides the soft keyboard first and moves the pager back to
 * page 0. fragmentFactory maps a menu item type and id to a new fragment. deepLinkNavigation
 * splits a slash-separated link, builds a factory key from its segments, lets the fragment parse
 * the link and falls back to the start or login page when that fails.
 */
package net.caldetra.mea.controll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.adapter.MeaFragmentPagerAdapter;
import net.caldetra.mea.view.customViews.MEAViewPager;
import net.caldetra.mea.view.fragments.ApprovalFragment;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.CurrentEventsFragment;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.DocumentsFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ExhibitorDetailsFragment;
import net.caldetra.mea.view.fragments.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.FavScannerFragment;
import net.caldetra.mea.view.fragments.ForgotPasswordFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.ImprintFragment;
import net.caldetra.mea.view.fragments.LeadScannerFragment;
import net.caldetra.mea.view.fragments.LoginFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.mea.view.fragments.MyScheduleFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NewsFragment;
import net.caldetra.mea.view.fragments.NomineeDetailsFragment;
import net.caldetra.mea.view.fragments.NomineesFragment;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;
import net.caldetra.mea.view.fragments.ProductsFragment;
import net.caldetra.mea.view.fragments.QuizFragment;
import net.caldetra.mea.view.fragments.RegistrationFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.SetupFragment;
import net.caldetra.mea.view.fragments.SpeakerDetailsFragment;
import net.caldetra.mea.view.fragments.SpeakersFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.StartPageFragment;
import net.caldetra.mea.view.fragments.SurveyFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.WeatherFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

public class ViewController {
    private static FragmentManager mFragmentManager;
    private static Controller mController;

    private static MEAViewPager mPager;
    private static MeaFragmentPagerAdapter mPagerAdapter;
    /**
     * Starts false, so menuButtonClick does nothing until setMenuClickEnabled(true) or
     * setPagingEnabled(true) runs; deepLinkNavigation turns it on after every handled link.
     */
    private static boolean mMenuEnabled = false;

    private static ViewController sInstance;

    /**
     * Appended to a link's first segment to build factory ids, e.g. "event" becomes "event-detail"
     * or "event-voting".
     */
    private static final String DETAIL_KEY = "-detail";
    private static final String VOTING_KEY = "-voting";

    /**
     * Lazy creation without synchronization: the first caller creates the instance and later calls
     * get the same object.
     */
    public static ViewController getInstance(){
        if (sInstance == null){
            sInstance = new ViewController();
        }
        return sInstance;
    }

    private ViewController(){
        //Singleton Constructor, so nothing is here
    }

    /**
     * Calling this again replaces the manager, pager and adapter for every caller, because the
     * fields are static. AppSettings.screenWidth must already be set when this runs.
     */
    public void init(FragmentManager pFragmentManager, BasicActivity pActivity){
        mController = Controller.getInstance();
        mFragmentManager = pFragmentManager;
        mPager = (MEAViewPager) pActivity.findViewById(R.id.viewPager);
        mPagerAdapter = new MeaFragmentPagerAdapter(pFragmentManager);
        mPager.setAdapter(mPagerAdapter);
        // A negative margin makes neighbouring pages overlap. With screenWidth 1080 the margin is
        // (int) -324.0 = -324 pixels, so 30% of a page overlaps. A width of zero gives margin 0
        // and no overlap.
        mPager.setPageMargin((int) (-AppSettings.screenWidth * 0.3f));
    }

    public MEAViewPager getViewPager() {
        return mPager;
    }

    /**
     * Page 1 is the menu and page 0 the content; hideMenu goes back to page 0.
     */
    public void showMenu(){
        mPager.setCurrentItem(1);
    }
    public void hideMenu(){
        mPager.setCurrentItem(0);
    }
    public void setMenuClickEnabled(boolean pEnabled){
        mMenuEnabled = pEnabled;
    }
    /**
     * Toggles between the menu and the content. The call is ignored when pOldView is null or menu
     * clicks are disabled. Any current page other than 0 counts as the menu being open and leads
     * back to page 0.
     */
    public void menuButtonClick(View pOldView){
        if (pOldView != null && mMenuEnabled) {
            // Closes the keyboard tied to the old view before the page switches.
            Utils.hideKeyboard(pOldView, mController.getCurrentActivity());
            if (mPager.getCurrentItem() == 0) {
                mPager.setCurrentItem(1);
            } else {
                mPager.setCurrentItem(0);
            }
        }

    }

    /**
     * Enabling restores the same 30% overlap as init and allows both swiping and the menu button.
     * Disabling removes the overlap and blocks both.
     */
    public void setPagingEnabled(boolean pEnabled){
        if (pEnabled){
            mPager.setPageMargin((int) (-AppSettings.screenWidth * 0.3f));
        } else {
            mPager.setPageMargin(0);
        }
        mMenuEnabled = pEnabled;
        mPager.setPagingEnabled(pEnabled);

    }

    /**
     * Unlike setPagingEnabled, only swiping changes; the margin and the menu-click flag stay as
     * they are.
     */
    public void setSlideOutMenuEnabled(boolean pEnabled){
        mPager.setPagingEnabled(pEnabled);
    }

    /**
     * The support ViewPager keeps a single listener through this setter, so the new listener
     * replaces any earlier one.
     */
    public void setSlideListener(ViewPager.OnPageChangeListener pSlideListener){
        mPager.setOnPageChangeListener(pSlideListener);
    }

    /**
     * Hands the page id to the pager adapter. The mainView container, the keyboard and the current
     * pager page are left untouched.
     */
    public void changeFragment(String pPageID){
        mPagerAdapter.switchToFragment(pPageID);
    }

    public void changeFragment(String pUrl, String pLinkExtern){
        final Activity currentActivity = mController.getCurrentActivity();
        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);
        if (pLinkExtern.equals("yes") || pUrl.endsWith(".pdf")){
            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
        } else if(pLinkExtern.equals("no") && !pUrl.endsWith(".pdf")) {
            WebViewFragment fragment = new WebViewFragment(pUrl, false);
            changeFragment(fragment, false);
        }
    }

    /**
     * Order: hide the keyboard, end the session if a login screen is requested, replace the
     * content, then return the pager to page 0.
     */
    public void changeFragment(Fragment pFragment, boolean pWithBackStack){
        final Activity currentActivity = mController.getCurrentActivity();
        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        // The check is on the instance, so any LoginFragment subclass also triggers the session
        // handling.
        if (pFragment instanceof LoginFragment) {
            SessionController sessionController = SessionController.getInstance();

            // Logout when logged in
            // Stop no-login session otherwise
            if (sessionController.isLoggedIn()) {
                sessionController.logout();
            } else {
                sessionController.stopNoLoginSession();
            }
        }

        // Without a back stack entry, pressing back does not return to the replaced fragment.
        // commit() only schedules the transaction, so the new fragment is not attached yet when
        // this method returns.
        if (!pWithBackStack){
            mFragmentManager.beginTransaction()
                    .replace(R.id.mainView, pFragment)
                    .commit();
        } else {
            mFragmentManager.beginTransaction()
                    .replace(R.id.mainView, pFragment)
                    .addToBackStack(pFragment.toString())
                    .commit();
        }
        // Shows the new content when the menu page was open.
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Takes the same steps as changeFragment(pFragment, false), but is typed to custom pages and
     * has no login/session check.
     */
    public void changeToCustomPageFragment(GenericCustomPageFragment pFragment){
        final Activity currentActivity = mController.getCurrentActivity();
        Utils.hideKeyboard(currentActivity.getCurrentFocus(), currentActivity);

        mFragmentManager.beginTransaction()
                .replace(R.id.mainView, pFragment)
                .commit();

        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Creates an MEA Fragment based on the passed params
     *
     * @param pMenuItemType The menu item type
     * @param pMenuItemId  The menu item id, for detail pages <type of item>-detail
     * @param pMenuItemName The menu item name to be passed e.g. for custom pages
     * @param pOptionalId For detail pages e.g. ID of the detail page to show
     */
    public MeaFragment fragmentFactory(String pMenuItemType, String pMenuItemId, String pMenuItemName, Object pOptionalId){
        // Stays null when the type or id matches no case, so callers must check the result;
        // deepLinkNavigation falls back to the start or login page in that case.
        MeaFragment tempFragment = null;
        switch (pMenuItemType){
            case "feature":
                // pOptionalId is not read in this branch. Overview cases mostly pass the menu name
                // on through setName, while most detail cases do not.
                switch (pMenuItemId){
                    case "createEvent":
                        tempFragment = new CustomScheduleFragment(null);
                        break;

                    case "editEvent":
                        tempFragment = new CustomScheduleFragment(-1l, null);
                        break;

                    case "agenda":
                        tempFragment = new ScheduleFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "planner":
                        tempFragment = new MyScheduleFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "speakers":
                        tempFragment = new SpeakersFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "members":
                        tempFragment = new ParticipantsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "news":
                        tempFragment = new NewsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "exhibitors":
                        tempFragment = new ExhibitorsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "quiz":
                        tempFragment = new QuizFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "gallery":
                        tempFragment = new GalleryFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "notes":
                        tempFragment = new MyNotesFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "chat":
                        tempFragment = new ChatOverviewFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "approval":
                        tempFragment = new ApprovalFragment();
                        break;
                    case "imprint":
                        tempFragment = new ImprintFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "poi":
                        tempFragment = new PointsOfInterestFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "weather":
                        tempFragment = new WeatherFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "settings":
                        tempFragment = new SettingsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "documents":
                        tempFragment = new DocumentsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "products":
                        tempFragment = new ProductsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "current_sessions":
                        tempFragment = new CurrentEventsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "sponsors":
                        tempFragment = new SponsorsFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "nominees":
                        tempFragment = new NomineesFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "start":
                        tempFragment = new StartPageFragment();
                        break;
                    // Unlike the top-level "page" type below, this case builds a custom page
                    // without a page key.
                    case "page":
                        tempFragment = new GenericCustomPageFragment();
                        break;

                    case "fav-scanner":
                        tempFragment = new FavScannerFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "lead":
                        tempFragment = new LeadScannerFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "twitter":
                        tempFragment = new TwitterFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "forgot-password":
                        tempFragment = new ForgotPasswordFragment();
                        break;
                    case "setup":
                        tempFragment = new SetupFragment();
                        break;
                    case "login":
                        tempFragment = new LoginFragment();
                        break;
                    case "register":
                        tempFragment = new RegistrationFragment();
                        break;

                    /**
                     * Detail pages
                     */

                    case "event-voting":
                        // Detail fragments built by deepLinkNavigation get their target from the
                        // link later, through initDeepLinkParams.
                        tempFragment = new SurveyFragment();
                        break;
                    case "evaluation-detail":
                        tempFragment = new SurveyFragment();
                        tempFragment.setName(pMenuItemName);
                        break;
                    case "exhibitors-detail":
                        tempFragment = new ExhibitorDetailsFragment();
                        break;
                    case "speakers-detail":
                        tempFragment = new SpeakerDetailsFragment();
                        break;
                    case "event-detail":
                        tempFragment = new EventDetailsFragment();
                        break;
                    case "agenda-detail":
                        tempFragment = new ScheduleFragment();
                        break;
                    case "members-detail":
                        tempFragment = new ParticipantsDetailsFragment();
                        break;
                    case "news-detail":
                        tempFragment = new NewsDetailsFragment();
                        break;
                    case "page-detail":
                        tempFragment = new GenericCustomPageFragment();
                        break;
                    case "chat-detail":
                        tempFragment = new ChatDetailFragment();
                        break;
                    case "gallery-detail":
                        tempFragment = new PictureFragment();
                        break;
                    case "documents-detail":
                        tempFragment = new DocumentsFragment();
                        break;
                    case "sponsors-detail":
                        tempFragment = new SponsorsFragment();
                        break;
                    case "imprint-detail":
                        tempFragment = new ImprintFragment();
                        break;
                    case "nominees-detail":
                        tempFragment = new NomineeDetailsFragment();
                        break;
                }
                break;
            // Only pOptionalId is used here; pMenuItemId and pMenuItemName are ignored. A
            // non-String id throws ClassCastException, which is caught and leaves the initial
            // default key.
            case "page":
                String pageKey = "";
                try {
                    pageKey = String.valueOf((String) pOptionalId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempFragment = new GenericCustomPageFragment(pageKey);
                break;
            // e.g. "42" gives woi_id 42. A non-numeric id, a non-String id or null makes
            // Long.valueOf throw, and the caught exception leaves -1.
            case "wall":
                long woiKey = -1;
                try {
                    woiKey = Long.valueOf((String) pOptionalId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The id is passed as the fragment's argument Bundle, which the fragment framework
                // keeps when the fragment is recreated. Because of this bundle, deepLinkNavigation
                // does not call keepDeepLink for this fragment.
                Bundle woiBundle = new Bundle();
                woiBundle.putLong("woi_id", woiKey);
                woiBundle.putInt("woi_nav", 0);
                WOIFragment woiFragment = new WOIFragment();
                woiFragment.setArguments(woiBundle);
                tempFragment = woiFragment;
                break;
            // Parses the id as in the "wall" case; a failure passes -1 to the survey fragment's
            // constructor.
            case "voting":
                long surveyKey = -1;
                try {
                    surveyKey = Long.valueOf((String) pOptionalId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempFragment = new SurveyFragment(surveyKey);
                break;
        }
        return tempFragment;
    }

    /**
     * A null or empty link is ignored completely: there is no navigation and the menu flags stay
     * unchanged.
     */
    public void deepLinkNavigation(String pDeepLink) {
        if (pDeepLink != null && !pDeepLink.isEmpty()) {
            // String.split drops trailing empty strings, so "event/12/" gives two segments, the
            // same as "event/12".
            String[] split = pDeepLink.split("/");

            String linkKey = split[0];
            // Can be null; only the "page" case below checks for that.
            String menuItemName = MainMenuFragment.getMenuItemName(linkKey);

            // Special handling of specific deep links
            MeaFragment tempFragment = null;
            switch (linkKey){
                case "event":
                    String linkTarget;
                    // Exactly four segments select voting, e.g. "event/12/a/b" gives
                    // "event-voting" and a SurveyFragment. Any other count, including "event"
                    // alone, gives "event-detail".
                    if (split.length == 4) {
                        linkTarget = linkKey + VOTING_KEY;
                    } else {
                        linkTarget = linkKey + DETAIL_KEY;
                    }
                    tempFragment = fragmentFactory("feature", linkTarget, menuItemName, null);
                    break;
                case "wall-of-ideas":
                    // Without a segment after the key, no fragment is created and the fallback
                    // below is used.
                    if (split.length > 1) {
                        // e.g. "wall-of-ideas/7" gives a WOIFragment with woi_id 7; the empty id
                        // argument is not read by the "wall" branch.
                        tempFragment = fragmentFactory("wall", "", menuItemName, split[1]);
                    }
                    break;
                case "page":
                    // "page" with no key creates no fragment, so the fallback below is used.
                    if (split.length < 2) {
                        break;
                    }
                    if (menuItemName == null) {
                        menuItemName = split[1];
                    }
                    linkTarget = linkKey;
                    if (split.length != 2) {
                        linkTarget += DETAIL_KEY;
                    }
                    // The page key always comes from the second segment, e.g. "page/about" and
                    // "page/about/x" both give GenericCustomPageFragment("about").
                    tempFragment = fragmentFactory("page", linkTarget, menuItemName, split[1]);
                    break;
                default:
                    // e.g. "speakers" gives the speakers list, and "speakers/5" gives
                    // "speakers-detail" and a SpeakerDetailsFragment. A key the factory does not
                    // know returns null and triggers the fallback.
                    linkTarget = linkKey;
                    if (split.length > 1) {
                        linkTarget += DETAIL_KEY;
                    }
                    tempFragment = fragmentFactory("feature", linkTarget, menuItemName, null);
                    break;
            }

            boolean initSuccessful = false;

            if (tempFragment != null) {
                // The fragment parses the full link itself and reports whether it accepted it. A
                // link is kept on the fragment only when it has no argument Bundle, so the
                // factory-built WOIFragment is skipped.
                initSuccessful = tempFragment.initDeepLinkParams(pDeepLink);
                if (initSuccessful && tempFragment.getArguments() == null) {
                    tempFragment.keepDeepLink(pDeepLink);
                }
            }

            // Fall back to the start or login page if the deep link could not be handled
            if (!initSuccessful) {
                // The choice depends only on the session state at this moment.
                if (SessionController.getInstance().isLoggedIn()) {
                    tempFragment = new StartPageFragment();
                } else {
                    tempFragment = new LoginFragment();
                }
            }

            // Enable menu interaction again
            setSlideOutMenuEnabled(true);
            setMenuClickEnabled(true);

            // Unlike changeFragment, this adds no back stack entry, hides no keyboard and does not
            // move the pager to page 0. No logout or stop of the no-login session happens either,
            // even when the fallback is a LoginFragment.
            mFragmentManager.beginTransaction().replace(R.id.mainView, tempFragment).commit();
        }
    }
}
