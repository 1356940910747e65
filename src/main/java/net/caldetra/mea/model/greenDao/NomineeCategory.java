package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table nominee_categories.
 */
public class NomineeCategory {

    private long id;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NomineeCategoryDao myDao;

    /**
     * Null means the list has not been loaded. getNomineeList fills it on first call, and
     * resetNomineeList sets it back to null.
     */
    private List<Nominee> nomineeList;

    public NomineeCategory() {
    }

    public NomineeCategory(long id) {
        this.id = id;
    }

    public NomineeCategory(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw, and an unloaded nomineeList can no longer be fetched.
        myDao = daoSession != null ? daoSession.getNomineeCategoryDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Nominee> getNomineeList() {
        if (nomineeList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NomineeDao targetDao = daoSession.getNomineeDao();
            // The query runs outside the lock, so two threads may both query. The locked re-check
            // keeps only the first result, and every caller then gets the same list.
            List<Nominee> nomineeListNew = targetDao._queryNomineeCategory_NomineeList(id);
            synchronized (this) {
                if(nomineeList == null) {
                    nomineeList = nomineeListNew;
                }
            }
        }
        // Returns the cached list itself. Edits to it are never saved, and it does not reflect
        // later database changes until resetNomineeList is called.
        return nomineeList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNomineeList() {
        // Synchronized on the same monitor as the assignment in getNomineeList, so a reset cannot
        // interleave with that check-and-set.
        nomineeList = null;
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
