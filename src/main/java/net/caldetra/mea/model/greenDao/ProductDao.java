/*
 * Maps Product objects to and from the PRODUCT table for greenDAO's AbstractDao, which calls the
 * overridden hooks. The eight columns keep one order throughout: ordinal n in Properties is
 * statement index n plus one in bindValues and cursor offset plus n in the readers. Nullable boxed
 * fields are bound only when present and read back through an isNull check, while the two
 * primitive fields skip both because their columns are NOT NULL.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PRODUCT.
*/
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * Same name as the literal in createTable and dropTable; they do not share this constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Teaser = new Property(2, String.class, "teaser", false, "TEASER");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
        public final static Property DetailPageId = new Property(5, Long.class, "detailPageId", false, "DETAIL_PAGE_ID");
        /**
         * Declared long.class rather than Long.class because the column is NOT NULL.
         */
        public final static Property ProductRegionID = new Property(6, long.class, "productRegionID", false, "PRODUCT_REGION_ID");
        public final static Property Distance = new Property(7, Float.class, "distance", false, "DISTANCE");
    };

    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS 'PRODUCT' (...), which leaves an
        // existing table alone instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TEASER' TEXT," + // 2: teaser
                "'THUMBNAIL' TEXT," + // 3: thumbnail
                "'SORT' INTEGER," + // 4: sort
                "'DETAIL_PAGE_ID' INTEGER," + // 5: detailPageId
                "'PRODUCT_REGION_ID' INTEGER NOT NULL ," + // 6: productRegionID
                "'DISTANCE' REAL);"); // 7: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Clearing first matters because the statement is reused: a null sort, say, must go in as
        // NULL rather than the last product's sort.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(3, teaser);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer unboxes and widens to long; SQLite stores all integers in one INTEGER
            // type, so sort 3 is written as 3L and read back with getInt.
            stmt.bindLong(5, sort);
        }
 
        Long detailPageId = entity.getDetailPageId();
        if (detailPageId != null) {
            stmt.bindLong(6, detailPageId);
        }
        // Always bound since the field is primitive; there is no null branch, matching the NOT
        // NULL column.
        stmt.bindLong(7, entity.getProductRegionID());
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // The float widens exactly to double for the REAL column, and getFloat narrows it
            // back, so a distance of 1.5f round-trips unchanged.
            stmt.bindDouble(8, distance);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        Product entity = new Product( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teaser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnail
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sort
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // detailPageId
            cursor.getLong(offset + 6), // productRegionID
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // distance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites every field of an existing instance from the same columns as the constructor
        // form, with identical null handling.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeaser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDetailPageId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductRegionID(cursor.getLong(offset + 6));
        entity.setDistance(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        // The primitive id means any non-null product yields a key, 0 if never set; only a null
        // argument yields null.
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
