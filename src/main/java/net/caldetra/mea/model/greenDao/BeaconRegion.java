package net.caldetra.mea.model.greenDao;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table BEACON_REGION.
 */
public class BeaconRegion {

    /**
     * id is a primitive long, so an entity that was never inserted carries 0, not null, and
     * BeaconRegionDao binds that value as the primary key as is.
     */
    private long id;
    private String name;
    private String uuid;
    private Integer major;
    private Integer minor;
    private Boolean trackable;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BeaconRegionDao myDao;

    /**
     * Stays null until getContextHintList runs; null means "not loaded yet", not "no hints".
     */
    private List<ContextHint> contextHintList;

    public BeaconRegion() {
    }

    public BeaconRegion(long id) {
        this.id = id;
    }

    public BeaconRegion(long id, String name, String uuid, Integer major, Integer minor, Boolean trackable) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.trackable = trackable;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getBeaconRegionDao() : null;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Boolean getTrackable() {
        return trackable;
    }

    public void setTrackable(Boolean trackable) {
        this.trackable = trackable;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHint> getContextHintList() {
        if (contextHintList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContextHintDao targetDao = daoSession.getContextHintDao();
            // The query runs outside the lock. If two threads race, the inner null check keeps
            // whichever list was stored first, so every caller gets the same instance until reset.
            List<ContextHint> contextHintListNew = targetDao._queryBeaconRegion_ContextHintList(id);
            synchronized (this) {
                if(contextHintList == null) {
                    contextHintList = contextHintListNew;
                }
            }
        }
        return contextHintList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContextHintList() {
        // Drops only the cached list; nothing in the database changes, and the next get queries
        // again.
        contextHintList = null;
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
