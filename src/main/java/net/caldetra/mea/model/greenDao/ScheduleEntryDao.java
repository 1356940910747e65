/*
 * Maps ScheduleEntry objects to rows of SCHEDULE_ENTRY, whose three id columns besides _id are all
 * NOT NULL. createTable and dropTable manage the schema, and bindValues and the read methods
 * convert between entities and rows. attachEntity gives each loaded or inserted entry the DAO's
 * session, which the entry uses to load its day, block and event and to delete, update or refresh
 * itself.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SCHEDULE_ENTRY.
*/
public class ScheduleEntryDao extends AbstractDao<ScheduleEntry, Long> {

    public static final String TABLENAME = "SCHEDULE_ENTRY";

    /**
     * Properties of entity ScheduleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DayID = new Property(1, long.class, "dayID", false, "DAY_ID");
        public final static Property BlockID = new Property(2, long.class, "blockID", false, "BLOCK_ID");
        public final static Property EventID = new Property(3, long.class, "eventID", false, "EVENT_ID");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor, attached
     * entries get a null session and behave as detached.
     */
    private DaoSession daoSession;

    public ScheduleEntryDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SCHEDULE_ENTRY' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DAY_ID' INTEGER NOT NULL ," + // 1: dayID
                "'BLOCK_ID' INTEGER NOT NULL ," + // 2: blockID
                "'EVENT_ID' INTEGER NOT NULL );"); // 3: eventID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHEDULE_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleEntry entity) {
        stmt.clearBindings();
        // Every column is a primitive long, so all four indexes, 1 to 4, are always bound.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDayID());
        stmt.bindLong(3, entity.getBlockID());
        stmt.bindLong(4, entity.getEventID());
    }

    @Override
    protected void attachEntity(ScheduleEntry entity) {
        // After the base attach, the entry also gets the session, so getDay, getBlock and getEvent
        // can load rows.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleEntry readEntity(Cursor cursor, int offset) {
        ScheduleEntry entity = new ScheduleEntry( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dayID
            cursor.getLong(offset + 2), // blockID
            cursor.getLong(offset + 3) // eventID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleEntry entity, int offset) {
        // Refills an existing entry using the same column order as the constructor path above,
        // starting at offset.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDayID(cursor.getLong(offset + 1));
        entity.setBlockID(cursor.getLong(offset + 2));
        entity.setEventID(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScheduleEntry entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the insert's rowId is the entry's id. Writing it back
        // lets a later update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleEntry entity) {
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

}
