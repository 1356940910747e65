/*
 * Gives the speakers table its own schema statements and column property list, while binding,
 * reading and key handling come from PersonDao, which it extends. createTable and dropTable are
 * static, so the table they touch depends on the class named in the call, not on a DAO instance.
 * The nested Properties and TABLENAME are static as well and are reached through SpeakerDao by
 * name.
 */
package net.caldetra.mea.model.greenDao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table speakers, mapping the Person entity. Speakers are now synced through PersonDao
 * (see OfflineData), so the app itself does not read this table. The old table has the same
 * columns as PersonDao's but for POSITION, so binding and reading are PersonDao's.
*/
public class SpeakerDao extends PersonDao {

    /**
     * Read by class name; it is a constant and is not something an instance method looks up at run
     * time.
     */
    public static final String TABLENAME = "speakers";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is a text ID, so lookups use String keys.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property Firstname = new Property(2, String.class, "Firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "Lastname", false, "LASTNAME");
        public final static Property ChatAllowed = new Property(4, String.class, "ChatAllowed", false, "CHAT_ALLOWED");
        public final static Property FotoPath = new Property(5, String.class, "FotoPath", false, "FOTO_PATH");
        public final static Property ThumbnailPath = new Property(6, String.class, "ThumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property EmailAllowed = new Property(7, String.class, "EmailAllowed", false, "EMAIL_ALLOWED");
        public final static Property Email = new Property(8, String.class, "Email", false, "EMAIL");
        public final static Property Company = new Property(9, String.class, "Company", false, "COMPANY");
        /**
         * The Java property is CompanyPosition but its column is POSITION, so queries built from
         * this constant use the POSITION column.
         */
        public final static Property CompanyPosition = new Property(10, String.class, "CompanyPosition", false, "POSITION");
        public final static Property Desc = new Property(11, String.class, "Desc", false, "DESC");
        public final static Property City = new Property(12, String.class, "City", false, "CITY");
        public final static Property PrimaryGroup = new Property(13, String.class, "PrimaryGroup", false, "PRIMARY_GROUP");
        public final static Property Checkin = new Property(14, String.class, "Checkin", false, "CHECKIN");
        /**
         * The tags are declared Integer with INTEGER columns, so each tag may be NULL.
         */
        public final static Property OwnTag1 = new Property(15, Integer.class, "OwnTag1", false, "OWN_TAG1");
        public final static Property OwnTag2 = new Property(16, Integer.class, "OwnTag2", false, "OWN_TAG2");
        public final static Property OwnTag3 = new Property(17, Integer.class, "OwnTag3", false, "OWN_TAG3");
        public final static Property SearchTag1 = new Property(18, Integer.class, "SearchTag1", false, "SEARCH_TAG1");
        public final static Property SearchTag2 = new Property(19, Integer.class, "SearchTag2", false, "SEARCH_TAG2");
        public final static Property SearchTag3 = new Property(20, Integer.class, "SearchTag3", false, "SEARCH_TAG3");
        public final static Property SetupComplete = new Property(21, String.class, "SetupComplete", false, "SETUP_COMPLETE");
        /**
         * Boolean stored in an INTEGER column, since SQLite has no boolean type; it may be NULL.
         */
        public final static Property Favorite = new Property(22, Boolean.class, "Favorite", false, "FAVORITE");
    };

    public SpeakerDao(DaoConfig config) {
        super(config);
    }
    
    public SpeakerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the property indices 0 to 22 above, because entities
        // are read by offset, e.g. FAVORITE at index 22.
        db.execSQL("CREATE TABLE " + constraint + "'speakers' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "'TITLE' TEXT," + // 1: Title
                "'FIRSTNAME' TEXT," + // 2: Firstname
                "'LASTNAME' TEXT," + // 3: Lastname
                "'CHAT_ALLOWED' TEXT," + // 4: ChatAllowed
                "'FOTO_PATH' TEXT," + // 5: FotoPath
                "'THUMBNAIL_PATH' TEXT," + // 6: ThumbnailPath
                "'EMAIL_ALLOWED' TEXT," + // 7: EmailAllowed
                "'EMAIL' TEXT," + // 8: Email
                "'COMPANY' TEXT," + // 9: Company
                "'POSITION' TEXT," + // 10: CompanyPosition
                "'DESC' TEXT," + // 11: Desc
                "'CITY' TEXT," + // 12: City
                "'PRIMARY_GROUP' TEXT," + // 13: PrimaryGroup
                "'CHECKIN' TEXT," + // 14: Checkin
                "'OWN_TAG1' INTEGER," + // 15: OwnTag1
                "'OWN_TAG2' INTEGER," + // 16: OwnTag2
                "'OWN_TAG3' INTEGER," + // 17: OwnTag3
                "'SEARCH_TAG1' INTEGER," + // 18: SearchTag1
                "'SEARCH_TAG2' INTEGER," + // 19: SearchTag2
                "'SEARCH_TAG3' INTEGER," + // 20: SearchTag3
                "'SETUP_COMPLETE' TEXT," + // 21: SetupComplete
                "'FAVORITE' INTEGER);"); // 22: Favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the DROP fails on a missing table; with true, it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'speakers'";
        db.execSQL(sql);
    }
}
