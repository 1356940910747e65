/*
 * Maps LeadQuestion objects to the lead_questions SQLite table for the greenDAO AbstractDao base
 * class. createTable and dropTable manage the schema. bindValues turns an entity into statement
 * parameters for insert and update, and readKey and both readEntity methods turn a cursor row back
 * into an entity. All of them rely on one column order, _id, NAME, TYPE, SORT, which the
 * Properties indices, bind positions 1 to 4 and cursor offsets 0 to 3 must keep in step.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table lead_questions.
*/
public class LeadQuestionDao extends AbstractDao<LeadQuestion, Long> {

    public static final String TABLENAME = "lead_questions";

    /**
     * Properties of entity LeadQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals 0 to 3 match the cursor offsets and the CREATE TABLE order; the last
         * argument is the SQL column name used in queries.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
    };

    public LeadQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'lead_questions' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TYPE' TEXT," + // 2: type
                "'SORT' INTEGER);"); // 3: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lead_questions'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadQuestion entity) {
        // Clearing first leaves every position at NULL, so a null field skipped below is stored as
        // NULL rather than a value left from the previous entity bound on this reused statement.
        stmt.clearBindings();
        // id is a primitive long, so it is always bound; an entity whose id was never set binds 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer sort is unboxed to a long here; a null sort never reaches this line and
            // stays NULL.
            stmt.bindLong(4, sort);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the _id column within the cursor row, so this also works on
        // cursors whose entity columns start later.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadQuestion readEntity(Cursor cursor, int offset) {
        // A null check before each nullable column keeps an empty NAME, TYPE or SORT as null
        // instead of the cursor's default of 0 or an empty read.
        LeadQuestion entity = new LeadQuestion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadQuestion entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadQuestion entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity; because _id is the INTEGER
        // PRIMARY KEY, that rowid is the key itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadQuestion entity) {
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
