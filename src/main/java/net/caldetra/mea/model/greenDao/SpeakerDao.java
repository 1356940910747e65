package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table speakers, mapping the Person entity. Speakers are now synced through PersonDao
 * (see OfflineData), so the app itself does not read this table.
*/
public class SpeakerDao extends AbstractDao<Person, String> {

    public static final String TABLENAME = "speakers";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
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
        public final static Property CompanyPosition = new Property(10, String.class, "CompanyPosition", false, "POSITION");
        public final static Property Desc = new Property(11, String.class, "Desc", false, "DESC");
        public final static Property City = new Property(12, String.class, "City", false, "CITY");
        public final static Property PrimaryGroup = new Property(13, String.class, "PrimaryGroup", false, "PRIMARY_GROUP");
        public final static Property Checkin = new Property(14, String.class, "Checkin", false, "CHECKIN");
        public final static Property OwnTag1 = new Property(15, Integer.class, "OwnTag1", false, "OWN_TAG1");
        public final static Property OwnTag2 = new Property(16, Integer.class, "OwnTag2", false, "OWN_TAG2");
        public final static Property OwnTag3 = new Property(17, Integer.class, "OwnTag3", false, "OWN_TAG3");
        public final static Property SearchTag1 = new Property(18, Integer.class, "SearchTag1", false, "SEARCH_TAG1");
        public final static Property SearchTag2 = new Property(19, Integer.class, "SearchTag2", false, "SEARCH_TAG2");
        public final static Property SearchTag3 = new Property(20, Integer.class, "SearchTag3", false, "SEARCH_TAG3");
        public final static Property SetupComplete = new Property(21, String.class, "SetupComplete", false, "SETUP_COMPLETE");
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'speakers'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Person entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ChatAllowed = entity.getChatAllowed();
        if (ChatAllowed != null) {
            stmt.bindString(5, ChatAllowed);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(6, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(7, ThumbnailPath);
        }
 
        String EmailAllowed = entity.getEmailAllowed();
        if (EmailAllowed != null) {
            stmt.bindString(8, EmailAllowed);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(9, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(10, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(11, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(12, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(13, City);
        }
 
        String PrimaryGroup = entity.getPrimaryGroup();
        if (PrimaryGroup != null) {
            stmt.bindString(14, PrimaryGroup);
        }
 
        String Checkin = entity.getCheckin();
        if (Checkin != null) {
            stmt.bindString(15, Checkin);
        }
 
        Integer OwnTag1 = entity.getOwnTag1();
        if (OwnTag1 != null) {
            stmt.bindLong(16, OwnTag1);
        }
 
        Integer OwnTag2 = entity.getOwnTag2();
        if (OwnTag2 != null) {
            stmt.bindLong(17, OwnTag2);
        }
 
        Integer OwnTag3 = entity.getOwnTag3();
        if (OwnTag3 != null) {
            stmt.bindLong(18, OwnTag3);
        }
 
        Integer SearchTag1 = entity.getSearchTag1();
        if (SearchTag1 != null) {
            stmt.bindLong(19, SearchTag1);
        }
 
        Integer SearchTag2 = entity.getSearchTag2();
        if (SearchTag2 != null) {
            stmt.bindLong(20, SearchTag2);
        }
 
        Integer SearchTag3 = entity.getSearchTag3();
        if (SearchTag3 != null) {
            stmt.bindLong(21, SearchTag3);
        }
 
        String SetupComplete = entity.getSetupComplete();
        if (SetupComplete != null) {
            stmt.bindString(22, SetupComplete);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            stmt.bindLong(23, Favorite ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Person readEntity(Cursor cursor, int offset) {
        Person entity = new Person( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ChatAllowed
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // FotoPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ThumbnailPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // EmailAllowed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Company
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CompanyPosition
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Desc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // City
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // PrimaryGroup
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Checkin
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // OwnTag1
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // OwnTag2
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // OwnTag3
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // SearchTag1
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // SearchTag2
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // SearchTag3
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // SetupComplete
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0 // Favorite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatAllowed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFotoPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnailPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmailAllowed(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompany(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyPosition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPrimaryGroup(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCheckin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOwnTag1(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setOwnTag2(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setOwnTag3(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSearchTag1(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSearchTag2(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setSearchTag3(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setSetupComplete(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFavorite(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Person entity, long rowId) {
        return entity.getID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Person entity) {
        if(entity != null) {
            return entity.getID();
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
