/*
 * Maps Nominee objects to the nominees table and serves the to-many relation of NomineeCategory.
 * NomineeCategory.getNomineeList calls _queryNomineeCategory_NomineeList with its own id, and that
 * method returns the nominees whose CATEGORY_ID equals it. The query is built once, kept in a
 * field and reused with a new parameter on each call. The column order _id, NAME, DESCRIPTION,
 * URL, CATEGORY_ID is shared by the Properties indices, bind positions 1 to 5 and cursor offsets 0
 * to 4.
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
 * DAO for table nominees.
*/
public class NomineeDao extends AbstractDao<Nominee, Long> {

    public static final String TABLENAME = "nominees";

    /**
     * Properties of entity Nominee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * The relation query below uses this property as its filter column.
         */
        public final static Property CategoryID = new Property(4, long.class, "categoryID", false, "CATEGORY_ID");
    };

    /**
     * Built lazily on the first relation lookup and shared by all callers; each call takes a copy
     * for its own thread through forCurrentThread.
     */
    private Query<Nominee> nomineeCategory_NomineeListQuery;

    public NomineeDao(DaoConfig config) {
        super(config);
    }
    
    public NomineeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID is NOT NULL but has no foreign key, so it may name a category row that does
        // not exist.
        db.execSQL("CREATE TABLE " + constraint + "'nominees' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'URL' TEXT," + // 3: url
                "'CATEGORY_ID' INTEGER NOT NULL );"); // 4: categoryID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'nominees'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Nominee entity) {
        // Clearing first makes each skipped null string field NULL instead of a value left from
        // the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // categoryID is primitive and always bound, as 0 if never set, which satisfies NOT NULL.
        stmt.bindLong(5, entity.getCategoryID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Nominee readEntity(Cursor cursor, int offset) {
        // categoryID is read without an isNull check because the column is NOT NULL.
        Nominee entity = new Nominee( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getLong(offset + 4) // categoryID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Nominee entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryID(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Nominee entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Nominee entity) {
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
    
    /** Internal query to resolve the "nomineeList" to-many relationship of NomineeCategory. */
    public List<Nominee> _queryNomineeCategory_NomineeList(long categoryID) {
        // Locking on the DAO keeps two threads from both building the query on first use.
        synchronized (this) {
            if (nomineeCategory_NomineeListQuery == null) {
                QueryBuilder<Nominee> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the WHERE clause; the real category
                // id is supplied for each call below.
                queryBuilder.where(Properties.CategoryID.eq(null));
                nomineeCategory_NomineeListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter does not affect a call running on another thread.
        Query<Nominee> query = nomineeCategory_NomineeListQuery.forCurrentThread();
        // Example: a category with id 7 sets parameter 0 to 7, so the list holds the nominees
        // whose CATEGORY_ID is 7, or is empty if there are none.
        query.setParameter(0, categoryID);
        // Reads a fresh list from the database on each call; the caching is done by
        // NomineeCategory, which keeps the result until resetNomineeList.
        return query.list();
    }

}
