/*
 * Maps EventsHaveVotings entities to the EVENTS_HAVE_VOTINGS SQLite table for greenDAO's
 * AbstractDao, which calls these overrides to build statements and entities. Column k has Property
 * ordinal k, bind index k + 1 in bindValues and cursor position offset + k in readEntity. For that
 * reason createTable, Properties, bindValues and both readEntity methods must change together.
 * Entities read through a DAO built with a session have that session attached, which enables their
 * own delete, update, refresh and survey lookup.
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
 * DAO for table EVENTS_HAVE_VOTINGS.
*/
public class EventsHaveVotingsDao extends AbstractDao<EventsHaveVotings, Long> {

    public static final String TABLENAME = "EVENTS_HAVE_VOTINGS";

    /**
     * Properties of entity EventsHaveVotings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id and declared NOT NULL, and the property is a primitive long,
         * so every id comes from the caller.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Send = new Property(1, boolean.class, "send", false, "SEND");
        public final static Property Event_voting_name = new Property(2, String.class, "event_voting_name", false, "EVENT_VOTING_NAME");
        public final static Property Voting_position = new Property(3, int.class, "voting_position", false, "VOTING_POSITION");
        public final static Property Event_id = new Property(4, long.class, "event_id", false, "EVENT_ID");
        public final static Property SurveyId = new Property(5, long.class, "surveyId", false, "SURVEY_ID");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null to each
     * entity, which leaves it detached.
     */
    private DaoSession daoSession;

    public EventsHaveVotingsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveVotingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EVENTS_HAVE_VOTINGS' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'SEND' INTEGER NOT NULL ," + // 1: send
                "'EVENT_VOTING_NAME' TEXT," + // 2: event_voting_name
                "'VOTING_POSITION' INTEGER NOT NULL ," + // 3: voting_position
                "'EVENT_ID' INTEGER NOT NULL ," + // 4: event_id
                "'SURVEY_ID' INTEGER NOT NULL );"); // 5: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENTS_HAVE_VOTINGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsHaveVotings entity) {
        // Clearing first resets every parameter to NULL. A null event_voting_name, which is
        // skipped below, is then stored as NULL rather than as a value left over from an earlier
        // row on this reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // SEND is an INTEGER column; true is stored as 1 and false as 0, and readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(2, entity.getSend() ? 1l: 0l);
 
        String event_voting_name = entity.getEvent_voting_name();
        if (event_voting_name != null) {
            stmt.bindString(3, event_voting_name);
        }
        stmt.bindLong(4, entity.getVoting_position());
        stmt.bindLong(5, entity.getEvent_id());
        stmt.bindLong(6, entity.getSurveyId());
    }

    @Override
    protected void attachEntity(EventsHaveVotings entity) {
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
    public EventsHaveVotings readEntity(Cursor cursor, int offset) {
        // Example: with offset 3, id is read from cursor column 3, send from column 4 and surveyId
        // from column 8.
        EventsHaveVotings entity = new EventsHaveVotings( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // send
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // event_voting_name
            cursor.getInt(offset + 3), // voting_position
            cursor.getLong(offset + 4), // event_id
            cursor.getLong(offset + 5) // surveyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsHaveVotings entity, int offset) {
        // Overwrites every field of an existing instance from the current row, using the same
        // column positions as the constructor-based variant above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSend(cursor.getShort(offset + 1) != 0);
        entity.setEvent_voting_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoting_position(cursor.getInt(offset + 3));
        entity.setEvent_id(cursor.getLong(offset + 4));
        entity.setSurveyId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventsHaveVotings entity, long rowId) {
        // Because id is always bound, the row id SQLite returns matches the id already set;
        // writing it back keeps the entity and the row in step.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventsHaveVotings entity) {
        if(entity != null) {
            // The primitive id is boxed to the DAO's Long key type; a null entity gives a null
            // key.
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
