package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table days.
 */
public class Day {

    /**
     * A primitive long, so an unsaved Day reads id 0, never null.
     */
    private long id;
    /** Not-null value. */
    private String day_date;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DayDao myDao;

    private List<Block> blockList;

    public Day() {
    }

    public Day(long id) {
        this.id = id;
    }

    public Day(long id, String day_date) {
        this.id = id;
        this.day_date = day_date;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException
        // instead of using a stale DAO.
        myDao = daoSession != null ? daoSession.getDayDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getDay_date() {
        return day_date;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDay_date(String day_date) {
        this.day_date = day_date;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Block> getBlockList() {
        // The first access runs the query outside the lock, so two threads may both query. Only
        // the first result is kept and the other thread's list is dropped.
        if (blockList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BlockDao targetDao = daoSession.getBlockDao();
            List<Block> blockListNew = targetDao._queryDay_BlockList(id);
            synchronized (this) {
                // Re-checked under the lock so a list already published by another thread is never
                // replaced.
                if(blockList == null) {
                    blockList = blockListNew;
                }
            }
        }
        return blockList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockList() {
        // Synchronized to pair with the locked assignment in getBlockList, so a reset cannot be
        // overwritten by a query result in the middle of publishing.
        blockList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
