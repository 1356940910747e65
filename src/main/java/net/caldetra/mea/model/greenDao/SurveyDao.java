/*
 * Maps Survey objects to rows of the SURVEY table. On write it turns the two dates into epoch
 * milliseconds and the two flags into 1 or 0, and on read it turns them back. bindValues writes
 * columns by 1-based index and readEntity reads them by offset, both in the order given by
 * Properties and the CREATE TABLE text. Each entity this DAO attaches gets the DaoSession passed
 * to the two-argument constructor, so Survey's delete, update and refresh can reach this DAO. With
 * the one-argument constructor those calls throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SURVEY.
*/
public class SurveyDao extends AbstractDao<Survey, Long> {

    public static final String TABLENAME = "SURVEY";

    /**
     * Properties of entity Survey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Voting_name = new Property(1, String.class, "voting_name", false, "VOTING_NAME");
        public final static Property Start_time = new Property(2, java.util.Date.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, java.util.Date.class, "end_time", false, "END_TIME");
        public final static Property Voting_global = new Property(4, boolean.class, "voting_global", false, "VOTING_GLOBAL");
        public final static Property Send = new Property(5, boolean.class, "send", false, "SEND");
    };

    private DaoSession daoSession;

    public SurveyDao(DaoConfig config) {
        super(config);
    }
    
    public SurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are kept as INTEGER milliseconds and may be NULL; the two flags are INTEGER NOT
        // NULL because the boolean fields are always bound.
        db.execSQL("CREATE TABLE " + constraint + "'SURVEY' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'VOTING_NAME' TEXT," + // 1: voting_name
                "'START_TIME' INTEGER," + // 2: start_time
                "'END_TIME' INTEGER," + // 3: end_time
                "'VOTING_GLOBAL' INTEGER NOT NULL ," + // 4: voting_global
                "'SEND' INTEGER NOT NULL );"); // 5: send
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SURVEY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Survey entity) {
        // Clears earlier bindings so that a null name or date, whose bind is skipped, goes in as
        // SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String voting_name = entity.getVoting_name();
        if (voting_name != null) {
            stmt.bindString(2, voting_name);
        }
 
        java.util.Date start_time = entity.getStart_time();
        if (start_time != null) {
            // Stores the Date as milliseconds since the epoch; a start one second after the epoch
            // is stored as 1000.
            stmt.bindLong(3, start_time.getTime());
        }
 
        java.util.Date end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time.getTime());
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(5, entity.getVoting_global() ? 1l: 0l);
        stmt.bindLong(6, entity.getSend() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(Survey entity) {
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
    public Survey readEntity(Cursor cursor, int offset) {
        // Any nonzero stored flag reads back as true, and a NULL date column gives a null Date
        // rather than a Date built from whatever getLong returns for NULL.
        Survey entity = new Survey( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voting_name
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // start_time
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // end_time
            cursor.getShort(offset + 4) != 0, // voting_global
            cursor.getShort(offset + 5) != 0 // send
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Survey entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setVoting_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart_time(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEnd_time(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVoting_global(cursor.getShort(offset + 4) != 0);
        entity.setSend(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Survey entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the SQLite row id of a new row is its id, so it is
        // written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Survey entity) {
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
