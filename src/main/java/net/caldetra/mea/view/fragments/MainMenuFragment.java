package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.ChatDetail;
import net.caldetra.mea.model.greenDao.ChatDetailDao;
import net.caldetra.mea.model.greenDao.ChatOverview;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.ReadedMessage;
import net.caldetra.mea.model.greenDao.ReadedMessageDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's menu, page 1 of the main pager. It lists the menu of the downloaded data
 * (GlobalPreferences.getMenu: a JSON array of objects with "type", "id" and "name") and opens the
 * matching screen through ViewController.fragmentFactory(type, id, name, id) when an item is
 * tapped: "feature" items name a screen by their id, "page", "wall" and "voting" items carry the
 * custom page key, wall id or survey id as their id. Names go through L, so a name may be a
 * localization path. The items "news", "planner", "notes" and "chat" show a counter (unread news,
 * planner entries, notes, unread chats), and the header shows the user's points and rank while
 * logged in with ranking enabled.
 *
 * The static methods may be called from any thread and before the menu page exists; they act on
 * the menu page once it is there.
 */
public class MainMenuFragment extends MeaFragment {

    private static final String TAG = "MainMenuFragment";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";

    private static String mName;
    /** The menu page whose view exists, or null. */
    private static MainMenuFragment sInstance;
    /** Set by setupMenu: until then the menu shows no items (e.g. before the login). */
    private static boolean sMenuCreated = false;

    private View mMenuScrollView;
    private LinearLayout mMenuItemContainer;
    private ImageView mGamificationIcon;
    private View mGamificationLayout;
    private TextView mGamificationPoints;
    private TextView mGamificationRank;
    /** The counter view of each item, tagged with the item's id. */
    private List<TextView> mCounterViews = new ArrayList<TextView>();

    public MainMenuFragment() {
    }

    //################################
    //////////// STATIC LOOKUPS AND UPDATES
    //################################

    public static boolean isMenuCreated() {
        return sMenuCreated;
    }

    /**
     * Fills the menu with the stored menu items, again on each call (e.g. after a login).
     */
    public static void setupMenu() {
        sMenuCreated = true;
        runOnMenu(new Runnable() {
            @Override
            public void run() {
                sInstance.buildMenu();
            }
        });
    }

    /**
     * The stored menu has changed: an existing menu is filled anew.
     */
    public static void updateMenu() {
        if (sMenuCreated) {
            setupMenu();
        }
    }

    public static void updateMenuCounter() {
        runOnMenu(new Runnable() {
            @Override
            public void run() {
                sInstance.updateCounters();
            }
        });
    }

    /**
     * The points or the rank of the logged in user, or the login itself, have changed.
     */
    public static void updateGamification() {
        runOnMenu(new Runnable() {
            @Override
            public void run() {
                sInstance.updateGamificationView();
            }
        });
    }

