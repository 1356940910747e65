/*
 * Maps QuizQuestion objects to rows of the QUIZ_QUESTION table for greenDAO. createTable and
 * dropTable manage the schema, bindValues turns an entity into insert or update parameters, and
 * readKey and both readEntity overloads turn cursor rows back into entities. attachEntity hands
 * each loaded or inserted entity the DAO's session, which the entity needs to reach related data.
 * _queryQuiz_QuizQuestionList serves the quiz-to-questions relation: it filters on QUIZ_ID with
 * one cached query and gives each thread its own copy.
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
 * DAO for table QUIZ_QUESTION.
*/
public class QuizQuestionDao extends AbstractDao<QuizQuestion, Long> {

    public static final String TABLENAME = "QUIZ_QUESTION";

    /**
     * Properties of entity QuizQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 is both the cursor offset and, plus one, the statement bind index. The id is an
         * INTEGER PRIMARY KEY, so it is also SQLite's rowid.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CorrectMessage = new Property(2, String.class, "correctMessage", false, "CORRECT_MESSAGE");
        public final static Property WrongMessage = new Property(3, String.class, "wrongMessage", false, "WRONG_MESSAGE");
        /**
         * QUIZ_ID is a primitive long to match its NOT NULL column, so every question carries a
         * quiz id.
         */
        public final static Property QuizId = new Property(4, long.class, "quizId", false, "QUIZ_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * every entity.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; callers only ever run per-thread copies obtained
     * through forCurrentThread.
     */
    private Query<QuizQuestion> quiz_QuizQuestionListQuery;

    public QuizQuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuizQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'QUIZ_QUESTION' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CORRECT_MESSAGE' TEXT," + // 2: correctMessage
                "'WRONG_MESSAGE' TEXT," + // 3: wrongMessage
                "'QUIZ_ID' INTEGER NOT NULL );"); // 4: quizId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUIZ_QUESTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuizQuestion entity) {
        // The statement is reused, so bindings are cleared first. Without this, a null name would
        // keep the previous entity's value at that index instead of going in as NULL.
        stmt.clearBindings();
        // Statement indexes are 1-based, so cursor column 0 (id) binds at 1 and cursor column 4
        // (QUIZ_ID) binds at 5.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String correctMessage = entity.getCorrectMessage();
        if (correctMessage != null) {
            stmt.bindString(3, correctMessage);
        }
 
        String wrongMessage = entity.getWrongMessage();
        if (wrongMessage != null) {
            stmt.bindString(4, wrongMessage);
        }
        stmt.bindLong(5, entity.getQuizId());
    }

    @Override
    protected void attachEntity(QuizQuestion entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, e.g. offset 3 reads _id from
        // column 3 of a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuizQuestion readEntity(Cursor cursor, int offset) {
        QuizQuestion entity = new QuizQuestion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // correctMessage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wrongMessage
            cursor.getLong(offset + 4) // quizId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuizQuestion entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCorrectMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWrongMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuizId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QuizQuestion entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the insert's rowId is the new row's id. Writing it
        // back makes the entity match the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuizQuestion entity) {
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
    
    /** Internal query to resolve the "quizQuestionList" to-many relationship of Quiz. */
    public List<QuizQuestion> _queryQuiz_QuizQuestionList(long quizId) {
        // The lock guards only the lazy build, so two threads cannot both create and assign the
        // cached query.
        synchronized (this) {
            if (quiz_QuizQuestionListQuery == null) {
                QueryBuilder<QuizQuestion> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder for parameter 0; the real quiz id is set on
                // each call below.
                queryBuilder.where(Properties.QuizId.eq(null));
                quiz_QuizQuestionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setting the parameter does not
        // disturb a query another thread is running.
        Query<QuizQuestion> query = quiz_QuizQuestionListQuery.forCurrentThread();
        query.setParameter(0, quizId);
        // Example: quizId 7 yields every row whose QUIZ_ID is 7, or an empty list if there is
        // none.
        return query.list();
    }

}
