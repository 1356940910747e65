package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table SURVEY.
 */
public class Survey {

    private long id;
    private String voting_name;
    /**
     * Dates are stored as epoch milliseconds and may be null; a Date one second after the epoch is
     * stored as 1000.
     */
    private java.util.Date start_time;
    private java.util.Date end_time;
    /**
     * Booleans are stored as NOT NULL integers 1 or 0.
     */
    private boolean voting_global;
    private boolean send;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SurveyDao myDao;

    public Survey() {
    }

    public Survey(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order SurveyDao.readEntity reads in.
     */
    public Survey(long id, String voting_name, java.util.Date start_time, java.util.Date end_time, boolean voting_global, boolean send) {
        this.id = id;
        this.voting_name = voting_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.voting_global = voting_global;
        this.send = send;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getSurveyDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVoting_name() {
        return voting_name;
    }

    public void setVoting_name(String voting_name) {
        this.voting_name = voting_name;
    }

    public java.util.Date getStart_time() {
        return start_time;
    }

    public void setStart_time(java.util.Date start_time) {
        this.start_time = start_time;
    }

    public java.util.Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(java.util.Date end_time) {
        this.end_time = end_time;
    }

    public boolean getVoting_global() {
        return voting_global;
    }

    public void setVoting_global(boolean voting_global) {
        this.voting_global = voting_global;
    }

    public boolean getSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an attached entity, such as one loaded or inserted through SurveyDao.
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
