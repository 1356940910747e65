package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table NOTE.
 */
public class Note {

    private Long id;
    private String text;
    private String time;
    /**
     * Primitive, so a Note built with the no-argument constructor has eventID 0 until it is set;
     * the NOT NULL EVENT_ID column always receives this value.
     */
    private long eventID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NoteDao myDao;

    private Event event;
    /**
     * The eventID the cached event was loaded for. Null means it was never resolved, and getEvent
     * reloads whenever this differs from eventID.
     */
    private Long event__resolvedKey;

    public Note() {
    }

    public Note(Long id) {
        this.id = id;
    }

    public Note(Long id, String text, String time, long eventID) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.eventID = eventID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        long __key = this.eventID;
        // Uses the cached event only if it was resolved for the current eventID, so calling
        // setEventID forces a reload on the next access.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            // Checked only on a cache miss, so an event that was already resolved is still
            // returned after the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventDao targetDao = daoSession.getEventDao();
            // The load runs outside the lock, so two threads may both load and each store its
            // result under the same key. If no Event row has this key, load returns null and that
            // null is cached.
            Event eventNew = targetDao.load(__key);
            synchronized (this) {
                event = eventNew;
            	event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        // Null is rejected because eventID is a primitive backed by a NOT NULL column, so the
        // relation cannot be cleared.
        if (event == null) {
            throw new DaoException("To-one property 'eventID' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.event = event;
            // Keeps eventID and the cache key in step, so the next getEvent returns this object
            // without a load.
            eventID = event.getId();
            event__resolvedKey = eventID;
        }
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
