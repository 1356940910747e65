/*
 * Maps Day entities to the days table for greenDAO, with a numeric _id key and a required DAY_DATE
 * text column. Besides the usual bind and read steps, it hands its DaoSession to each entity it
 * attaches, so a loaded or inserted Day holds the same session as this DAO.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table days.
*/
public class DayDao extends AbstractDao<Day, Long> {

    public static final String TABLENAME = "days";

    /**
     * Properties of entity Day.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Day_date = new Property(1, String.class, "day_date", false, "DAY_DATE");
    };

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public DayDao(DaoConfig config) {
        super(config);
    }
    
    public DayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DAY_DATE is NOT NULL and is bound with bindString, so a Day needs a date before it is
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "'days' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DAY_DATE' TEXT NOT NULL );"); // 1: day_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'days'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Day entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getDay_date());
    }

    @Override
    protected void attachEntity(Day entity) {
        // greenDAO calls this whenever it attaches an entity, such as after a load or insert; the
        // superclass step runs first, then the session is set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Day readEntity(Cursor cursor, int offset) {
        Day entity = new Day( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // day_date
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Day entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDay_date(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Day entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, the SQLite row id is the id itself, and it is written
        // back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Day entity) {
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
