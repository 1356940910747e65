/*
 * Converts ReadedMessage objects to and from READED_MESSAGE rows, keyed by the text column
 * PARTNER_ID. createTable and dropTable manage the schema, bindValues fills insert and update
 * statements, and readKey and both readEntity overloads read cursor rows back. No session is
 * stored, so entities are never attached for relation lookups.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table READED_MESSAGE.
*/
public class ReadedMessageDao extends AbstractDao<ReadedMessage, String> {

    public static final String TABLENAME = "READED_MESSAGE";

    /**
     * Properties of entity ReadedMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a String. Unlike the long ids of the other tables it is not SQLite's rowid,
         * which is why updateKeyAfterInsert returns the partner id.
         */
        public final static Property PartnerID = new Property(0, String.class, "partnerID", true, "PARTNER_ID");
        public final static Property LastestMessage = new Property(1, Long.class, "lastestMessage", false, "LASTEST_MESSAGE");
    };

    public ReadedMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ReadedMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'READED_MESSAGE' (" + //
                "'PARTNER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: partnerID
                "'LASTEST_MESSAGE' INTEGER);"); // 1: lastestMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'READED_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReadedMessage entity) {
        // Both fields may be null. Clearing first makes a skipped bind go in as NULL instead of a
        // value left over from the previous entity.
        stmt.clearBindings();
 
        String partnerID = entity.getPartnerID();
        if (partnerID != null) {
            stmt.bindString(1, partnerID);
        }
 
        Long lastestMessage = entity.getLastestMessage();
        if (lastestMessage != null) {
            stmt.bindLong(2, lastestMessage);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column is returned as null instead of being read.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReadedMessage readEntity(Cursor cursor, int offset) {
        ReadedMessage entity = new ReadedMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // partnerID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // lastestMessage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadedMessage entity, int offset) {
        entity.setPartnerID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastestMessage(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ReadedMessage entity, long rowId) {
        // The text key is set by the caller before the insert, so the SQLite rowId is ignored and
        // the existing partner id is returned as the key.
        return entity.getPartnerID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ReadedMessage entity) {
        // A null entity has no key; otherwise the partner id is returned as is, even when it is
        // null.
        if(entity != null) {
            return entity.getPartnerID();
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
