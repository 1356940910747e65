/*
 * Holds one SCHEDULE_ENTRY row, which pairs a day, a block and an event by their ids, and lazily
 * loads those three related objects through the attached DaoSession. ScheduleEntryDao attaches the
 * session when an entry is loaded or inserted. Until then, the related-object getters and delete,
 * update and refresh throw DaoException. Each related object is cached together with the id it was
 * loaded for, so changing the id field makes the next getter reload it.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table SCHEDULE_ENTRY.
 */
public class ScheduleEntry {

    private long id;
    /**
     * The three foreign ids are primitive because their columns are NOT NULL; the related objects
     * are looked up by these values.
     */
    private long dayID;
    private long blockID;
    private long eventID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ScheduleEntryDao myDao;

    private Day day;
    /**
     * The id the cached day was loaded for; null means nothing has been cached yet.
     */
    private Long day__resolvedKey;

    private Block block;
    private Long block__resolvedKey;

    private Event event;
    private Long event__resolvedKey;

    public ScheduleEntry() {
    }

    public ScheduleEntry(long id) {
        this.id = id;
    }

    public ScheduleEntry(long id, long dayID, long blockID, long eventID) {
        this.id = id;
        this.dayID = dayID;
        this.blockID = blockID;
        this.eventID = eventID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the active operations below
        // refuse to run.
        myDao = daoSession != null ? daoSession.getScheduleEntryDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDayID() {
        return dayID;
    }

    public void setDayID(long dayID) {
        this.dayID = dayID;
    }

    public long getBlockID() {
        return blockID;
    }

    public void setBlockID(long blockID) {
        this.blockID = blockID;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    /** To-one relationship, resolved on first access. */
    public Day getDay() {
        long __key = this.dayID;
        // Reloads when nothing is cached or when dayID has changed since the last load, e.g. after
        // setDayID(5) while day 3 was cached.
        if (day__resolvedKey == null || !day__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DayDao targetDao = daoSession.getDayDao();
            // The load runs outside the lock, and only the paired assignment of object and key is
            // synchronized. If no row has this id, the cached day is null.
            Day dayNew = targetDao.load(__key);
            synchronized (this) {
                day = dayNew;
            	day__resolvedKey = __key;
            }
        }
        return day;
    }

    public void setDay(Day day) {
        // Null is rejected because dayID is a primitive mapped to a NOT NULL column, so it cannot
        // represent a missing day.
        if (day == null) {
            throw new DaoException("To-one property 'dayID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.day = day;
            dayID = day.getId();
            // Recording the key marks the given object as already resolved, so getDay returns it
            // without a database load.
            day__resolvedKey = dayID;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Block getBlock() {
        long __key = this.blockID;
        if (block__resolvedKey == null || !block__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BlockDao targetDao = daoSession.getBlockDao();
            Block blockNew = targetDao.load(__key);
            synchronized (this) {
                block = blockNew;
            	block__resolvedKey = __key;
            }
        }
        return block;
    }

    public void setBlock(Block block) {
        if (block == null) {
            throw new DaoException("To-one property 'blockID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.block = block;
            // Same pattern as setDay: the id field follows the object, so the two cannot disagree.
            blockID = block.getId();
            block__resolvedKey = blockID;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        long __key = this.eventID;
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            synchronized (this) {
                event = eventNew;
            	event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        if (event == null) {
            throw new DaoException("To-one property 'eventID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.event = event;
            eventID = event.getId();
            event__resolvedKey = eventID;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws when the entity is detached, since there is then no DAO to delegate to.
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
