/*
 * Maps ImagePOI entities to the IMAGE_POI table for greenDAO's AbstractDao. The id is a primitive
 * long supplied by the caller and is always bound; IMAGE_URL may be NULL and is bound only when it
 * is non-null. Column k has Property ordinal k, bind index k + 1 and cursor position offset + k.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table IMAGE_POI.
*/
public class ImagePOIDao extends AbstractDao<ImagePOI, Long> {

    public static final String TABLENAME = "IMAGE_POI";

    /**
     * Properties of entity ImagePOI.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ImageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
    };

    public ImagePOIDao(DaoConfig config) {
        super(config);
    }
    
    public ImagePOIDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared NOT NULL, so the caller's id is always stored as the key; IMAGE_URL has
        // no constraint.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_POI' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'IMAGE_URL' TEXT);"); // 1: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_POI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImagePOI entity) {
        // Resetting the parameters first makes a null imageUrl, skipped below, store NULL instead
        // of the previous row's URL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a NULL check because the key column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImagePOI readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, the id comes from cursor column 2 and imageUrl from column 3.
        ImagePOI entity = new ImagePOI( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imageUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImagePOI entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImagePOI entity, long rowId) {
        // id is always bound, so the returned row id matches the id already set.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImagePOI entity) {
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
