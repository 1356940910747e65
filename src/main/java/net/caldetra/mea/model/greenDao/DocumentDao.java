/*
 * Maps Document objects to the DOCUMENT SQLite table for greenDAO's AbstractDao, keyed by a long
 * row id. createTable and dropTable run DDL on a given database, and bindValues fills the
 * statement the base class writes with. The two readEntity methods turn a cursor row into a new
 * Document or refill an existing one. Properties, the CREATE column list, bind indices 1 to 5 and
 * cursor offsets offset+0 to offset+4 all follow the same column order, so reordering one breaks
 * the rest.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DOCUMENT.
*/
public class DocumentDao extends AbstractDao<Document, Long> {

    public static final String TABLENAME = "DOCUMENT";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal n is the column's position: EventId at ordinal 4 is bound at index 5 and
         * read at offset+4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Document_name = new Property(1, String.class, "document_name", false, "DOCUMENT_NAME");
        public final static Property Document_file = new Property(2, String.class, "document_file", false, "DOCUMENT_FILE");
        public final static Property Event_name = new Property(3, String.class, "event_name", false, "EVENT_NAME");
        public final static Property EventId = new Property(4, Long.class, "eventId", false, "EVENT_ID");
    };

    public DocumentDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is declared NOT NULL, so a row may have no name, file or event.
        db.execSQL("CREATE TABLE " + constraint + "'DOCUMENT' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DOCUMENT_NAME' TEXT," + // 1: document_name
                "'DOCUMENT_FILE' TEXT," + // 2: document_file
                "'EVENT_NAME' TEXT," + // 3: event_name
                "'EVENT_ID' INTEGER);"); // 4: eventId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCUMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Document entity) {
        // Resets all five slots to NULL first, because each nullable field below is bound only
        // when non-null and a reused statement would otherwise keep the last entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
 
        String event_name = entity.getEvent_name();
        if (event_name != null) {
            stmt.bindString(4, event_name);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(5, eventId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null. This matters most for EVENT_ID, because
        // getLong returns a primitive and cannot give null, so without the check a document with
        // no event would come back with a number.
        Document entity = new Document( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // document_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // document_file
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // event_name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // eventId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Refills an existing Document in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDocument_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocument_file(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEvent_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Document entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Document entity) {
        // A null entity yields a null key; any other entity yields its id, which is 0 if it was
        // never set.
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
