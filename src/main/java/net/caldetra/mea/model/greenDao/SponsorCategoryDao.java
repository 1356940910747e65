/*
 * Maps SponsorCategory objects to rows of the sponsor_categories table and back for greenDAO's
 * AbstractDao, which calls bindValues to write a row and readEntity or readKey to read one. Column
 * position is the shared contract: the Properties ordinals, the CREATE TABLE order, the 1-based
 * bind indices and the cursor offsets all run id, name, position in that order. When built with a
 * DaoSession, each entity it attaches gets that session, which SponsorCategory needs for its
 * sponsor list and for its delete, update and refresh calls.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table sponsor_categories.
*/
public class SponsorCategoryDao extends AbstractDao<SponsorCategory, Long> {

    public static final String TABLENAME = "sponsor_categories";

    /**
     * Properties of entity SponsorCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryPosition = new Property(2, long.class, "categoryPosition", false, "CATEGORY_POSITION");
    };

    /**
     * Null when the one-argument constructor is used; attached entities then get a null session,
     * and their relation and active-entity calls throw DaoException.
     */
    private DaoSession daoSession;

    public SponsorCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_NAME is the only nullable column; the other two are NOT NULL because their
        // fields are primitive longs that are bound on every write.
        db.execSQL("CREATE TABLE " + constraint + "'sponsor_categories' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'CATEGORY_NAME' TEXT," + // 1: categoryName
                "'CATEGORY_POSITION' INTEGER NOT NULL );"); // 2: categoryPosition
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'sponsor_categories'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SponsorCategory entity) {
        // Clears earlier bindings so that a null name, whose bind is skipped below, is written as
        // SQL NULL and not as a value left from a prior use of the statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getCategoryPosition());
    }

    @Override
    protected void attachEntity(SponsorCategory entity) {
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
    public SponsorCategory readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start anywhere in a wider cursor; with offset 3, for
        // example, id is read from column 3, name from 4 and position from 5.
        SponsorCategory entity = new SponsorCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getLong(offset + 2) // categoryPosition
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SponsorCategory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryPosition(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SponsorCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SponsorCategory entity) {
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
