/*
 * Maps EventsHaveSpeakers links to rows of the events_have_speakers table and back, with each
 * ordinal equal to the cursor offset and each bind index equal to ordinal plus one. The id is
 * nullable, so a link bound without one gets its key from SQLite, and updateKeyAfterInsert stores
 * that key. Two lazily built queries list the links for one event id or for one speaker id;
 * Event.getEventsHaveSpeakersList reaches the first through its session. attachEntity gives each
 * link that session so its own relation getters work.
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
 * DAO for table events_have_speakers.
*/
public class EventsHaveSpeakersDao extends AbstractDao<EventsHaveSpeakers, Long> {

    public static final String TABLENAME = "events_have_speakers";

    /**
     * Properties of entity EventsHaveSpeakers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is a Long here, unlike in EventDao, so readKey, both readEntity methods and
         * bindValues each handle a null key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Event_id = new Property(1, long.class, "event_id", false, "EVENT_ID");
        public final static Property Speaker_id = new Property(2, String.class, "speaker_id", false, "SPEAKER_ID");
        public final static Property Role_id = new Property(3, Long.class, "role_id", false, "ROLE_ID");
    };

    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call takes a per-thread copy through
     * forCurrentThread before setting its parameter.
     */
    private Query<EventsHaveSpeakers> event_EventsHaveSpeakersListQuery;
    private Query<EventsHaveSpeakers> person_EventsHaveSpeakersListQuery;

    public EventsHaveSpeakersDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveSpeakersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL makes SQLite assign the
        // next rowid; EVENT_ID is the only column that must be given.
        db.execSQL("CREATE TABLE " + constraint + "'events_have_speakers' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVENT_ID' INTEGER NOT NULL ," + // 1: event_id
                "'SPEAKER_ID' TEXT," + // 2: speaker_id
                "'ROLE_ID' INTEGER);"); // 3: role_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'events_have_speakers'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsHaveSpeakers entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which after clearBindings means NULL, and that lets SQLite
        // choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound on every call; a link never given an event writes 0.
        stmt.bindLong(2, entity.getEvent_id());
 
        String speaker_id = entity.getSpeaker_id();
        if (speaker_id != null) {
            stmt.bindString(3, speaker_id);
        }
 
        Long role_id = entity.getRole_id();
        if (role_id != null) {
            stmt.bindLong(4, role_id);
        }
    }

    @Override
    protected void attachEntity(EventsHaveSpeakers entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of 0, matching the nullable key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventsHaveSpeakers readEntity(Cursor cursor, int offset) {
        EventsHaveSpeakers entity = new EventsHaveSpeakers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // event_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // speaker_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // role_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsHaveSpeakers entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvent_id(cursor.getLong(offset + 1));
        entity.setSpeaker_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRole_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventsHaveSpeakers entity, long rowId) {
        // Stores the rowid assigned on insert; a link bound without an id and given rowid 12 ends
        // with getId() equal to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventsHaveSpeakers entity) {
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
    
    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Event. */
    public List<EventsHaveSpeakers> _queryEvent_EventsHaveSpeakersList(long event_id) {
        // Locking on the DAO lets only one thread build the shared query. eq(null) is a
        // placeholder that setParameter(0, ...) replaces on each call.
        synchronized (this) {
            if (event_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Event_id.eq(null));
                event_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 here does
        // not race with another thread. For example, event_id 42 lists every link whose EVENT_ID
        // is 42, or an empty list if there is none.
        Query<EventsHaveSpeakers> query = event_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, event_id);
        return query.list();
    }

    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Person. */
    public List<EventsHaveSpeakers> _queryPerson_EventsHaveSpeakersList(String speaker_id) {
        synchronized (this) {
            if (person_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                // Same lazy pattern, keyed by SPEAKER_ID; a speaker id set through setParameter
                // below selects the links with that SPEAKER_ID.
                queryBuilder.where(Properties.Speaker_id.eq(null));
                person_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        Query<EventsHaveSpeakers> query = person_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, speaker_id);
        return query.list();
    }

}
