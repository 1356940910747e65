/*
 * Maps ContextHint entities to and from the CONTEXT_HINT SQLite table for greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity into an insert or update statement,
 * and the two readEntity methods rebuild an entity from a cursor row. All of them share one column
 * order, so Properties ordinals, CREATE TABLE columns, bind indexes (ordinal plus one) and cursor
 * offsets (offset plus ordinal) must stay aligned. After an insert the row id is copied back into
 * the entity. _queryBeaconRegion_ContextHintList lists hints by REGION_ID through one cached
 * parameterised query.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table CONTEXT_HINT.
*/
public class ContextHintDao extends AbstractDao<ContextHint, Long> {

    public static final String TABLENAME = "CONTEXT_HINT";

    /**
     * Properties of entity ContextHint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to column _id; each later ordinal is both its cursor
         * offset and its bind index minus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Start = new Property(1, String.class, "start", false, "START");
        public final static Property End = new Property(2, String.class, "end", false, "END");
        /**
         * Declared as Integer rather than int, so a missing cooldown stays null through bindValues
         * and readEntity.
         */
        public final static Property Cooldown = new Property(3, Integer.class, "cooldown", false, "COOLDOWN");
        public final static Property Target = new Property(4, String.class, "target", false, "TARGET");
        public final static Property Teaser = new Property(5, String.class, "teaser", false, "TEASER");
        public final static Property Timestamp = new Property(6, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property RegionID = new Property(7, long.class, "regionID", false, "REGION_ID");
    };

    /**
     * Built on first use and then shared: creation is guarded by synchronized(this), and each
     * thread gets its own copy through forCurrentThread.
     */
    private Query<ContextHint> beaconRegion_ContextHintListQuery;

    public ContextHintDao(DaoConfig config) {
        super(config);
    }
    
    public ContextHintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REGION_ID is NOT NULL and is read with getLong, so every hint must carry a region; the
        // other non-key columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CONTEXT_HINT' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'START' TEXT," + // 1: start
                "'END' TEXT," + // 2: end
                "'COOLDOWN' INTEGER," + // 3: cooldown
                "'TARGET' TEXT," + // 4: target
                "'TEASER' TEXT," + // 5: teaser
                "'TIMESTAMP' TEXT," + // 6: timestamp
                "'REGION_ID' INTEGER NOT NULL );"); // 7: regionID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTEXT_HINT'";
        db.execSQL(sql);
    }

    /**@inheritdoc*/
    @Override
    protected void bindValues(SQLiteStatement stmt, ContextHint entity) {
        // The statement can be reused across entities, so clearing first makes each skipped null
        // field bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The id is always bound, so an insert writes the entity's own id into _id rather than
        // letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
 
        String start = entity.getStart();
        if (start != null) {
            stmt.bindString(2, start);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(3, end);
        }
 
        Integer cooldown = entity.getCooldown();
        if (cooldown != null) {
            stmt.bindLong(4, cooldown);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(5, target);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(6, teaser);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(7, timestamp);
        }
        stmt.bindLong(8, entity.getRegionID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public ContextHint readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first because getInt on a NULL cell returns
        // 0, so a NULL COOLDOWN would otherwise come back as 0 instead of null.
        ContextHint entity = new ContextHint( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // start
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // cooldown
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // target
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teaser
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timestamp
            cursor.getLong(offset + 7) // regionID
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, ContextHint entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the constructor
        // path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStart(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCooldown(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeaser(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegionID(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContextHint entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, SQLite's row id is the id itself, and it is copied
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContextHint entity) {
        // A null entity yields a null key instead of throwing.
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
    
    /** Internal query to resolve the "contextHintList" to-many relationship of BeaconRegion. */
    public List<ContextHint> _queryBeaconRegion_ContextHintList(long regionID) {
        // The query is built once with a placeholder for REGION_ID, and later calls only swap the
        // parameter.
        synchronized (this) {
            if (beaconRegion_ContextHintListQuery == null) {
                QueryBuilder<ContextHint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RegionID.eq(null));
                beaconRegion_ContextHintListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter here cannot
        // change a list running on another thread; for example, regionID 5 runs WHERE REGION_ID =
        // 5.
        Query<ContextHint> query = beaconRegion_ContextHintListQuery.forCurrentThread();
        query.setParameter(0, regionID);
        return query.list();
    }

}
