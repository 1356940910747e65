/*
 * Maps QuizAnswer objects to and from the QUIZ_ANSWER table for greenDAO's AbstractDao, and also
 * serves the query that QuizQuestion uses to load its answers by QUESTION_ID. Column order is
 * shared by createTable, the Properties ordinals, bindValues indexes (ordinal plus one) and the
 * cursor readers (offset plus ordinal). That query is built once per DAO instance under a lock,
 * then copied per calling thread and given the question id before each run.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table QUIZ_ANSWER.
*/
public class QuizAnswerDao extends AbstractDao<QuizAnswer, Long> {

    /**
     * Must match the literal 'QUIZ_ANSWER' in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "QUIZ_ANSWER";

    /**
     * Properties of entity QuizAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Correct = new Property(2, String.class, "correct", false, "CORRECT");
        public final static Property QuestionId = new Property(3, long.class, "questionId", false, "QUESTION_ID");
    };

    /**
     * Built lazily on the first relation lookup and reused afterwards; guarded by this DAO's
     * monitor while being created.
     */
    private Query<QuizAnswer> quizQuestion_QuizAnswerListQuery;

    public QuizAnswerDao(DaoConfig config) {
        super(config);
    }
    
    public QuizAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS 'QUIZ_ANSWER', so repeat
        // calls do not fail.
        db.execSQL("CREATE TABLE " + constraint + "'QUIZ_ANSWER' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CORRECT' TEXT," + // 2: correct
                "'QUESTION_ID' INTEGER NOT NULL );"); // 3: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUIZ_ANSWER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuizAnswer entity) {
        // Clearing matters because the statement is reused; an answer with null correct text must
        // bind NULL at index 3 rather than inherit the previous answer's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String correct = entity.getCorrect();
        if (correct != null) {
            stmt.bindString(3, correct);
        }
        // Bound unconditionally: the field is primitive and the column is NOT NULL.
        stmt.bindLong(4, entity.getQuestionId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuizAnswer readEntity(Cursor cursor, int offset) {
        QuizAnswer entity = new QuizAnswer( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // correct
            cursor.getLong(offset + 3) // questionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuizAnswer entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCorrect(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestionId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QuizAnswer entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuizAnswer entity) {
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
    
    /** Internal query to resolve the "quizAnswerList" to-many relationship of QuizQuestion. */
    public List<QuizAnswer> _queryQuizQuestion_QuizAnswerList(long questionId) {
        // The lock makes concurrent first callers build the query only once.
        synchronized (this) {
            if (quizQuestion_QuizAnswerListQuery == null) {
                QueryBuilder<QuizAnswer> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, replaced on each call by
                // setParameter below.
                queryBuilder.where(Properties.QuestionId.eq(null));
                quizQuestion_QuizAnswerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot disturb
        // another thread running the same query; for questionId 7 the list holds every row with
        // QUESTION_ID 7, or is empty if there are none.
        Query<QuizAnswer> query = quizQuestion_QuizAnswerListQuery.forCurrentThread();
        query.setParameter(0, questionId);
        return query.list();
    }

}
