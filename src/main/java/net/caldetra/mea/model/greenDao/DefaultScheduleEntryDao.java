/*
 * Maps DefaultScheduleEntry objects to the DEFAULT_SCHEDULE_ENTRY SQLite table for greenDAO's
 * AbstractDao, keyed by a long row id. The static createTable and dropTable methods run DDL
 * directly, while the base class calls bindValues when writing and the readEntity methods when
 * reading. Properties, the CREATE statement, the bind indices and the cursor offsets all share one
 * column order, so a change to one must be made in all.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DEFAULT_SCHEDULE_ENTRY.
*/
public class DefaultScheduleEntryDao extends AbstractDao<DefaultScheduleEntry, Long> {

    public static final String TABLENAME = "DEFAULT_SCHEDULE_ENTRY";

    /**
     * Properties of entity DefaultScheduleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the table's column order: ordinal n is bound at statement index n+1 and
         * read at cursor offset+n.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property MemberID = new Property(1, String.class, "memberID", false, "MEMBER_ID");
        public final static Property BlockID = new Property(2, String.class, "blockID", false, "BLOCK_ID");
    };

    public DefaultScheduleEntryDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultScheduleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // 'DEFAULT_SCHEDULE_ENTRY', so a second call leaves an existing table alone instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DEFAULT_SCHEDULE_ENTRY' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'MEMBER_ID' TEXT," + // 1: memberID
                "'BLOCK_ID' TEXT);"); // 2: blockID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEFAULT_SCHEDULE_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DefaultScheduleEntry entity) {
        // Clearing first matters because a statement can be reused: a null memberID or blockID is
        // skipped below, and only this clear turns its slot into NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String memberID = entity.getMemberID();
        if (memberID != null) {
            stmt.bindString(2, memberID);
        }
 
        String blockID = entity.getBlockID();
        if (blockID != null) {
            stmt.bindString(3, blockID);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DefaultScheduleEntry readEntity(Cursor cursor, int offset) {
        DefaultScheduleEntry entity = new DefaultScheduleEntry( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // memberID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blockID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DefaultScheduleEntry entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMemberID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DefaultScheduleEntry entity, long rowId) {
        // Copies the SQLite row id back into the entity, so after an insert it holds its stored
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DefaultScheduleEntry entity) {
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
