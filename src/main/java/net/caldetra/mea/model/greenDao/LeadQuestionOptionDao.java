/*
 * Maps LeadQuestionOption objects to lead_question_options for greenDAO's AbstractDao. The schema
 * methods create or drop the table. bindValues writes an entity into statement positions 1 to 3,
 * and readKey and readEntity read the same three columns back from cursor offsets 0 to 2. The
 * Properties indices, CREATE TABLE order, bind positions and cursor offsets must stay aligned, so
 * changing one means changing the others.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table lead_question_options.
*/
public class LeadQuestionOptionDao extends AbstractDao<LeadQuestionOption, Long> {

    public static final String TABLENAME = "lead_question_options";

    /**
     * Properties of entity LeadQuestionOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * QUESTION_ID refers to a lead_questions _id by value only; no foreign key constraint is
         * declared, so deleting a question leaves its options in place.
         */
        public final static Property QuestionId = new Property(2, long.class, "questionId", false, "QUESTION_ID");
    };

    public LeadQuestionOptionDao(DaoConfig config) {
        super(config);
    }
    
    public LeadQuestionOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'lead_question_options' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'QUESTION_ID' INTEGER NOT NULL );"); // 2: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'lead_question_options'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadQuestionOption entity) {
        // clearBindings resets all positions to NULL, so a null name skipped below is stored as
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // questionId is primitive, so it is always bound, as 0 if never set, which satisfies the
        // NOT NULL column.
        stmt.bindLong(3, entity.getQuestionId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadQuestionOption readEntity(Cursor cursor, int offset) {
        // questionId is read without an isNull check; a NULL would read as 0, but the NOT NULL
        // column rules that out.
        LeadQuestionOption entity = new LeadQuestionOption( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2) // questionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadQuestionOption entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadQuestionOption entity, long rowId) {
        // The new rowid equals _id because _id is the INTEGER PRIMARY KEY, so after this the
        // entity holds its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeadQuestionOption entity) {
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
