/*
 * Maps PointsOfInterest objects to the pointsOfInterest SQLite table for greenDAO's AbstractDao.
 * Properties, createTable, bindValues and both readEntity methods follow one fixed column order,
 * from poiId to poiX, so adding or moving a column means changing all of them together.
 * AbstractDao drives the flow: it calls bindValues to fill statements, readKey and readEntity to
 * turn cursor rows back into objects, and updateKeyAfterInsert to store the generated key.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "pointsOfInterest".
*/
public class PointsOfInterestDao extends AbstractDao<PointsOfInterest, Long> {

    public static final String TABLENAME = "pointsOfInterest";

    /**
     * Properties of entity PointsOfInterest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are zero-based column positions, and the true flag marks the primary
         * key. readEntity reads ordinal n at offset + n, while bindValues binds it at parameter n
         * + 1.
         */
        public final static Property PoiId = new Property(0, Long.class, "poiId", true, "POI_ID");
        public final static Property PoiIndex = new Property(1, String.class, "poiIndex", false, "POI_INDEX");
        public final static Property PoiName = new Property(2, String.class, "poiName", false, "POI_NAME");
        public final static Property PoiLink = new Property(3, String.class, "poiLink", false, "POI_LINK");
        public final static Property PoiY = new Property(4, String.class, "poiY", false, "POI_Y");
        public final static Property PoiX = new Property(5, String.class, "poiX", false, "POI_X");
    };


    public PointsOfInterestDao(DaoConfig config) {
        super(config);
    }
    
    public PointsOfInterestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'pointsOfInterest' (" + //
                "'POI_ID' INTEGER PRIMARY KEY ," + // 0: poiId
                "'POI_INDEX' TEXT," + // 1: poiIndex
                "'POI_NAME' TEXT," + // 2: poiName
                "'POI_LINK' TEXT," + // 3: poiLink
                "'POI_Y' TEXT," + // 4: poiY
                "'POI_X' TEXT);"); // 5: poiX
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table removes every stored point. Without ifExists, a missing table raises
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'pointsOfInterest'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PointsOfInterest entity) {
        // The statement is reused, so clearing comes first. A null field skips its bind, and only
        // clearBindings makes that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            // A null poiId leaves POI_ID unbound, so SQLite assigns the next row id for this
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, poiId);
        }
 
        String poiIndex = entity.getPoiIndex();
        if (poiIndex != null) {
            stmt.bindString(2, poiIndex);
        }
 
        String poiName = entity.getPoiName();
        if (poiName != null) {
            stmt.bindString(3, poiName);
        }
 
        String poiLink = entity.getPoiLink();
        if (poiLink != null) {
            stmt.bindString(4, poiLink);
        }
 
        String poiY = entity.getPoiY();
        if (poiY != null) {
            stmt.bindString(5, poiY);
        }
 
        String poiX = entity.getPoiX();
        if (poiX != null) {
            stmt.bindString(6, poiX);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset allows reading a row whose columns start later in the cursor. For example, with
        // offset 2, poiId is read from column 2 and poiX from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PointsOfInterest readEntity(Cursor cursor, int offset) {
        PointsOfInterest entity = new PointsOfInterest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // poiId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiIndex
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // poiName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // poiLink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // poiY
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // poiX
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointsOfInterest entity, int offset) {
        // Overwrites every field of the existing instance, setting null for NULL columns, so no
        // earlier value survives.
        entity.setPoiId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiIndex(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoiName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoiLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoiY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoiX(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PointsOfInterest entity, long rowId) {
        // Copies the SQLite row id into the entity, so a point inserted with a null poiId carries
        // its new key afterwards.
        entity.setPoiId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PointsOfInterest entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPoiId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares that these entities have setters, which updateKeyAfterInsert and
        // the three-argument readEntity rely on.
        return true;
    }
    
}
