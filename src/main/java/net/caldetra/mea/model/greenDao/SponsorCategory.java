package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table sponsor_categories.
 */
public class SponsorCategory {

    /**
     * Primitive, so a new entity holds id 0 until it is set; SponsorCategoryDao always binds this
     * id, 0 included, on insert.
     */
    private long id;
    private String categoryName;
    private long categoryPosition;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SponsorCategoryDao myDao;

    /**
     * Null means the list has not been loaded yet; getSponsorList fills it on demand and
     * resetSponsorList clears it.
     */
    private List<Sponsor> sponsorList;

    public SponsorCategory() {
    }

    public SponsorCategory(long id) {
        this.id = id;
    }

    public SponsorCategory(long id, String categoryName, long categoryPosition) {
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getSponsorCategoryDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(long categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Sponsor> getSponsorList() {
        // A session is needed only when nothing is cached; a detached entity still returns a list
        // it already loaded.
        if (sponsorList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SponsorDao targetDao = daoSession.getSponsorDao();
            // The query runs outside the lock, so two threads may both run it; only the first
            // result is stored, and both callers return that stored list.
            List<Sponsor> sponsorListNew = targetDao._querySponsorCategory_SponsorList(id);
            synchronized (this) {
                if(sponsorList == null) {
                    sponsorList = sponsorListNew;
                }
            }
        }
        return sponsorList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSponsorList() {
        // Only drops the cache; nothing is written, and the next getSponsorList call queries
        // again.
        sponsorList = null;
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
