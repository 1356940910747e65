/*
 * Holds one sponsors row (title, link, sort value, picture and an optional category id) and lazily
 * loads the referenced SponsorCategory through an attached DaoSession. The session arrives through
 * __setDaoSession. Without it, the category getter and delete, update and refresh throw
 * DaoException. The loaded category is cached with the id it was loaded for and is reloaded when
 * that id changes.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table sponsors.
 */
public class Sponsor {

    private long id;
    private String title;
    private String link;
    private long sort;
    private String pic;
    /**
     * A boxed Long, unlike the other ids, so a sponsor may have no category.
     */
    private Long sponsorCategoryID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SponsorDao myDao;

    private SponsorCategory sponsorCategory;
    /**
     * The category id the cached object belongs to. Null means not resolved, which also holds
     * after resolving a null id.
     */
    private Long sponsorCategory__resolvedKey;

    public Sponsor() {
    }

    public Sponsor(long id) {
        this.id = id;
    }

    public Sponsor(long id, String title, String link, long sort, String pic, Long sponsorCategoryID) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.sort = sort;
        this.pic = pic;
        this.sponsorCategoryID = sponsorCategoryID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSponsorDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Long getSponsorCategoryID() {
        return sponsorCategoryID;
    }

    public void setSponsorCategoryID(Long sponsorCategoryID) {
        this.sponsorCategoryID = sponsorCategoryID;
    }

    /** To-one relationship, resolved on first access. */
    public SponsorCategory getSponsorCategory() {
        Long __key = this.sponsorCategoryID;
        // Reloads when nothing is cached or the id has changed. With a null category id the
        // resolved key stays null, so every call takes this path and needs a session.
        if (sponsorCategory__resolvedKey == null || !sponsorCategory__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SponsorCategoryDao targetDao = daoSession.getSponsorCategoryDao();
            SponsorCategory sponsorCategoryNew = targetDao.load(__key);
            synchronized (this) {
                sponsorCategory = sponsorCategoryNew;
            	sponsorCategory__resolvedKey = __key;
            }
        }
        return sponsorCategory;
    }

    public void setSponsorCategory(SponsorCategory sponsorCategory) {
        synchronized (this) {
            this.sponsorCategory = sponsorCategory;
            // Unlike the setters in ScheduleEntry, null is allowed here and clears both the object
            // and the id.
            sponsorCategoryID = sponsorCategory == null ? null : sponsorCategory.getId();
            // Recording the key lets the next getSponsorCategory call return the given non-null
            // object without a load.
            sponsorCategory__resolvedKey = sponsorCategoryID;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Delegates to the session's SponsorDao, which removes the row matching this entity's id.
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
