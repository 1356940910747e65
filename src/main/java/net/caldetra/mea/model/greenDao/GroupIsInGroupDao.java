/*
 * Maps GroupIsInGroup entities to the group_is_in_group table for greenDAO's AbstractDao. All
 * three columns may be NULL. A null id is left to SQLite, and updateKeyAfterInsert copies the
 * assigned row id back; null strings are stored as NULL. Column k has Property ordinal k, bind
 * index k + 1 and cursor position offset + k. Entities get no session, since attachEntity is not
 * overridden.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table group_is_in_group.
*/
public class GroupIsInGroupDao extends AbstractDao<GroupIsInGroup, Long> {

    public static final String TABLENAME = "group_is_in_group";

    /**
     * Properties of entity GroupIsInGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupID = new Property(1, String.class, "groupID", false, "GROUP_ID");
        public final static Property ParentID = new Property(2, String.class, "parentID", false, "PARENT_ID");
    };

    public GroupIsInGroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupIsInGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID and PARENT_ID are plain TEXT columns with no uniqueness constraint declared
        // here, so the same pair can be stored more than once under different ids.
        db.execSQL("CREATE TABLE " + constraint + "'group_is_in_group' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' TEXT," + // 1: groupID
                "'PARENT_ID' TEXT);"); // 2: parentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'group_is_in_group'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupIsInGroup entity) {
        // Every parameter is reset to NULL first, so a null id, groupID or parentID skipped below
        // is written as NULL; a NULL id lets SQLite pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupID = entity.getGroupID();
        if (groupID != null) {
            stmt.bindString(2, groupID);
        }
 
        String parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindString(3, parentID);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupIsInGroup readEntity(Cursor cursor, int offset) {
        GroupIsInGroup entity = new GroupIsInGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // parentID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupIsInGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupIsInGroup entity, long rowId) {
        // Example: an entity inserted with a null id gets row id 12 from SQLite, and its id is
        // then set to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupIsInGroup entity) {
        // A null entity gives a null key instead of failing.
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
