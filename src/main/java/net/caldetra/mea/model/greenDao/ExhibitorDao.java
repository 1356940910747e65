/*
 * Maps Exhibitor entities to the exhibitors table for greenDAO's AbstractDao, converting each
 * field between its Java type and an SQLite column. Column k has Property ordinal k, bind index k
 * + 1 and cursor position offset + k, so createTable, Properties, bindValues and both readEntity
 * methods must change together. The key is a primitive long supplied by the caller. Every other
 * column may be NULL, and each nullable field is bound only when it is non-null.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table exhibitors.
*/
public class ExhibitorDao extends AbstractDao<Exhibitor, Long> {

    public static final String TABLENAME = "exhibitors";

    /**
     * Properties of entity Exhibitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Weblink = new Property(3, String.class, "weblink", false, "WEBLINK");
        public final static Property Picturelink = new Property(4, String.class, "picturelink", false, "PICTURELINK");
        /**
         * Declared with Boolean.class, so queries on FAVORITE can separate NULL from false.
         */
        public final static Property Favorite = new Property(5, Boolean.class, "favorite", false, "FAVORITE");
    };

    public ExhibitorDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO keeps no field for it and does not
        // override attachEntity, so entities get no session.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; the other five columns accept NULL, matching the nullable fields.
        db.execSQL("CREATE TABLE " + constraint + "'exhibitors' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'WEBLINK' TEXT," + // 3: weblink
                "'PICTURELINK' TEXT," + // 4: picturelink
                "'FAVORITE' INTEGER);"); // 5: favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'exhibitors'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exhibitor entity) {
        // Resetting every parameter to NULL first means a field skipped below because it is null
        // is written as NULL, not as the value bound for an earlier row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String weblink = entity.getWeblink();
        if (weblink != null) {
            stmt.bindString(4, weblink);
        }
 
        String picturelink = entity.getPicturelink();
        if (picturelink != null) {
            stmt.bindString(5, picturelink);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // favorite is stored as 1 or 0, or left NULL when the Boolean is null.
            stmt.bindLong(6, favorite ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Exhibitor readEntity(Cursor cursor, int offset) {
        // FAVORITE is read as null for NULL, and otherwise as true for any non-zero value, so all
        // three states survive a round trip. Example: a stored 0 yields false.
        Exhibitor entity = new Exhibitor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // weblink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picturelink
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // favorite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exhibitor entity, int offset) {
        // Fills an existing instance in place, with the same null handling as the
        // constructor-based variant above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeblink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicturelink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFavorite(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exhibitor entity, long rowId) {
        // id is always bound on insert, so the returned row id matches the id already set.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exhibitor entity) {
        // The primitive id is boxed to the Long key type; a null entity gives a null key.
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
