package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table blocks.
 */
public class Block {

    private long id;
    private String start;
    private String end;
    private String room;
    /**
     * Primitive longs backing NOT NULL columns, so "no day" or "no event" cannot be expressed;
     * that is why setDay and setEvent reject null.
     */
    private long dayID;
    private long eventID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockDao myDao;

    private Day day;
    /**
     * Records which dayID the cached day was loaded for; null means it was never resolved.
     */
    private Long day__resolvedKey;

    private Event event;
    private Long event__resolvedKey;

    private List<BlocksHaveGroups> haveGroups;

    public Block() {
    }

    public Block(long id) {
        this.id = id;
    }

    public Block(long id, String start, String end, String room, long dayID, long eventID) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.room = room;
        this.dayID = dayID;
        this.eventID = eventID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBlockDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public long getDayID() {
        return dayID;
    }

    public void setDayID(long dayID) {
        this.dayID = dayID;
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
        // The check is against the current dayID, so after setDayID changes it the next call
        // reloads instead of returning the old Day. If no row matches, null is cached for that
        // key.
        if (day__resolvedKey == null || !day__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DayDao targetDao = daoSession.getDayDao();
            Day dayNew = targetDao.load(__key);
            // The load runs unlocked; the lock only keeps day and its resolved key consistent with
            // each other.
            synchronized (this) {
                day = dayNew;
            	day__resolvedKey = __key;
            }
        }
        return day;
    }

    public void setDay(Day day) {
        if (day == null) {
            throw new DaoException("To-one property 'dayID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.day = day;
            // The foreign key follows the object, but the Block row is not written until update or
            // an insert.
            dayID = day.getId();
            // Marks the cache as current, so getDay returns this object without a load.
            day__resolvedKey = dayID;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        long __key = this.eventID;
        // Same key check as getDay: a changed eventID forces a reload.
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlocksHaveGroups> getHaveGroups() {
        if (haveGroups == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BlocksHaveGroupsDao targetDao = daoSession.getBlocksHaveGroupsDao();
            // The query runs unlocked; the inner null check keeps the first stored list if two
            // threads race.
            List<BlocksHaveGroups> haveGroupsNew = targetDao._queryBlock_HaveGroups(id);
            synchronized (this) {
                if(haveGroups == null) {
                    haveGroups = haveGroupsNew;
                }
            }
        }
        return haveGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveGroups() {
        // Clears only the cache; the next getHaveGroups queries again.
        haveGroups = null;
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
