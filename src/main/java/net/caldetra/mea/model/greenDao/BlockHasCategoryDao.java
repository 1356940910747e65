/*
 * Maps BlockHasCategory pairs to the keyless BLOCK_HAS_CATEGORY table, using Void as the key type
 * so every key hook returns null. bindValues writes and the readEntity pair reads rows in the
 * column order BLOCK_ID then CATEGORY_ID, and createTable adds a unique index over the pair.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BLOCK_HAS_CATEGORY.
*/
public class BlockHasCategoryDao extends AbstractDao<BlockHasCategory, Void> {

    public static final String TABLENAME = "BLOCK_HAS_CATEGORY";

    /**
     * Properties of entity BlockHasCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property BlockID = new Property(0, Long.class, "blockID", false, "BLOCK_ID");
        public final static Property CategoryID = new Property(1, Long.class, "categoryID", false, "CATEGORY_ID");
    };

    public BlockHasCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BlockHasCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no primary-key column; the same prefix is reused for the unique index, so
        // inserting the pair (3, 5) twice fails on the second insert, while pairs with a null id
        // are not deduplicated because SQLite treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "'BLOCK_HAS_CATEGORY' (" + //
                "'BLOCK_ID' INTEGER," + // 0: blockID
                "'CATEGORY_ID' INTEGER);"); // 1: categoryID
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BLOCK_HAS_CATEGORY_BLOCK_ID_CATEGORY_ID ON BLOCK_HAS_CATEGORY" +
                " (BLOCK_ID,CATEGORY_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCK_HAS_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlockHasCategory entity) {
        // Either id may be null and is then skipped, so clearing keeps that column NULL instead of
        // a stale value.
        stmt.clearBindings();
 
        Long blockID = entity.getBlockID();
        if (blockID != null) {
            // Ordinals 0 and 1 bind at statement indexes 1 and 2.
            stmt.bindLong(1, blockID);
        }
 
        Long categoryID = entity.getCategoryID();
        if (categoryID != null) {
            stmt.bindLong(2, categoryID);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so nothing is read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BlockHasCategory readEntity(Cursor cursor, int offset) {
        // Both columns are nullable, so each is null-checked before getLong.
        BlockHasCategory entity = new BlockHasCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // blockID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // categoryID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockHasCategory entity, int offset) {
        entity.setBlockID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BlockHasCategory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BlockHasCategory entity) {
        // Always null, matching the Void key type of this keyless table.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
