/*
 * Maps BeaconRegion objects to the BEACON_REGION SQLite table through greenDAO's AbstractDao
 * hooks: createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement, and the readEntity pair rebuilds entities from cursor rows. The Properties ordinals,
 * the CREATE TABLE column order and the cursor offsets must all agree, and statement indexes run
 * one higher. attachEntity hands loaded or inserted entities the session their relation lookups
 * and active methods need.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BEACON_REGION.
*/
public class BeaconRegionDao extends AbstractDao<BeaconRegion, Long> {

    public static final String TABLENAME = "BEACON_REGION";

    /**
     * Properties of entity BeaconRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag set marks _id as the primary key; each other ordinal equals
         * that column's cursor offset from the row start.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Major = new Property(3, Integer.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(4, Integer.class, "minor", false, "MINOR");
        public final static Property Trackable = new Property(5, Boolean.class, "trackable", false, "TRACKABLE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor attachEntity
     * passes null and entities stay detached.
     */
    private DaoSession daoSession;

    public BeaconRegionDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BEACON_REGION' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'UUID' TEXT," + // 2: uuid
                "'MAJOR' INTEGER," + // 3: major
                "'MINOR' INTEGER," + // 4: minor
                "'TRACKABLE' INTEGER);"); // 5: trackable
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BEACON_REGION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BeaconRegion entity) {
        // SQLite statements keep bindings between executions, so clearing first makes a null
        // field, which is skipped below rather than bound, land as NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, so ordinal n binds at n + 1; the primitive id is always bound.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Integer major = entity.getMajor();
        if (major != null) {
            stmt.bindLong(4, major);
        }
 
        Integer minor = entity.getMinor();
        if (minor != null) {
            stmt.bindLong(5, minor);
        }
 
        Boolean trackable = entity.getTrackable();
        if (trackable != null) {
            // Booleans are stored as integers, true as 1 and false as 0.
            stmt.bindLong(6, trackable ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(BeaconRegion entity) {
        super.attachEntity(entity);
        // Gives the entity the session used by getContextHintList and by its delete, update and
        // refresh methods.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeaconRegion readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, since getInt or getShort cannot return
        // null; a TRACKABLE of NULL gives null, 1 gives true and 0 gives false.
        BeaconRegion entity = new BeaconRegion( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // major
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // minor
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // trackable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeaconRegion entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMajor(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMinor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTrackable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BeaconRegion entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so the row id
        // returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BeaconRegion entity) {
        if(entity != null) {
            // The id is a primitive long, so any non-null entity yields a key, 0 for one whose id
            // was never set.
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
