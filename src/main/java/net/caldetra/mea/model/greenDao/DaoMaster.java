/*
 * Ties together every DAO of the schema. The static createAllTables and dropAllTables run each
 * DAO's createTable or dropTable on one database, and the nested open helpers decide when those
 * run. The constructor registers each DAO class so that sessions can be built over the same
 * database. A typical path is an OpenHelper subclass opening the database and its onCreate
 * building all tables, then a DaoMaster wrapping that database and newSession handing out
 * DaoSession objects that share its DAO configuration. SCHEMA_VERSION links the helper's version
 * check and the master.
 */
package net.caldetra.mea.model.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 23): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes an existing database go
     * through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A new DAO needs a line here, in dropAllTables and in the constructor, or its table or
        // its config will be missing.
        EventDao.createTable(db, ifNotExists);
        CustomEventDao.createTable(db, ifNotExists);
        DayDao.createTable(db, ifNotExists);
        BlockCategoryDao.createTable(db, ifNotExists);
        BlocksHaveGroupsDao.createTable(db, ifNotExists);
        BlockDao.createTable(db, ifNotExists);
        BlockHasCategoryDao.createTable(db, ifNotExists);
        WallOfIdeaDao.createTable(db, ifNotExists);
        EventsHaveWallsDao.createTable(db, ifNotExists);
        RoleDao.createTable(db, ifNotExists);
        LeaderDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        SpeakerDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        AnswerDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        SurveyDao.createTable(db, ifNotExists);
        EventsHaveVotingsDao.createTable(db, ifNotExists);
        EventsHaveSpeakersDao.createTable(db, ifNotExists);
        LeadQuestionOptionDao.createTable(db, ifNotExists);
        LeadQuestionDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        GroupIsInGroupDao.createTable(db, ifNotExists);
        NomineeCategoryDao.createTable(db, ifNotExists);
        NomineeDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        SponsorDao.createTable(db, ifNotExists);
        SponsorCategoryDao.createTable(db, ifNotExists);
        ExhibitorDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        QuizAnswerDao.createTable(db, ifNotExists);
        QuizQuestionDao.createTable(db, ifNotExists);
        QuizDao.createTable(db, ifNotExists);
        ParticipantDao.createTable(db, ifNotExists);
        ChatOverviewDao.createTable(db, ifNotExists);
        ChatDetailDao.createTable(db, ifNotExists);
        ReadedMessageDao.createTable(db, ifNotExists);
        ScheduleEntryDao.createTable(db, ifNotExists);
        DefaultScheduleEntryDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        CustomPageDao.createTable(db, ifNotExists);
        ContextHintDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        BeaconRegionDao.createTable(db, ifNotExists);
        PointsOfInterestDao.createTable(db, ifNotExists);
        ImagePOIDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, any table that is not present makes execSQL throw, and the
        // remaining drops do not run.
        EventDao.dropTable(db, ifExists);
        CustomEventDao.dropTable(db, ifExists);
        DayDao.dropTable(db, ifExists);
        BlockCategoryDao.dropTable(db, ifExists);
        BlocksHaveGroupsDao.dropTable(db, ifExists);
        BlockDao.dropTable(db, ifExists);
        BlockHasCategoryDao.dropTable(db, ifExists);
        WallOfIdeaDao.dropTable(db, ifExists);
        EventsHaveWallsDao.dropTable(db, ifExists);
        RoleDao.dropTable(db, ifExists);
        LeaderDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        SpeakerDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        AnswerDao.dropTable(db, ifExists);
        QuestionDao.dropTable(db, ifExists);
        SurveyDao.dropTable(db, ifExists);
        EventsHaveVotingsDao.dropTable(db, ifExists);
        EventsHaveSpeakersDao.dropTable(db, ifExists);
        LeadQuestionOptionDao.dropTable(db, ifExists);
        LeadQuestionDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        GroupIsInGroupDao.dropTable(db, ifExists);
        NomineeCategoryDao.dropTable(db, ifExists);
        NomineeDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        SponsorDao.dropTable(db, ifExists);
        SponsorCategoryDao.dropTable(db, ifExists);
        ExhibitorDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        DocumentDao.dropTable(db, ifExists);
        QuizAnswerDao.dropTable(db, ifExists);
        QuizQuestionDao.dropTable(db, ifExists);
        QuizDao.dropTable(db, ifExists);
        ParticipantDao.dropTable(db, ifExists);
        ChatOverviewDao.dropTable(db, ifExists);
        ChatDetailDao.dropTable(db, ifExists);
        ReadedMessageDao.dropTable(db, ifExists);
        ScheduleEntryDao.dropTable(db, ifExists);
        DefaultScheduleEntryDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        CustomPageDao.dropTable(db, ifExists);
        ContextHintDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        BeaconRegionDao.dropTable(db, ifExists);
        PointsOfInterestDao.dropTable(db, ifExists);
        ImagePOIDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; this base supplies only table creation and
     * the fixed schema version.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs for a new database, so tables are created without IF NOT EXISTS; an
            // existing table of the same name would make it throw.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS is used so that tables absent from an older schema do not stop the drop;
            // rows in these tables are lost, and onCreate rebuilds the tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, and every session made by this
     * master reuses those configs and the same db.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
        registerDaoClass(CustomEventDao.class);
        registerDaoClass(DayDao.class);
        registerDaoClass(BlockCategoryDao.class);
        registerDaoClass(BlocksHaveGroupsDao.class);
        registerDaoClass(BlockDao.class);
        registerDaoClass(BlockHasCategoryDao.class);
        registerDaoClass(WallOfIdeaDao.class);
        registerDaoClass(EventsHaveWallsDao.class);
        registerDaoClass(RoleDao.class);
        registerDaoClass(LeaderDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(SpeakerDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(AnswerDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(SurveyDao.class);
        registerDaoClass(EventsHaveVotingsDao.class);
        registerDaoClass(EventsHaveSpeakersDao.class);
        registerDaoClass(LeadQuestionOptionDao.class);
        registerDaoClass(LeadQuestionDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(GroupIsInGroupDao.class);
        registerDaoClass(NomineeCategoryDao.class);
        registerDaoClass(NomineeDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(SponsorDao.class);
        registerDaoClass(SponsorCategoryDao.class);
        registerDaoClass(ExhibitorDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(QuizAnswerDao.class);
        registerDaoClass(QuizQuestionDao.class);
        registerDaoClass(QuizDao.class);
        registerDaoClass(ParticipantDao.class);
        registerDaoClass(ChatOverviewDao.class);
        registerDaoClass(ChatDetailDao.class);
        registerDaoClass(ReadedMessageDao.class);
        registerDaoClass(ScheduleEntryDao.class);
        registerDaoClass(DefaultScheduleEntryDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(CustomPageDao.class);
        registerDaoClass(ContextHintDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(BeaconRegionDao.class);
        registerDaoClass(PointsOfInterestDao.class);
        registerDaoClass(ImagePOIDao.class);
    }
    
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities by key within the session, so repeated
        // loads of one key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, for example None to skip entity caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