    /**
     * The name of the menu item with the given id (e.g. "members"), or null if the menu has none.
     */
    public static String getMenuItemName(String pMenuItemId) {
        JSONArray menu = readMenu();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject item = menu.optJSONObject(i);
            if (item != null && item.optString(KEY_ID).equals(pMenuItemId)) {
                return L.get(item.optString(KEY_NAME));
            }
        }
        return null;
    }

    private static JSONArray readMenu() {
        try {
            return new JSONArray(GlobalPreferences.getInstance().getMenu());
        } catch (Exception e) {
            Log.e(TAG, "Stored menu is not a JSON array", e);
            return new JSONArray();
        }
    }

    /**
     * Runs the action on the UI thread if the menu page's view exists; otherwise the page builds
     * itself from the current state when its view is created.
     */
    private static void runOnMenu(final Runnable pAction) {
        final MainMenuFragment menu = sInstance;
        if (menu != null) {
            menu.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance == menu && menu.getView() != null) {
                        pAction.run();
                    }
                }
            });
        }
    }

    //################################
    //////////// LIFECYCLE
    //################################

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.main_menu, container, false);
        // The pager's pages overlap by 30% of the screen width (ViewController.init): the menu
        // page leaves that part clear, so the closed menu covers none of the content and the open
        // menu leaves the content's edge in view.
        layout.setPadding((int) (AppSettings.screenWidth * 0.3f), 0, 0, 0);

        mMenuScrollView = layout.findViewById(R.id.menuScrollView);
        mMenuItemContainer = (LinearLayout) layout.findViewById(R.id.menuItemContainer);
        mGamificationLayout = layout.findViewById(R.id.gamifictionLayout);
        mGamificationPoints = (TextView) layout.findViewById(R.id.gamifictionPoints);
        mGamificationRank = (TextView) layout.findViewById(R.id.gamifictionRank);
        mGamificationIcon = (ImageView) layout.findViewById(R.id.gamifictionIcon);
        applyColors();

        // The configured link (e.g. "mea://page/ranking" or "page/ranking") opens as a deep link.
        mGamificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] split = mGlobalPreferences.getMenuGamificationKey().split("://");
                mViewController.deepLinkNavigation(split[split.length - 1]);
                mViewController.hideMenu();
            }
        });

        sInstance = this;
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sMenuCreated) {
            buildMenu();
        } else {
            updateGamificationView();
        }
    }

    @Override
    public void onDestroyView() {
        if (sInstance == this) {
            sInstance = null;
        }
        mCounterViews.clear();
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

    //################################
    //////////// MENU
    //################################

    /** The configured colors; the menu page may exist before the configuration is downloaded. */
    private void applyColors() {
        mMenuScrollView.setBackgroundColor(mGlobalPreferences.getMenuBackgroundColor());
        mGamificationPoints.setTextColor(mGlobalPreferences.getMenuTextColor());
        mGamificationRank.setTextColor(mGlobalPreferences.getMenuTextColor());
        mGamificationIcon.setColorFilter(mGlobalPreferences.getCorporateColor());
    }

    private void buildMenu() {
        applyColors();
        mMenuItemContainer.removeAllViews();
        mCounterViews.clear();
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        JSONArray menu = readMenu();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject item = menu.optJSONObject(i);
            if (item == null) {
                continue;
            }
            final String type = item.optString(KEY_TYPE);
            final String id = item.optString(KEY_ID);
            final String name = L.get(item.optString(KEY_NAME));

            View itemView = inflater.inflate(R.layout.main_menu_item, mMenuItemContainer, false);

            TextView text = (TextView) itemView.findViewById(R.id.menu_item_text);
            // The login item logs out while a user is logged in (ViewController ends the session
            // when it shows the login page).
            if (id.equals("login") && mSessionController.isLoggedIn()) {
                text.setText(L.get("features//profile//button//btn_logout"));
            } else {
                text.setText(name);
            }
            text.setTextColor(mGlobalPreferences.getMenuTextColor());

            TextView counter = (TextView) itemView.findViewById(R.id.menu_item_counter);
            counter.setTag(id);
            counter.setBackgroundResource(R.drawable.menu_counter_shape);
            counter.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            counter.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mCounterViews.add(counter);

            itemView.findViewById(R.id.menu_item_divider).setBackgroundColor(mGlobalPreferences.getMenuDividerColor());

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuItem(type, id, name);
                }
            };
            // The text takes the tap as well, so a click on the name itself also opens the item.
            itemView.setOnClickListener(clickListener);
            text.setOnClickListener(clickListener);
            mMenuItemContainer.addView(itemView);
        }

        if (mGlobalPreferences.getMenuMeaLogoEnabled()) {
            mMenuItemContainer.addView(inflater.inflate(R.layout.main_menu_item_caldetra, mMenuItemContainer, false));
        }

        updateCounters();
        updateGamificationView();
    }

    private void openMenuItem(String pType, String pId, String pName) {
        Log.d(TAG, "Menu item " + pType + "/" + pId);
        MeaFragment fragment = mViewController.fragmentFactory(pType, pId, pName, pId);
        if (fragment instanceof GenericCustomPageFragment) {
            mViewController.changeToCustomPageFragment((GenericCustomPageFragment) fragment);
        } else if (fragment != null) {
            mViewController.changeFragment(fragment, false);
        }
    }

    private void updateCounters() {
        for (TextView counter : mCounterViews) {
            int count = getCount((String) counter.getTag());
            counter.setText(String.valueOf(count));
            counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private int getCount(String pMenuItemId) {
        switch (pMenuItemId) {
            case "news":
                int unread = 0;
                for (News news : mDaoSession.getNewsDao().loadAll()) {
                    if (!news.getIsRead()) {
                        unread++;
                    }
                }
                return unread;
            case "planner":
                return (int) (mDaoSession.getScheduleEntryDao().count() + mDaoSession.getCustomEventDao().count());
            case "notes":
                return (int) mDaoSession.getNoteDao().count();
            case "chat":
                return countUnreadChats();
            default:
                return 0;
        }
    }

    /**
     * Counts the chats as ChatOverviewAdapter marks them: a chat whose last message is the user's
     * own is read; otherwise it is unread unless its partner has one read marker at or past that
     * message.
     */
    private int countUnreadChats() {
        if (!mSessionController.isLoggedIn()) {
            return 0;
        }
        String myId = mSessionController.getLoginData().getProfile().getMemberId();
        int unread = 0;
        for (ChatOverview chat : mDaoSession.getChatOverviewDao().loadAll()) {
            List<ChatDetail> details = mDaoSession.getChatDetailDao().queryBuilder()
                    .where(ChatDetailDao.Properties.MessageID.eq(chat.getMessageID())).list();
            if (details.size() == 1 && details.get(0).getFromID().equals(myId)) {
                continue;
            }
            List<ReadedMessage> readMarkers = mDaoSession.getReadedMessageDao().queryBuilder()
                    .where(ReadedMessageDao.Properties.PartnerID.eq(chat.getPartner())).list();
            if (readMarkers.size() != 1) {
                unread++;
            } else {
                Long latestRead = readMarkers.get(0).getLastestMessage();
                if (latestRead != null && chat.getMessageID() != null && latestRead < chat.getMessageID()) {
                    unread++;
                }
            }
        }
        return unread;
    }

    private void updateGamificationView() {
        boolean show = mGlobalPreferences.isRankingEnabled() && mSessionController.isLoggedIn();
        mGamificationLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Profile profile = mSessionController.getLoginData().getProfile();
            mGamificationPoints.setText(String.valueOf(profile.getMemberPoints()));
            mGamificationRank.setText("#" + profile.getMemberRank());
        }
    }
}
