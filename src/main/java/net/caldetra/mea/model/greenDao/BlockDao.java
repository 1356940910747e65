/*
 * Maps Block rows in the blocks table through greenDAO's AbstractDao, with Properties ordinals,
 * the CREATE TABLE column list and cursor offsets kept in the same order. Besides reading and
 * writing rows, it attaches its session to each entity and serves two cached parameterized queries
 * that list blocks by day id or by event id.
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
 * DAO for table blocks.
*/
public class BlockDao extends AbstractDao<Block, Long> {

    public static final String TABLENAME = "blocks";

    /**
     * Properties of entity Block.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Start = new Property(1, String.class, "start", false, "START");
        public final static Property End = new Property(2, String.class, "end", false, "END");
        public final static Property Room = new Property(3, String.class, "room", false, "ROOM");
        /**
         * Both references are primitive longs backed by NOT NULL columns, so every row carries a
         * day id and an event id.
         */
        public final static Property DayID = new Property(4, long.class, "dayID", false, "DAY_ID");
        public final static Property EventID = new Property(5, long.class, "eventID", false, "EVENT_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity passes it to each Block, so the
     * one-argument constructor leaves entities without a session.
     */
    private DaoSession daoSession;

    /**
     * Each query is built lazily once and reused; every call takes a per-thread copy before
     * binding its own parameter.
     */
    private Query<Block> day_BlockListQuery;
    private Query<Block> event_BlockListQuery;

    public BlockDao(DaoConfig config) {
        super(config);
    }
    
    public BlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No foreign-key constraint is declared, so SQLite does not check that DAY_ID and EVENT_ID
        // refer to existing rows.
        db.execSQL("CREATE TABLE " + constraint + "'blocks' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'START' TEXT," + // 1: start
                "'END' TEXT," + // 2: end
                "'ROOM' TEXT," + // 3: room
                "'DAY_ID' INTEGER NOT NULL ," + // 4: dayID
                "'EVENT_ID' INTEGER NOT NULL );"); // 5: eventID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'blocks'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Block entity) {
        // Removes bindings left from the previous execution, so a skipped null text field becomes
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(2, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(4, room);
        }
        // Bound unconditionally because the fields are primitives; an unset reference is written
        // as 0 and passes the NOT NULL check.
        stmt.bindLong(5, entity.getDayID());
        stmt.bindLong(6, entity.getEventID());
    }

    @Override
    protected void attachEntity(Block entity) {
        super.attachEntity(entity);
        // Gives the Block the session that getDay, getEvent, getHaveGroups and its active methods
        // need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Block readEntity(Cursor cursor, int offset) {
        // Only the three text columns are null-checked; _id, DAY_ID and EVENT_ID are NOT NULL and
        // read straight into longs.
        Block entity = new Block( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // room
            cursor.getLong(offset + 4), // dayID
            cursor.getLong(offset + 5) // eventID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Block entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDayID(cursor.getLong(offset + 4));
        entity.setEventID(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Block entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and thus the rowid, so the insert's row id becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Block entity) {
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
    
    /** Internal query to resolve the "blockList" to-many relationship of Day. */
    public List<Block> _queryDay_BlockList(long dayID) {
        // Locking on the DAO makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (day_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // eq(null) only reserves placeholder 0; the real day id is bound on each call
                // below.
                queryBuilder.where(Properties.DayID.eq(null));
                day_BlockListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance owned by this thread, so setParameter does not
        // disturb another thread using the cached query; for example _queryDay_BlockList(7) lists
        // every block whose DAY_ID is 7, or an empty list if none.
        Query<Block> query = day_BlockListQuery.forCurrentThread();
        query.setParameter(0, dayID);
        return query.list();
    }

    /** Internal query to resolve the "blockList" to-many relationship of Event. */
    public List<Block> _queryEvent_BlockList(long eventID) {
        synchronized (this) {
            if (event_BlockListQuery == null) {
                QueryBuilder<Block> queryBuilder = queryBuilder();
                // Same pattern as the day query, with placeholder 0 filled by eventID below.
                queryBuilder.where(Properties.EventID.eq(null));
                event_BlockListQuery = queryBuilder.build();
            }
        }
        Query<Block> query = event_BlockListQuery.forCurrentThread();
        query.setParameter(0, eventID);
        return query.list();
    }

}
