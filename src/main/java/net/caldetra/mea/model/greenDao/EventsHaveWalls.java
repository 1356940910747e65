package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table events_have_walls.
 */
public class EventsHaveWalls {

    /**
     * A boxed id lets a new row leave _id null, so SQLite assigns the key and updateKeyAfterInsert
     * stores it here.
     */
    private Long id;
    private long event_id;
    private long wall_id;
    /**
     * position and name may be null; both columns are nullable and null is kept as NULL.
     */
    private Integer position;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveWallsDao myDao;

    /**
     * The no-argument constructor leaves id null, so an insert gets a generated key.
     */
    public EventsHaveWalls() {
    }

    public EventsHaveWalls(Long id) {
        this.id = id;
    }

    public EventsHaveWalls(Long id, long event_id, long wall_id, Integer position, String name) {
        this.id = id;
        this.event_id = event_id;
        this.wall_id = wall_id;
        this.position = position;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getEventsHaveWallsDao() : null;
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

    public long getWall_id() {
        return wall_id;
    }

    public void setWall_id(long wall_id) {
        this.wall_id = wall_id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
