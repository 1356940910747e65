/*
 * Maps EventsHaveWalls entities to the events_have_walls table for greenDAO's AbstractDao, and
 * serves the query that lists the rows of one event. The key is a nullable Long: a row inserted
 * without an id gets one from SQLite, and updateKeyAfterInsert copies it back into the entity.
 * Column k has Property ordinal k, bind index k + 1 and cursor position offset + k. The event
 * query is built once, shared, and copied for the current thread before each use.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table events_have_walls.
*/
public class EventsHaveWallsDao extends AbstractDao<EventsHaveWalls, Long> {

    public static final String TABLENAME = "events_have_walls";

    /**
     * Properties of entity EventsHaveWalls.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, long.class, "event_id", false, "EVENT_ID");
        public final static Property Wall_id = new Property(2, long.class, "wall_id", false, "WALL_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
    };

    private DaoSession daoSession;

    /**
     * Built lazily on the first call to _queryEvent_EventsHaveWallsList and reused after that;
     * building it is guarded by the DAO's own monitor.
     */
    private Query<EventsHaveWalls> event_EventsHaveWallsListQuery;

    public EventsHaveWallsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveWallsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can hand the session to each entity; with the one-argument
        // constructor it stays null.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'events_have_walls' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVENT_ID' INTEGER NOT NULL ," + // 1: event_id
                "'WALL_ID' INTEGER NOT NULL ," + // 2: wall_id
                "'POSITION' INTEGER," + // 3: position
                "'NAME' TEXT);"); // 4: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'events_have_walls'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsHaveWalls entity) {
        stmt.clearBindings();
 
        // A null id is left unbound and so is NULL after clearBindings, which lets SQLite choose
        // the key; an id that is set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEvent_id());
        stmt.bindLong(3, entity.getWall_id());
 
        Integer position = entity.getPosition();
        if (position != null) {
            // position is an Integer, so null is stored as NULL and read back as null rather than
            // 0.
            stmt.bindLong(4, position);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    @Override
    protected void attachEntity(EventsHaveWalls entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventsHaveWalls readEntity(Cursor cursor, int offset) {
        EventsHaveWalls entity = new EventsHaveWalls( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // event_id
            cursor.getLong(offset + 2), // wall_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsHaveWalls entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.getLong(offset + 1));
        entity.setWall_id(cursor.getLong(offset + 2));
        // Reading NULL as null keeps an unset position distinct from position 0.
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventsHaveWalls entity, long rowId) {
        // Example: an entity with a null id is inserted and SQLite returns row id 42; the entity's
        // id becomes 42, so a later update or delete finds that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventsHaveWalls entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveWallsList" to-many relationship of Event. */
    public List<EventsHaveWalls> _queryEvent_EventsHaveWallsList(long event_id) {
        // The lock only covers building the shared query, so two first callers cannot both build
        // it; running the query happens outside the lock.
        synchronized (this) {
            if (event_EventsHaveWallsListQuery == null) {
                QueryBuilder<EventsHaveWalls> queryBuilder = queryBuilder();
                // The EVENT_ID condition becomes parameter 0 of the built query; each call binds
                // its own value below.
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveWallsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // here does not alter a query another thread is running. Example: event_id 5 returns every
        // row whose EVENT_ID is 5, with no ORDER BY applied.
        Query<EventsHaveWalls> query = event_EventsHaveWallsListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

}
