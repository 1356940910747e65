/*
 * Maps ChatOverview objects to CHAT_OVERVIEW, whose key is the PARTNER text column instead of
 * SQLite's row id. createTable, bindValues and readEntity all follow the Properties ordinals for
 * column order, with messageID last at ordinal 5. Because the key is text, updateKeyAfterInsert
 * ignores the row id returned by an insert and reports the partner value. An object's key is
 * therefore whatever partner it carried when it was inserted.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHAT_OVERVIEW.
*/
public class ChatOverviewDao extends AbstractDao<ChatOverview, String> {

    public static final String TABLENAME = "CHAT_OVERVIEW";

    /**
     * Properties of entity ChatOverview.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Partner is the only property flagged as the primary key, and its String type is why this
         * DAO's key type is String.
         */
        public final static Property Partner = new Property(0, String.class, "partner", true, "PARTNER");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "TIMESTAMP");
        /**
         * MessageID is a plain INTEGER column here, not a key.
         */
        public final static Property MessageID = new Property(5, Long.class, "messageID", false, "MESSAGE_ID");
    };

    public ChatOverviewDao(DaoConfig config) {
        super(config);
    }
    
    public ChatOverviewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not the row id alias, so SQLite never fills it in; NOT NULL makes
        // an insert without a partner fail.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_OVERVIEW' (" + //
                "'PARTNER' TEXT PRIMARY KEY NOT NULL ," + // 0: partner
                "'FIRSTNAME' TEXT," + // 1: firstname
                "'LASTNAME' TEXT," + // 2: lastname
                "'TEXT' TEXT," + // 3: text
                "'TIMESTAMP' TEXT," + // 4: timestamp
                "'MESSAGE_ID' INTEGER);"); // 5: messageID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_OVERVIEW'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatOverview entity) {
        // Removes the previous entity's values, so the null fields below are written as NULL.
        stmt.clearBindings();
 
        String partner = entity.getPartner();
        // A null partner stays unbound, which is NULL, and the NOT NULL column rejects that on
        // insert.
        if (partner != null) {
            stmt.bindString(1, partner);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }
 
        Long messageID = entity.getMessageID();
        if (messageID != null) {
            // Index 6 is ordinal 5 plus one, the last column.
            stmt.bindLong(6, messageID);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text at offset + 0, read as a String; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatOverview readEntity(Cursor cursor, int offset) {
        // Each field is read at offset + ordinal; with offset 0, partner comes from column 0 and
        // messageID from column 5 as a long.
        ChatOverview entity = new ChatOverview( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // partner
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timestamp
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // messageID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatOverview entity, int offset) {
        // Refreshes an existing object in place, and NULL columns overwrite its fields with null.
        entity.setPartner(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ChatOverview entity, long rowId) {
        // rowId is ignored because it is not the key. For example, an insert for partner "p1" that
        // lands as row 9 still returns "p1".
        return entity.getPartner();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChatOverview entity) {
        // Returns null for a null entity; otherwise returns the partner, which may itself still be
        // null.
        if(entity != null) {
            return entity.getPartner();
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
