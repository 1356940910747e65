/*
 * Fills the base adapter's EventData list with the events for one day and one track category, read
 * through the greenDao session. displayDayAndTrack clears the list, collects the category's blocks
 * on that day, drops every block linked to groups unless the current profile belongs to at least
 * one of those groups, and sorts the rest by start time. The profile is read once in the
 * constructor, so a later login is not seen by an existing instance. displayDayAndTrack does not
 * call notifyDataSetChanged, so refreshing the ListView is left to the caller.
 */
package net.caldetra.mea.view.adapter;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHasCategory;
import net.caldetra.mea.model.greenDao.BlocksHaveGroups;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;

/**
 * Custom adapter for showing all Events per day and track
 *
 */

public class EventListViewAdapter extends EventListAdapterBase {
    private final static String TAG = "EventListViewAdapter";

    private final MeaUserManager mUserManager;
    /**
     * Stays null when there is no login data at construction; grouped blocks are then never shown.
     */
    Profile mCurrentProfile;
    private DaoSession mDaoSession;

    public EventListViewAdapter(int layResId, FragmentManager fManager) {
        mUserManager = MeaUserManager.getInstance();
        mCurrentProfile = null;

        if (SessionController.getInstance().getLoginData() != null) {
            mCurrentProfile = SessionController.getInstance().getLoginData().getProfile();
        }

        mDaoSession = DatabaseController.getDaoSession();
        mEventDataList = new ArrayList<EventData>();
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();

    }

    /**
     * This method does all the hard work for the ListView Population
     */
    public void displayDayAndTrack(Day currentDay, BlockCategory blockCategory) {
        // Cleared first, so a null day or category leaves an empty list instead of the previous
        // day's rows.
        mEventDataList.clear();

        if (currentDay != null && blockCategory != null) {
            for (Block currentBlock : blocksForCategoryAndDay(blockCategory, currentDay)) {
                Boolean userisInGroup = false;
                Boolean blockHasGroup = false;
                Event currentEvent = currentBlock.getEvent();
                // The full block-to-group link table is reloaded and scanned for every block.
                List<BlocksHaveGroups> blockGroupLinks = mDaoSession.getBlocksHaveGroupsDao().loadAll();
                for (BlocksHaveGroups blocksHaveGroups : blockGroupLinks) {
                    if (blocksHaveGroups.getBlock_id().longValue() == currentBlock.getId()) {
                        // if the user is in this Group then add to events
                        blockHasGroup = true;

                        if (mCurrentProfile != null) {
                            // One matching group is enough; the loop still scans the remaining
                            // links but cannot reset the flag.
                            if (mUserManager.isInGroup(mCurrentProfile, blocksHaveGroups.getGroup_id())) {
                                userisInGroup = true;
                            }
                        }
                    }
                }

                boolean isInPlaner = ScheduleHelper.isInPlaner(currentBlock);

                // For example, a block linked to groups 3 and 5 is shown to a user in group 5 and
                // hidden from a user in neither. A block with no links is shown to everyone, even
                // without a profile.
                if (blockHasGroup) {
                    if (userisInGroup && blockHasGroup) {
                        mEventDataList.add(new EventData(currentDay, currentBlock, currentEvent, isInPlaner));
                    }
                } else {
                    mEventDataList.add(new EventData(currentDay, currentBlock, currentEvent, isInPlaner));
                }
            }

            // Sort List if not empty
            if (mEventDataList.size() != 0) {
                // The start-time comparator fixes the display order, since blocks arrive in
                // link-table order.
                Collections.sort(mEventDataList, new EventStartTimeComparator());
            }



        } else {
            Log.d(TAG, "*** No events to display ***");
        }
    }


    /*
     *          +++ Data-Fetching-Methods +++
     */

    /**
     * Returns all the blocks a certain track-category has on the given day
     * - Never use this twice in the same context, it needs some processing time
     */
    private List<Block> blocksForCategoryAndDay(BlockCategory category, Day currentDay){
        // Scans every category link and loads each matching block to compare its day id with the
        // given day. If the table holds two links for the same block and category, that block is
        // added twice.
        List<Block> ret = new ArrayList<Block>();

        // Get all Blocks for categories
        List<BlockHasCategory> blocksHaveCategories = mDaoSession.getBlockHasCategoryDao().loadAll();
        for(BlockHasCategory blockHasCategory : blocksHaveCategories)
        {
            if(blockHasCategory.getCategoryID().longValue() == category.getId())
            {
                // Check if Block has our current day id
                Block block = mDaoSession.getBlockDao().load(blockHasCategory.getBlockID());
                if (block.getDayID() == currentDay.getId())
                {
                    ret.add(mDaoSession.getBlockDao().load(blockHasCategory.getBlockID()));
                }
            }
        }
        return ret;
    }

    /**
     * Gives you the counts of visible events in the list
     */
    public int getListSize(){
        // Same value as getCount, since the constructor always creates the list.
        return mEventDataList.size();
    }
}
