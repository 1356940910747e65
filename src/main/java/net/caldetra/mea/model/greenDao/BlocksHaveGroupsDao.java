/*
 * Maps BlocksHaveGroups objects onto the keyless BLOCKS_HAVE_GROUPS table through the hooks that
 * greenDAO's AbstractDao calls when inserting and loading. The ordinals in Properties fix one
 * column order, which createTable declares, bindValues uses as 1-based statement indexes and
 * readEntity adds to the cursor offset. Every key hook returns null, so rows are reached by query.
 * _queryBlock_HaveGroups lists the rows for one block id through a query that is built once and
 * then copied for each thread.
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
 * DAO for table BLOCKS_HAVE_GROUPS.
*/
public class BlocksHaveGroupsDao extends AbstractDao<BlocksHaveGroups, Void> {

    public static final String TABLENAME = "BLOCKS_HAVE_GROUPS";

    /**
     * Properties of entity BlocksHaveGroups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable; neither column is flagged
         * as the primary key.
         */
        public final static Property Block_id = new Property(0, Long.class, "block_id", false, "BLOCK_ID");
        public final static Property Group_id = new Property(1, Long.class, "group_id", false, "GROUP_ID");
    };

    /**
     * Built on the first _queryBlock_HaveGroups call and shared afterwards; each thread runs its
     * own copy of it.
     */
    private Query<BlocksHaveGroups> block_HaveGroupsQuery;

    public BlocksHaveGroupsDao(DaoConfig config) {
        super(config);
    }
    
    public BlocksHaveGroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table declares no key, UNIQUE or NOT NULL constraint, so duplicate pairs and NULL
        // ids are both accepted.
        db.execSQL("CREATE TABLE " + constraint + "'BLOCKS_HAVE_GROUPS' (" + //
                "'BLOCK_ID' INTEGER," + // 0: block_id
                "'GROUP_ID' INTEGER);"); // 1: group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCKS_HAVE_GROUPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlocksHaveGroups entity) {
        // The statement is reused across entities; clearing it first makes a null field store NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long block_id = entity.getBlock_id();
        if (block_id != null) {
            stmt.bindLong(1, block_id);
        }
 
        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(2, group_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BlocksHaveGroups readEntity(Cursor cursor, int offset) {
        // With offset 3, block_id comes from column 3 and group_id from column 4; a NULL column
        // gives a null field.
        BlocksHaveGroups entity = new BlocksHaveGroups( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // block_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // group_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlocksHaveGroups entity, int offset) {
        entity.setBlock_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BlocksHaveGroups entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BlocksHaveGroups entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "haveGroups" to-many relationship of Block. */
    public List<BlocksHaveGroups> _queryBlock_HaveGroups(Long block_id) {
        // Only the lazy build is locked, so two first callers can't both build the query.
        synchronized (this) {
            if (block_HaveGroupsQuery == null) {
                QueryBuilder<BlocksHaveGroups> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, which setParameter fills in on each
                // call.
                queryBuilder.where(Properties.Block_id.eq(null));
                block_HaveGroupsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread instance, so setting the parameter here can't change
        // the query another thread is running.
        Query<BlocksHaveGroups> query = block_HaveGroupsQuery.forCurrentThread();
        query.setParameter(0, block_id);
        return query.list();
    }

}
