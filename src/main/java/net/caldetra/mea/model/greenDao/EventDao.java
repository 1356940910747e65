/*
 * Maps Event objects to rows of the events table and back for greenDAO's AbstractDao. Properties
 * fixes each field's ordinal, which is both its column position in createTable and its cursor
 * offset in readEntity. bindValues writes the same fields at ordinal plus one, because statement
 * parameters start at 1. Booleans are stored as INTEGER 1 or 0, and a null field stays SQL NULL in
 * both directions. attachEntity hands each entity the session held here, which Event needs for its
 * note, block, wall and speaker lookups and for its delete, update and refresh calls.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table events.
*/
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "events";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name;
         * ordinal 0 with the flag set makes _id the key, and its primitive long type means an
         * Event can never carry a null id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property IsRated = new Property(3, Boolean.class, "isRated", false, "IS_RATED");
        public final static Property HasDetail = new Property(4, String.class, "hasDetail", false, "HAS_DETAIL");
        public final static Property IsInPlanner = new Property(5, Boolean.class, "isInPlanner", false, "IS_IN_PLANNER");
        public final static Property Livevoting = new Property(6, Boolean.class, "livevoting", false, "LIVEVOTING");
        public final static Property Eventrating = new Property(7, Boolean.class, "eventrating", false, "EVENTRATING");
        public final static Property Eventsurvey = new Property(8, Boolean.class, "eventsurvey", false, "EVENTSURVEY");
        public final static Property Notes = new Property(9, Boolean.class, "notes", false, "NOTES");
        public final static Property Question = new Property(10, Boolean.class, "question", false, "QUESTION");
        public final static Property Planner = new Property(11, Boolean.class, "planner", false, "PLANNER");
        public final static Property Detail = new Property(12, Boolean.class, "detail", false, "DETAIL");
        public final static Property Documents = new Property(13, Boolean.class, "documents", false, "DOCUMENTS");
        /**
         * NoteID has the last ordinal, 14, so bindValues binds it at 15 and readEntity reads it at
         * offset plus 14; adding a column means extending Properties, createTable, bindValues and
         * both readEntity methods in step.
         */
        public final static Property NoteID = new Property(14, Long.class, "noteID", false, "NOTE_ID");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes a null session, and
     * the entity's relation getters and delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    public EventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can pass it on to each Event.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid; the Boolean fields are
        // INTEGER columns holding 1 or 0, and NOTE_ID holds the key that Event.getNote loads.
        db.execSQL("CREATE TABLE " + constraint + "'events' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESC' TEXT," + // 2: desc
                "'IS_RATED' INTEGER," + // 3: isRated
                "'HAS_DETAIL' TEXT," + // 4: hasDetail
                "'IS_IN_PLANNER' INTEGER," + // 5: isInPlanner
                "'LIVEVOTING' INTEGER," + // 6: livevoting
                "'EVENTRATING' INTEGER," + // 7: eventrating
                "'EVENTSURVEY' INTEGER," + // 8: eventsurvey
                "'NOTES' INTEGER," + // 9: notes
                "'QUESTION' INTEGER," + // 10: question
                "'PLANNER' INTEGER," + // 11: planner
                "'DETAIL' INTEGER," + // 12: detail
                "'DOCUMENTS' INTEGER," + // 13: documents
                "'NOTE_ID' INTEGER);"); // 14: noteID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'events'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // A compiled statement can be reused, and a null field below is skipped rather than bound;
        // clearing first makes that skipped parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        // The primitive id is bound on every call, with no null branch.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        Boolean isRated = entity.getIsRated();
        if (isRated != null) {
            // TRUE becomes 1 and FALSE 0, while null skips the bind and leaves NULL, so all three
            // states survive a round trip through readEntity.
            stmt.bindLong(4, isRated ? 1l: 0l);
        }
 
        String hasDetail = entity.getHasDetail();
        if (hasDetail != null) {
            stmt.bindString(5, hasDetail);
        }
 
        Boolean isInPlanner = entity.getIsInPlanner();
        if (isInPlanner != null) {
            stmt.bindLong(6, isInPlanner ? 1l: 0l);
        }
 
        Boolean livevoting = entity.getLivevoting();
        if (livevoting != null) {
            stmt.bindLong(7, livevoting ? 1l: 0l);
        }
 
        Boolean eventrating = entity.getEventrating();
        if (eventrating != null) {
            stmt.bindLong(8, eventrating ? 1l: 0l);
        }
 
        Boolean eventsurvey = entity.getEventsurvey();
        if (eventsurvey != null) {
            stmt.bindLong(9, eventsurvey ? 1l: 0l);
        }
 
        Boolean notes = entity.getNotes();
        if (notes != null) {
            stmt.bindLong(10, notes ? 1l: 0l);
        }
 
        Boolean question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(11, question ? 1l: 0l);
        }
 
        Boolean planner = entity.getPlanner();
        if (planner != null) {
            stmt.bindLong(12, planner ? 1l: 0l);
        }
 
        Boolean detail = entity.getDetail();
        if (detail != null) {
            stmt.bindLong(13, detail ? 1l: 0l);
        }
 
        Boolean documents = entity.getDocuments();
        if (documents != null) {
            stmt.bindLong(14, documents ? 1l: 0l);
        }
 
        Long noteID = entity.getNoteID();
        if (noteID != null) {
            // A null noteID stays NULL, which readEntity turns back into a null Long rather than
            // 0.
            stmt.bindLong(15, noteID);
        }
    }

    @Override
    protected void attachEntity(Event entity) {
        super.attachEntity(entity);
        // The base call runs first; then the entity gets this DAO's session so its lazy relation
        // getters and its delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id without a null check, since the column is NOT NULL and the key field is a
        // primitive.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Builds a new Event from the row starting at offset. getShort(...) != 0 maps 1 to true
        // and 0 to false, and isNull keeps a NULL column as null, so IS_RATED NULL gives
        // getIsRated() == null.
        Event entity = new Event( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isRated
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hasDetail
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isInPlanner
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // livevoting
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // eventrating
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // eventsurvey
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // notes
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // question
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // planner
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // detail
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // documents
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // noteID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Overwrites every field of an existing Event in place, with the same conversions as the
        // constructor path. The relation fields of Event are left as they are, but getNote reloads
        // on its next call if NOTE_ID changed, because its cached key no longer matches.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRated(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHasDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsInPlanner(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLivevoting(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setEventrating(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setEventsurvey(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setNotes(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setQuestion(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setPlanner(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDocuments(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setNoteID(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; rowId 7 sets getId() to 7 and
        // returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Event entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares Event writable, which the in-place readEntity and updateKeyAfterInsert above
        // rely on.
        return true;
    }

}
