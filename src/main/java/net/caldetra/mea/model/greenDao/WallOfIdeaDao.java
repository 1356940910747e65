/*
 * Maps WallOfIdea objects to and from the WALL_OF_IDEA SQLite table for greenDAO. The static
 * methods create and drop the table, bindValues turns an entity into insert or update parameters,
 * and the readEntity and readKey methods rebuild entities from a cursor row. Both directions
 * follow the column order declared in Properties. Bind indexes are 1-based, while cursor columns
 * are counted from the given offset, so Name is bind index 2 and cursor column offset + 1.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table WALL_OF_IDEA.
*/
public class WallOfIdeaDao extends AbstractDao<WallOfIdea, Long> {

    public static final String TABLENAME = "WALL_OF_IDEA";

    /**
     * Properties of entity WallOfIdea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id column is named _id and is the primary key; the other three are plain columns.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AnonymousAllowed = new Property(2, boolean.class, "anonymousAllowed", false, "ANONYMOUS_ALLOWED");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    };

    public WallOfIdeaDao(DaoConfig config) {
        super(config);
    }
    
    public WallOfIdeaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WALL_OF_IDEA' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ANONYMOUS_ALLOWED' INTEGER NOT NULL ," + // 2: anonymousAllowed
                "'INFO' TEXT);"); // 3: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WALL_OF_IDEA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WallOfIdea entity) {
        // Parameters from a previous entity are cleared first, so a null name or info stays
        // unbound and is stored as NULL.
        stmt.clearBindings();
        // The id is always bound, since the primitive long cannot be null.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0 in a NOT NULL integer
        // column.
        stmt.bindLong(3, entity.getAnonymousAllowed() ? 1l: 0l);
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, read at the offset where this entity's columns start
        // in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WallOfIdea readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start later in a wider cursor row, for example in
        // a joined query.
        WallOfIdea entity = new WallOfIdea( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getShort(offset + 2) != 0, // anonymousAllowed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // info
        );
        // Any nonzero stored value reads back as anonymousAllowed true.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WallOfIdea entity, int offset) {
        // Refills an existing entity in place instead of creating a new one, with the same column
        // order and null handling.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnonymousAllowed(cursor.getShort(offset + 2) != 0);
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WallOfIdea entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite row id of the new row is its _id, so
        // it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WallOfIdea entity) {
        // A null entity has no key, so null is returned rather than a value read from it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities of this table may be changed after loading and saved again with update.
        return true;
    }
    
}
