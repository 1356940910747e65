/*
 * Maps Question objects to and from the QUESTION table for greenDAO's AbstractDao, which calls the
 * overridden hooks. Columns keep one order everywhere: Properties ordinal n is bindValues index n
 * plus one and cursor offset plus n. Only NAME and TYPE may be NULL; the boolean is kept as an
 * integer, written as 1 or 0 and read as nonzero-means-true.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table QUESTION.
*/
public class QuestionDao extends AbstractDao<Question, Long> {

    /**
     * Must stay equal to the literal 'QUESTION' in createTable and dropTable, which do not use it.
     */
    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * Typed boolean.class though the column is INTEGER; the conversion happens in bindValues
         * and readEntity.
         */
        public final static Property Answer_required = new Property(3, boolean.class, "answer_required", false, "ANSWER_REQUIRED");
        public final static Property Position = new Property(4, int.class, "position", false, "POSITION");
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
    };

    public QuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS 'QUESTION' (...), so an existing
        // table causes no SQLite error.
        db.execSQL("CREATE TABLE " + constraint + "'QUESTION' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TYPE' TEXT," + // 2: type
                "'ANSWER_REQUIRED' INTEGER NOT NULL ," + // 3: answer_required
                "'POSITION' INTEGER NOT NULL ," + // 4: position
                "'SURVEY_ID' INTEGER NOT NULL );"); // 5: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Question entity) {
        // Needed because the statement is reused: a question with a null type must bind NULL at
        // index 3, not the type of the previous question.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        // SQLite has no boolean type, so true is stored as 1L and false as 0L.
        stmt.bindLong(4, entity.getAnswer_required() ? 1l: 0l);
        stmt.bindLong(5, entity.getPosition());
        stmt.bindLong(6, entity.getSurveyId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Question readEntity(Cursor cursor, int offset) {
        Question entity = new Question( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getShort(offset + 3) != 0, // answer_required
            cursor.getInt(offset + 4), // position
            cursor.getLong(offset + 5) // surveyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same conversions and columns as the constructor form, applied to an existing instance.
        entity.setAnswer_required(cursor.getShort(offset + 3) != 0);
        entity.setPosition(cursor.getInt(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Question entity, long rowId) {
        // Writes the new row id back into the entity; _id is INTEGER PRIMARY KEY, SQLite's rowid
        // alias, so the two are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Question entity) {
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
