/*
 * Maps CustomPage objects to the CustomPage table for greenDAO, keyed by the text column PAGE_KEY
 * rather than a numeric id. bindValues writes the four columns in Properties order, and the
 * readEntity methods read them back from the same cursor offsets. readKey and getKey both return
 * page_key, and inserting never changes the key.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CustomPage.
*/
public class CustomPageDao extends AbstractDao<CustomPage, String> {

    public static final String TABLENAME = "CustomPage";

    /**
     * Properties of entity CustomPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Page_id = new Property(0, long.class, "page_id", false, "PAGE_ID");
        /**
         * This is the only property marked as primary key, so the DAO's key type is String and
         * lookups go by page_key.
         */
        public final static Property Page_key = new Property(1, String.class, "page_key", true, "PAGE_KEY");
        public final static Property Page_name = new Property(2, String.class, "page_name", false, "PAGE_NAME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    };


    public CustomPageDao(DaoConfig config) {
        super(config);
    }
    
    public CustomPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL and PAGE_ID is not the key, so two pages may share a PAGE_ID
        // but not a PAGE_KEY.
        db.execSQL("CREATE TABLE " + constraint + "'CustomPage' (" + //
                "'PAGE_ID' INTEGER NOT NULL ," + // 0: page_id
                "'PAGE_KEY' TEXT PRIMARY KEY NOT NULL ," + // 1: page_key
                "'PAGE_NAME' TEXT NOT NULL ," + // 2: page_name
                "'DATA' TEXT NOT NULL );"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CustomPage'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomPage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPage_id());
        // There are no null checks here: page_key, page_name and data must all be non-null,
        // because bindString rejects null and the columns are NOT NULL.
        stmt.bindString(2, entity.getPage_key());
        stmt.bindString(3, entity.getPage_name());
        stmt.bindString(4, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the second column, so it is read at offset + 1, not offset + 0.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    public CustomPage readEntity(Cursor cursor, int offset) {
        CustomPage entity = new CustomPage( //
            cursor.getLong(offset + 0), // page_id
            cursor.getString(offset + 1), // page_key
            cursor.getString(offset + 2), // page_name
            cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, CustomPage entity, int offset) {
        entity.setPage_id(cursor.getLong(offset + 0));
        entity.setPage_key(cursor.getString(offset + 1));
        entity.setPage_name(cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CustomPage entity, long rowId) {
        // The row id is not used: the entity supplied its own key, so that key is returned
        // unchanged.
        return entity.getPage_key();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CustomPage entity) {
        if(entity != null) {
            return entity.getPage_key();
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
