package net.caldetra.mea.util;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.DefaultBlocks;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DefaultScheduleEntry;
import net.caldetra.mea.model.greenDao.DefaultScheduleEntryDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.ScheduleEntry;
import net.caldetra.mea.model.greenDao.ScheduleEntryDao;

/**
 * Static helpers that keep the user's planner (ScheduleEntry rows) and the per-member default
 * entries (DefaultScheduleEntry rows) in step, both keyed by the block's id.
 */
public class ScheduleHelper {

    /**
     * Both DAOs are fetched once when the class loads, so the database session must already exist
     * before any method here is first touched.
     */
    private static ScheduleEntryDao mScheduleEntryDao = DatabaseController.getDaoSession().getScheduleEntryDao();
    private static DefaultScheduleEntryDao mDefaultScheduleEntryDao = DatabaseController.getDaoSession().getDefaultScheduleEntryDao();


    /**
     * Returns true only when a schedule entry with this block's key is stored; a null
     * block gives false.
     */
    public static boolean isInPlaner(Block block) {
        boolean inPlaner = false;

        if(block != null) {
            // The key is the block's id: a block has one day and one event.
            if(mScheduleEntryDao.load(block.getId()) != null) {
                inPlaner = true;
            }
        }

        return inPlaner;
    }

    /**
     * Stores a schedule entry for the block under its key; a null block is ignored.
     * Plain insert, so callers check isInPlaner first to avoid a duplicate key.
     */
    public static void addToSchedule(Block block) {
        ScheduleEntry newEntry;

        if(block != null) {
            newEntry = new ScheduleEntry();
            newEntry.setId(block.getId());
            newEntry.setDay(block.getDay());
            newEntry.setBlock(block);
            newEntry.setEvent(block.getEvent());
            mScheduleEntryDao.insert(newEntry);
        }
    }

    /**
     * Removes the block from both the planner and the default entries, so a removed default block
     * is not re-added the next time defaults are applied.
     */
    public static void removeFromSchedule(Block block) {
        if(block != null) {
            mScheduleEntryDao.deleteByKey(block.getId());
            mDefaultScheduleEntryDao.deleteByKey(block.getId());
        }
    }

    /**
     * Applies the login profile's default blocks to the planner. The first time for a user it
     * builds entries from the response and records them; afterwards it only re-adds stored
     * defaults for this member that are missing from the planner. A null response does nothing.
     */
    public static void addDefaultToMyPlanner(ProfileResponse loginData) {
        if(loginData != null) {
            MeaUserManager.UserPreferences currentUser = MeaUserManager.getInstance().getCurrentUserPreferences();
            String memberID = loginData.getProfile().getMemberId();
            BlockDao daoBlocks = DatabaseController.getDaoSession().getBlockDao();
            Event event     = null;
            Day day         = null;
            Block block;

            // if no default blocks exists in the db, get all default blocks from the loginData and add them.
            // else select all default blocks for the current user from the db.
            if(!currentUser.getDefaultBlocksExists()) {
                List<DefaultBlocks> defaultBlocks = loginData.getProfile().getBlocks();

                // iterate over all default blocks
                for(DefaultBlocks currentDefaultBlock : defaultBlocks) {
                    // either create and insert a new block, or load the stored one by its id.
                    if(daoBlocks.load(Long.parseLong(currentDefaultBlock.getBlockId())) == null) {
                        // A block not stored yet is made from the default block; the ids are
                        // parsed from strings and throw on non-numeric values.
                        block = new Block(Long.parseLong(currentDefaultBlock.getBlockId()),
                                currentDefaultBlock.getBlockStart(),
                                currentDefaultBlock.getBlockEnd(),
                                currentDefaultBlock.getBlockRoom(),
                                Long.parseLong(currentDefaultBlock.getDayId()),
                                Long.parseLong(currentDefaultBlock.getEventId()));

                        daoBlocks.insert(block);

                    } else {
                        block = (Block)daoBlocks.queryBuilder().where(BlockDao.Properties.Id.eq(currentDefaultBlock.getBlockId())).unique();
                    }

                    // event and day keep their values from the previous iteration when block is
                    // null, so the null check below also relies on block.
                    if(block != null) {
                        event   = block.getEvent();
                        day     = block.getDay();
                    }

                    // create a new schedule entry entity and insert it.
                    if(event != null
                            && day != null
                            && block != null) {
                        // Checked first because addToSchedule uses a plain insert.
                        if(!isInPlaner(block)) {
                            addToSchedule(block);
                        }

                        DefaultScheduleEntry defaultValue = new DefaultScheduleEntry();
                        // Same key as the planner entry, so removeFromSchedule deletes both with
                        // one key.
                        defaultValue.setId(block.getId());
                        defaultValue.setMemberID(memberID);
                        defaultValue.setBlockID(Long.toString(block.getId()));

                        // insertOrReplace lets a repeated default block overwrite its earlier row
                        // instead of failing.
                        mDefaultScheduleEntryDao.insertOrReplace(defaultValue);
                    }
                }

                // Set only after the whole loop; an exception midway leaves the flag false and the
                // import runs again next time.
                currentUser.setDefaultBlocksExists(true);
            } else {
                // if we have default blocks available...
                // select all default entries for the current user and check if they are in the planner already
                // add them if they are not

                List<DefaultScheduleEntry> defaultEntities = mDefaultScheduleEntryDao.queryBuilder().where(DefaultScheduleEntryDao.Properties.MemberID.eq(memberID)).list();

                for(DefaultScheduleEntry current : defaultEntities) {
                    // The stored block id is a string and is parsed back to long here.
                    block = daoBlocks.queryBuilder().where(BlockDao.Properties.Id.eq(Long.parseLong(current.getBlockID()))).unique();

                    if(block != null) {
                        if(!isInPlaner(block)) {
                            addToSchedule(block);
                        }
                    }
                }
            }
        }
    }
}
