/*
 * Holds one link between an event and a speaker, with an optional role id, and lazily resolves
 * both ends through the DaoSession that EventsHaveSpeakersDao attaches. event_id is a required
 * primitive key and speaker_id a nullable String. Each relation caches the loaded object together
 * with the key it was loaded for, and getEvent loads again once event_id no longer matches that
 * key. delete, update and refresh forward to the attached DAO and throw DaoException on a detached
 * entity.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table events_have_speakers.
 */
public class EventsHaveSpeakers {

    /**
     * Nullable so a new link can be inserted without a key and receive the row id SQLite assigns.
     */
    private Long id;
    /**
     * Primitive because EVENT_ID is NOT NULL; a link whose event was never set points at event 0.
     */
    private long event_id;
    private String speaker_id;
    private Long role_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveSpeakersDao myDao;

    private Event event;
    /**
     * Key the cached event was loaded for; null means it was never resolved.
     */
    private Long event__resolvedKey;

    private Person person;
    private String person__resolvedKey;

    public EventsHaveSpeakers() {
    }

    public EventsHaveSpeakers(Long id) {
        this.id = id;
    }

    public EventsHaveSpeakers(Long id, long event_id, String speaker_id, Long role_id) {
        this.id = id;
        this.event_id = event_id;
        this.speaker_id = speaker_id;
        this.role_id = role_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEventsHaveSpeakersDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
    }

    public Long getRole_id() {
        return role_id;
    }

    public void setRole_id(Long role_id) {
        this.role_id = role_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        // Compares event_id with the cached key, so after setEvent_id(5) on a link resolved for 3,
        // the next call loads event 5. The load runs outside the lock, and only the two
        // assignments are synchronized; a load that finds no row caches null under that key.
        long __key = this.event_id;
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
            // Null is refused because event_id has no null value to store.
            throw new DaoException("To-one property 'event_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.event = event;
            event_id = event.getId();
            event__resolvedKey = event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        // A null speaker_id leaves the cached key null, so every call for a link without a speaker
        // goes back to PersonDao.
        String __key = this.speaker_id;
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            synchronized (this) {
                person = personNew;
            	person__resolvedKey = __key;
            }
        }
        return person;
    }

    public void setPerson(Person person) {
        synchronized (this) {
            this.person = person;
            // Clearing the person also clears speaker_id; the key is cached together with the
            // object.
            speaker_id = person == null ? null : person.getID();
            person__resolvedKey = speaker_id;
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
