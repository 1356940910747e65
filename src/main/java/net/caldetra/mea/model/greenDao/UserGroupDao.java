/*
 * Maps UserGroup objects to the three-column groups table for greenDAO's AbstractDao. Writes bind
 * id, short name and name at indices 1 to 3, and reads take them from cursor offsets 0 to 2. This
 * is the same order as Properties and the CREATE TABLE text, so a column that is added or moved
 * must change in all of them together. It passes no session to loaded groups.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table groups.
*/
public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "groups";

    /**
     * Properties of entity UserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ShortName = new Property(1, String.class, "shortName", false, "SHORT_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    };

    public UserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to AbstractDao; this class keeps no field for it and has no
        // attachEntity override.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both name columns are nullable; only _id is NOT NULL, since the id is a primitive long
        // bound on every write.
        db.execSQL("CREATE TABLE " + constraint + "'groups' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'SHORT_NAME' TEXT," + // 1: shortName
                "'NAME' TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'groups'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGroup entity) {
        // Clears earlier bindings so that a null short name or name, whose bind is skipped,
        // becomes SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(2, shortName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        // Reads NULL text columns as null Java strings; an offset of 4 would read the id from
        // column 4, the short name from 5 and the name from 6.
        UserGroup entity = new UserGroup( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shortName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setShortName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the row id returned by an insert is the group's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGroup entity) {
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
