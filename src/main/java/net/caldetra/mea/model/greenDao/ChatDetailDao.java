/*
 * Maps ChatDetail objects to CHAT_DETAIL, whose MESSAGE_ID column is an INTEGER PRIMARY KEY and
 * therefore SQLite's row id. bindValues, readEntity and the Properties ordinals share one column
 * order, and each statement index is one above its ordinal. Inserting a ChatDetail whose id is
 * null lets SQLite choose the id. updateKeyAfterInsert then copies that id back, so the object
 * carries the stored key afterwards.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHAT_DETAIL.
*/
public class ChatDetailDao extends AbstractDao<ChatDetail, Long> {

    public static final String TABLENAME = "CHAT_DETAIL";

    /**
     * Properties of entity ChatDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only MessageID is flagged as the primary key; its ordinal 0 is the offset that readKey
         * reads.
         */
        public final static Property MessageID = new Property(0, Long.class, "messageID", true, "MESSAGE_ID");
        public final static Property FromID = new Property(1, String.class, "fromID", false, "FROM_ID");
        public final static Property ToID = new Property(2, String.class, "toID", false, "TO_ID");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "TIMESTAMP");
    };

    public ChatDetailDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes MESSAGE_ID an alias of the row id, so a NULL here gets the
        // next free id on insert.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_DETAIL' (" + //
                "'MESSAGE_ID' INTEGER PRIMARY KEY ," + // 0: messageID
                "'FROM_ID' TEXT," + // 1: fromID
                "'TO_ID' TEXT," + // 2: toID
                "'TEXT' TEXT," + // 3: text
                "'TIMESTAMP' TEXT);"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatDetail entity) {
        // Removes values left from the previous entity, so every null field below is written as
        // NULL.
        stmt.clearBindings();
 
        Long messageID = entity.getMessageID();
        // A null id is left unbound so that SQLite assigns one; a set id is written as given.
        if (messageID != null) {
            stmt.bindLong(1, messageID);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(2, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(3, toID);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatDetail readEntity(Cursor cursor, int offset) {
        // Each field is read at offset + ordinal; with offset 2, messageID comes from column 2 and
        // timestamp from column 6.
        ChatDetail entity = new ChatDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatDetail entity, int offset) {
        // Refreshes an existing object in place; NULL columns overwrite its fields with null.
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatDetail entity, long rowId) {
        // rowId is the id SQLite gave the new row. For example, an insert with a null messageID
        // that lands as row 42 leaves messageID at 42 and returns 42 as the key.
        entity.setMessageID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatDetail entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMessageID();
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
