/*
 * Maps Quiz entities to the quiz SQLite table for greenDAO's AbstractDao and keeps the DaoSession,
 * so that each Quiz it attaches receives that session. bindValues writes id, sent and
 * correctAnswers in the column order createTable declares, and readKey and readEntity read them
 * back at the same positions. updateKeyAfterInsert stores the row id in the entity.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "quiz".
*/
public class QuizDao extends AbstractDao<Quiz, Long> {

    public static final String TABLENAME = "quiz";

    /**
     * Properties of entity Quiz.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id property is primitive long, so the key can never be null. readKey therefore reads
         * it without a NULL check, and bindValues binds it every time.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Sent = new Property(1, Boolean.class, "sent", false, "SENT");
        public final static Property CorrectAnswers = new Property(2, Integer.class, "correctAnswers", false, "CORRECT_ANSWERS");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity passes null
     * to each Quiz.
     */
    private DaoSession daoSession;


    public QuizDao(DaoConfig config) {
        super(config);
    }
    
    public QuizDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'quiz' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'SENT' INTEGER," + // 1: sent
                "'CORRECT_ANSWERS' INTEGER);"); // 2: correctAnswers
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'quiz'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Quiz entity) {
        stmt.clearBindings();
        // Always bound, so an insert stores the entity's own id as the row key instead of letting
        // SQLite choose one. For example, a Quiz with id 0 becomes row 0.
        stmt.bindLong(1, entity.getId());
 
        Boolean sent = entity.getSent();
        if (sent != null) {
            // true is stored as 1 and false as 0. A null sent leaves the column NULL, thanks to
            // clearBindings.
            stmt.bindLong(2, sent ? 1L: 0L);
        }
 
        Integer correctAnswers = entity.getCorrectAnswers();
        if (correctAnswers != null) {
            stmt.bindLong(3, correctAnswers);
        }
    }

    @Override
    protected void attachEntity(Quiz entity) {
        // The base attach runs first, and then the session is handed to the entity so its
        // DAO-backed methods work.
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
    public Quiz readEntity(Cursor cursor, int offset) {
        // Any nonzero SENT value reads as true, so a stored 2 also gives true. NULL stays null
        // rather than becoming false.
        Quiz entity = new Quiz( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // sent
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // correctAnswers
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Quiz entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setSent(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCorrectAnswers(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Quiz entity, long rowId) {
        // Stores SQLite's row id in the entity. Because the id is always bound, this matches the
        // id that was inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Quiz entity) {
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
