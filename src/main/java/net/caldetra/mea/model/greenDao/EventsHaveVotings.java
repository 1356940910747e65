/*
 * Holds one row of the EVENTS_HAVE_VOTINGS table as plain fields, and can act on that row itself
 * once its DAO attaches it to a session. EventsHaveVotingsDao fills the fields from a cursor and
 * calls __setDaoSession, which stores the session and this table's DAO. The delete, update and
 * refresh methods forward to that DAO and throw a DaoException while it is null. The survey
 * relation is loaded lazily from surveyId through the session's SurveyDao and cached together with
 * the key it was loaded for.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table EVENTS_HAVE_VOTINGS.
 */
public class EventsHaveVotings {

    /**
     * Primitive long, so an entity made with the no-argument constructor has id 0 until it is set;
     * the DAO always binds it, so an insert writes that value as the row key.
     */
    private long id;
    private boolean send;
    private String event_voting_name;
    private int voting_position;
    private long event_id;
    private long surveyId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveVotingsDao myDao;

    /**
     * survey caches the last loaded Survey and survey__resolvedKey the surveyId it was loaded for;
     * a null resolved key means nothing has been loaded yet.
     */
    private Survey survey;
    private Long survey__resolvedKey;

    public EventsHaveVotings() {
    }

    public EventsHaveVotings(long id) {
        this.id = id;
    }

    public EventsHaveVotings(long id, boolean send, String event_voting_name, int voting_position, long event_id, long surveyId) {
        this.id = id;
        this.send = send;
        this.event_voting_name = event_voting_name;
        this.voting_position = voting_position;
        this.event_id = event_id;
        this.surveyId = surveyId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which returns the entity to the detached state that
        // delete, update and refresh check.
        myDao = daoSession != null ? daoSession.getEventsHaveVotingsDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getEvent_voting_name() {
        return event_voting_name;
    }

    public void setEvent_voting_name(String event_voting_name) {
        this.event_voting_name = event_voting_name;
    }

    public int getVoting_position() {
        return voting_position;
    }

    public void setVoting_position(int voting_position) {
        this.voting_position = voting_position;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    /** To-one relationship, resolved on first access. */
    public Survey getSurvey() {
        // Example: the survey was loaded for surveyId 7, then setSurveyId(9) is called; 9 does not
        // equal the cached key 7, so this call loads Survey 9. If no row exists, load returns
        // null, and that null stays cached for the key until surveyId changes.
        long __key = this.surveyId;
        if (survey__resolvedKey == null || !survey__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey surveyNew = targetDao.load(__key);
            // Only the assignment is locked; the load above runs outside the lock, so two threads
            // may both load, and whichever enters this block last sets the cache.
            synchronized (this) {
                survey = surveyNew;
            	survey__resolvedKey = __key;
            }
        }
        return survey;
    }

    public void setSurvey(Survey survey) {
        // surveyId is a primitive long backed by a NOT NULL column, so a null relation would leave
        // no key to store.
        if (survey == null) {
            throw new DaoException("To-one property 'surveyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.survey = survey;
            surveyId = survey.getId();
            survey__resolvedKey = surveyId;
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
