/*
 * Maps BlockCategory objects to the BLOCK_CATEGORY table through greenDAO's AbstractDao hooks:
 * createTable and dropTable manage the schema, bindValues writes an entity into a statement, and
 * the readEntity pair reads a row back. The Properties ordinals, the CREATE TABLE column order and
 * the cursor offsets must line up. The session given to the constructor only goes to the
 * superclass, since the entity keeps none.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BLOCK_CATEGORY.
*/
public class BlockCategoryDao extends AbstractDao<BlockCategory, Long> {

    public static final String TABLENAME = "BLOCK_CATEGORY";

    /**
     * Properties of entity BlockCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property at ordinal 0 maps to _id; the three text properties follow at ordinals
         * 1 to 3.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Position = new Property(2, String.class, "position", false, "POSITION");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
    };

    public BlockCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BlockCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With an empty prefix CREATE TABLE fails if the table exists; "IF NOT EXISTS " makes
        // repeated setup harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BLOCK_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'POSITION' TEXT," + // 2: position
                "'COLOR' TEXT);"); // 3: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCK_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlockCategory entity) {
        // Clears leftover bindings so that a null name, position or color, which is skipped below,
        // is stored as NULL and not as an earlier entity's value.
        stmt.clearBindings();
        // Statement indexes are 1-based: the id at ordinal 0 binds at 1, color at ordinal 3 at 4.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(3, position);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockCategory readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked so a NULL cell gives a null field; _id is NOT NULL and is
        // read directly.
        BlockCategory entity = new BlockCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // color
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockCategory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BlockCategory entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so the rowid, which makes the insert's row id the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlockCategory entity) {
        if(entity != null) {
            // Boxes the primitive id, so a non-null entity always has a key, 0 if never set.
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
