/*
 * Maps Sponsor objects to rows of the sponsors table and runs the query that resolves a category's
 * sponsor list. bindValues writes the six fields at bind indices 1 to 6, and readEntity reads them
 * back at offsets 0 to 5, in the same order as Properties and the CREATE TABLE text.
 * SponsorCategory.getSponsorList calls _querySponsorCategory_SponsorList with its own id. For that
 * lookup this DAO keeps one prepared query, built once and shared across threads.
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
 * DAO for table sponsors.
*/
public class SponsorDao extends AbstractDao<Sponsor, Long> {

    public static final String TABLENAME = "sponsors";

    /**
     * Properties of entity Sponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property Sort = new Property(3, long.class, "sort", false, "SORT");
        public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
        /**
         * Boxed Long so a sponsor can have no category; it is stored in a nullable INTEGER column
         * and read back as null rather than 0.
         */
        public final static Property SponsorCategoryID = new Property(5, Long.class, "sponsorCategoryID", false, "SPONSOR_CATEGORY_ID");
    };

    private DaoSession daoSession;

    /**
     * Built lazily on the first relation lookup and reused after that; creation is guarded by this
     * DAO's monitor.
     */
    private Query<Sponsor> sponsorCategory_SponsorListQuery;

    public SponsorDao(DaoConfig config) {
        super(config);
    }
    
    public SponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SORT is NOT NULL because sort is a primitive long bound on every write; TITLE, LINK, PIC
        // and SPONSOR_CATEGORY_ID are nullable and stay unbound when their field is null.
        db.execSQL("CREATE TABLE " + constraint + "'sponsors' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'LINK' TEXT," + // 2: link
                "'SORT' INTEGER NOT NULL ," + // 3: sort
                "'PIC' TEXT," + // 4: pic
                "'SPONSOR_CATEGORY_ID' INTEGER);"); // 5: sponsorCategoryID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'sponsors'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sponsor entity) {
        // Without this, a field skipped because it is null could keep a value bound during an
        // earlier use of the statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(3, link);
        }
        stmt.bindLong(4, entity.getSort());
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(5, pic);
        }
 
        Long sponsorCategoryID = entity.getSponsorCategoryID();
        if (sponsorCategoryID != null) {
            stmt.bindLong(6, sponsorCategoryID);
        }
    }

    @Override
    protected void attachEntity(Sponsor entity) {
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
    public Sponsor readEntity(Cursor cursor, int offset) {
        // The isNull checks matter most for the category id: cursor.getLong alone cannot tell a
        // NULL column from 0, so a sponsor with no category would seem to belong to category 0.
        Sponsor entity = new Sponsor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // link
            cursor.getLong(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // sponsorCategoryID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sponsor entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLink(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getLong(offset + 3));
        entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSponsorCategoryID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Sponsor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sponsor entity) {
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
    
    /** Internal query to resolve the "sponsorList" to-many relationship of SponsorCategory. */
    public List<Sponsor> _querySponsorCategory_SponsorList(Long sponsorCategoryID) {
        // The lock ensures that one thread builds and stores the shared query when two lookups
        // race on first use.
        synchronized (this) {
            if (sponsorCategory_SponsorListQuery == null) {
                QueryBuilder<Sponsor> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which setParameter fills in on
                // every call.
                queryBuilder.where(Properties.SponsorCategoryID.eq(null));
                sponsorCategory_SponsorListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not change the value another thread is using.
        Query<Sponsor> query = sponsorCategory_SponsorListQuery.forCurrentThread();
        query.setParameter(0, sponsorCategoryID);
        // Returns the sponsors whose SPONSOR_CATEGORY_ID equals the given id, in no order set by
        // this query; a category with no sponsors gives an empty list.
        return query.list();
    }

}
