/*
 * Maps Leader objects to the LEADER table, keyed by a text ID rather than the SQLite rowid.
 * bindValues writes id, surveySent and participantID to positions 1 to 3, and readKey and
 * readEntity read them back from cursor offsets 0 to 2. These positions must match the Properties
 * indices and the CREATE TABLE order. surveySent is stored as INTEGER 1 or 0 and turned back into
 * a Boolean on read, with null kept as NULL.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table LEADER.
*/
public class LeaderDao extends AbstractDao<Leader, String> {

    public static final String TABLENAME = "LEADER";

    /**
     * Properties of entity Leader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SurveySent = new Property(1, Boolean.class, "surveySent", false, "SURVEY_SENT");
        public final static Property ParticipantID = new Property(2, String.class, "participantID", false, "PARTICIPANT_ID");
    };

    public LeaderDao(DaoConfig config) {
        super(config);
    }
    
    public LeaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a TEXT PRIMARY KEY, so the table keeps a separate hidden rowid and the key value
        // must come from the caller.
        db.execSQL("CREATE TABLE " + constraint + "'LEADER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SURVEY_SENT' INTEGER," + // 1: surveySent
                "'PARTICIPANT_ID' TEXT);"); // 2: participantID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Leader entity) {
        // Resets every position to NULL, so each field skipped below for being null is written as
        // NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean surveySent = entity.getSurveySent();
        if (surveySent != null) {
            // The Boolean is encoded as 1 for true and 0 for false; a null value stays unbound and
            // so is stored as NULL.
            stmt.bindLong(2, surveySent ? 1l: 0l);
        }
 
        String participantID = entity.getParticipantID();
        if (participantID != null) {
            stmt.bindString(3, participantID);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Unlike the numeric-key DAOs, this key is a String, so the column is checked for NULL
        // before reading.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Leader readEntity(Cursor cursor, int offset) {
        Leader entity = new Leader( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // surveySent
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // participantID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Leader entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSurveySent(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setParticipantID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Leader entity, long rowId) {
        // The rowid is ignored because the key is the caller-set text ID, which the insert does
        // not change.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Leader entity) {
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
