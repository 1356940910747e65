/*
 * Builds one greenDAO session over an open SQLite database. It takes the shared per-DAO
 * configurations, makes a private copy of each with its own identity scope, creates every DAO on
 * those copies and registers each DAO under its entity class. The constructor order matters:
 * configs are cloned and given scopes before any DAO is made, and DAOs must exist before
 * registerDao can map them. After construction the session hands out the same DAO instances
 * through its getters. clear() empties every identity scope, so later loads read fresh objects
 * from the database.
 */
package net.caldetra.mea.model.greenDao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, holding the table metadata and the identity scope
     * its DAO uses. clear() reaches every cache through these fields, so a config added here also
     * needs a matching line in the constructor and in clear().
     */
    private final DaoConfig eventDaoConfig;
    private final DaoConfig customEventDaoConfig;
    private final DaoConfig dayDaoConfig;
    private final DaoConfig blockCategoryDaoConfig;
    private final DaoConfig blocksHaveGroupsDaoConfig;
    private final DaoConfig blockDaoConfig;
    private final DaoConfig blockHasCategoryDaoConfig;
    private final DaoConfig wallOfIdeaDaoConfig;
    private final DaoConfig eventsHaveWallsDaoConfig;
    private final DaoConfig roleDaoConfig;
    private final DaoConfig leaderDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig speakerDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig answerDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig surveyDaoConfig;
    private final DaoConfig eventsHaveVotingsDaoConfig;
    private final DaoConfig eventsHaveSpeakersDaoConfig;
    private final DaoConfig leadQuestionOptionDaoConfig;
    private final DaoConfig leadQuestionDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig groupIsInGroupDaoConfig;
    private final DaoConfig nomineeCategoryDaoConfig;
    private final DaoConfig nomineeDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig sponsorDaoConfig;
    private final DaoConfig sponsorCategoryDaoConfig;
    private final DaoConfig exhibitorDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig quizAnswerDaoConfig;
    private final DaoConfig quizQuestionDaoConfig;
    private final DaoConfig quizDaoConfig;
    private final DaoConfig participantDaoConfig;
    private final DaoConfig chatOverviewDaoConfig;
    private final DaoConfig chatDetailDaoConfig;
    private final DaoConfig readedMessageDaoConfig;
    private final DaoConfig scheduleEntryDaoConfig;
    private final DaoConfig defaultScheduleEntryDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig customPageDaoConfig;
    private final DaoConfig contextHintDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig beaconRegionDaoConfig;
    private final DaoConfig pointsOfInterestDaoConfig;
    private final DaoConfig imagePOIDaoConfig;

    /**
     * One DAO per table, created once in the constructor and returned unchanged by the getters for
     * the life of the session.
     */
    private final EventDao eventDao;
    private final CustomEventDao customEventDao;
    private final DayDao dayDao;
    private final BlockCategoryDao blockCategoryDao;
    private final BlocksHaveGroupsDao blocksHaveGroupsDao;
    private final BlockDao blockDao;
    private final BlockHasCategoryDao blockHasCategoryDao;
    private final WallOfIdeaDao wallOfIdeaDao;
    private final EventsHaveWallsDao eventsHaveWallsDao;
    private final RoleDao roleDao;
    private final LeaderDao leaderDao;
    private final TagDao tagDao;
    private final SpeakerDao speakerDao;
    private final PersonDao personDao;
    private final AnswerDao answerDao;
    private final QuestionDao questionDao;
    private final SurveyDao surveyDao;
    private final EventsHaveVotingsDao eventsHaveVotingsDao;
    private final EventsHaveSpeakersDao eventsHaveSpeakersDao;
    private final LeadQuestionOptionDao leadQuestionOptionDao;
    private final LeadQuestionDao leadQuestionDao;
    private final UserGroupDao userGroupDao;
    private final GroupIsInGroupDao groupIsInGroupDao;
    private final NomineeCategoryDao nomineeCategoryDao;
    private final NomineeDao nomineeDao;
    private final PhotoDao photoDao;
    private final SponsorDao sponsorDao;
    private final SponsorCategoryDao sponsorCategoryDao;
    private final ExhibitorDao exhibitorDao;
    private final NewsDao newsDao;
    private final DocumentDao documentDao;
    private final QuizAnswerDao quizAnswerDao;
    private final QuizQuestionDao quizQuestionDao;
    private final QuizDao quizDao;
    private final ParticipantDao participantDao;
    private final ChatOverviewDao chatOverviewDao;
    private final ChatDetailDao chatDetailDao;
    private final ReadedMessageDao readedMessageDao;
    private final ScheduleEntryDao scheduleEntryDao;
    private final DefaultScheduleEntryDao defaultScheduleEntryDao;
    private final NoteDao noteDao;
    private final CustomPageDao customPageDao;
    private final ContextHintDao contextHintDao;
    private final ProductDao productDao;
    private final BeaconRegionDao beaconRegionDao;
    private final PointsOfInterestDao pointsOfInterestDao;
    private final ImagePOIDao imagePOIDao;

    /**
     * daoConfigMap must hold an entry for every DAO class read below. If one is missing, get
     * returns null and the clone call throws NullPointerException before any DAO exists. type
     * selects the kind of identity scope for all of this session's DAOs.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db, and the session's own operations run against it.
        super(db);

        // Cloning keeps initIdentityScope off the map's shared config, so two sessions built from
        // one map get separate caches. An Event loaded in one session is therefore never handed
        // out by another.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        // After this call the config carries a scope of the given type, or none when type is
        // IdentityScopeType.None. The DAO built from it caches loaded entities by key in that
        // scope.
        eventDaoConfig.initIdentityScope(type);

        // CustomEventDao's key is the Long _id, so this scope maps row ids to CustomEvent objects.
        // While the scope holds an entry, loading the same _id twice in this session gives back
        // one object.
        customEventDaoConfig = daoConfigMap.get(CustomEventDao.class).clone();
        customEventDaoConfig.initIdentityScope(type);

        dayDaoConfig = daoConfigMap.get(DayDao.class).clone();
        dayDaoConfig.initIdentityScope(type);

        blockCategoryDaoConfig = daoConfigMap.get(BlockCategoryDao.class).clone();
        blockCategoryDaoConfig.initIdentityScope(type);

        // Gets a scope like the rest, even though its DAO reports a null key for every row.
        blocksHaveGroupsDaoConfig = daoConfigMap.get(BlocksHaveGroupsDao.class).clone();
        blocksHaveGroupsDaoConfig.initIdentityScope(type);

        blockDaoConfig = daoConfigMap.get(BlockDao.class).clone();
        blockDaoConfig.initIdentityScope(type);

        blockHasCategoryDaoConfig = daoConfigMap.get(BlockHasCategoryDao.class).clone();
        blockHasCategoryDaoConfig.initIdentityScope(type);

        wallOfIdeaDaoConfig = daoConfigMap.get(WallOfIdeaDao.class).clone();
        wallOfIdeaDaoConfig.initIdentityScope(type);

        eventsHaveWallsDaoConfig = daoConfigMap.get(EventsHaveWallsDao.class).clone();
        eventsHaveWallsDaoConfig.initIdentityScope(type);

        roleDaoConfig = daoConfigMap.get(RoleDao.class).clone();
        roleDaoConfig.initIdentityScope(type);

        leaderDaoConfig = daoConfigMap.get(LeaderDao.class).clone();
        leaderDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        // SpeakerDao and PersonDao each get their own config clone, so they keep separate caches
        // even though both are registered for Person below.
        speakerDaoConfig = daoConfigMap.get(SpeakerDao.class).clone();
        speakerDaoConfig.initIdentityScope(type);

        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        surveyDaoConfig = daoConfigMap.get(SurveyDao.class).clone();
        surveyDaoConfig.initIdentityScope(type);

        eventsHaveVotingsDaoConfig = daoConfigMap.get(EventsHaveVotingsDao.class).clone();
        eventsHaveVotingsDaoConfig.initIdentityScope(type);

        eventsHaveSpeakersDaoConfig = daoConfigMap.get(EventsHaveSpeakersDao.class).clone();
        eventsHaveSpeakersDaoConfig.initIdentityScope(type);

        leadQuestionOptionDaoConfig = daoConfigMap.get(LeadQuestionOptionDao.class).clone();
        leadQuestionOptionDaoConfig.initIdentityScope(type);

        leadQuestionDaoConfig = daoConfigMap.get(LeadQuestionDao.class).clone();
        leadQuestionDaoConfig.initIdentityScope(type);

        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        groupIsInGroupDaoConfig = daoConfigMap.get(GroupIsInGroupDao.class).clone();
        groupIsInGroupDaoConfig.initIdentityScope(type);

        nomineeCategoryDaoConfig = daoConfigMap.get(NomineeCategoryDao.class).clone();
        nomineeCategoryDaoConfig.initIdentityScope(type);

        nomineeDaoConfig = daoConfigMap.get(NomineeDao.class).clone();
        nomineeDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        sponsorDaoConfig = daoConfigMap.get(SponsorDao.class).clone();
        sponsorDaoConfig.initIdentityScope(type);

        sponsorCategoryDaoConfig = daoConfigMap.get(SponsorCategoryDao.class).clone();
        sponsorCategoryDaoConfig.initIdentityScope(type);

        exhibitorDaoConfig = daoConfigMap.get(ExhibitorDao.class).clone();
        exhibitorDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        quizAnswerDaoConfig = daoConfigMap.get(QuizAnswerDao.class).clone();
        quizAnswerDaoConfig.initIdentityScope(type);

        quizQuestionDaoConfig = daoConfigMap.get(QuizQuestionDao.class).clone();
        quizQuestionDaoConfig.initIdentityScope(type);

        quizDaoConfig = daoConfigMap.get(QuizDao.class).clone();
        quizDaoConfig.initIdentityScope(type);

        participantDaoConfig = daoConfigMap.get(ParticipantDao.class).clone();
        participantDaoConfig.initIdentityScope(type);

        // ChatOverviewDao's key is the partner string, so its cache is keyed by text rather than
        // by a long like ChatDetailDao's.
        chatOverviewDaoConfig = daoConfigMap.get(ChatOverviewDao.class).clone();
        chatOverviewDaoConfig.initIdentityScope(type);

        // ChatDetailDao's key is MESSAGE_ID, the row id, so entities it inserts with a null id
        // enter this cache under the id SQLite assigned.
        chatDetailDaoConfig = daoConfigMap.get(ChatDetailDao.class).clone();
        chatDetailDaoConfig.initIdentityScope(type);

        readedMessageDaoConfig = daoConfigMap.get(ReadedMessageDao.class).clone();
        readedMessageDaoConfig.initIdentityScope(type);

        scheduleEntryDaoConfig = daoConfigMap.get(ScheduleEntryDao.class).clone();
        scheduleEntryDaoConfig.initIdentityScope(type);

        defaultScheduleEntryDaoConfig = daoConfigMap.get(DefaultScheduleEntryDao.class).clone();
        defaultScheduleEntryDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        customPageDaoConfig = daoConfigMap.get(CustomPageDao.class).clone();
        customPageDaoConfig.initIdentityScope(type);

        contextHintDaoConfig = daoConfigMap.get(ContextHintDao.class).clone();
        contextHintDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        beaconRegionDaoConfig = daoConfigMap.get(BeaconRegionDao.class).clone();
        beaconRegionDaoConfig.initIdentityScope(type);

        pointsOfInterestDaoConfig = daoConfigMap.get(PointsOfInterestDao.class).clone();
        pointsOfInterestDaoConfig.initIdentityScope(type);

        // This is the last config; DAO creation starts only after every config has its scope.
        imagePOIDaoConfig = daoConfigMap.get(ImagePOIDao.class).clone();
        imagePOIDaoConfig.initIdentityScope(type);

        // Each DAO is built on the cloned config from above, so it uses this session's scope, and
        // it receives this session as its owner.
        eventDao = new EventDao(eventDaoConfig, this);
        // Built on customEventDaoConfig, the clone prepared above; the map's original config is
        // never handed to a DAO.
        customEventDao = new CustomEventDao(customEventDaoConfig, this);
        dayDao = new DayDao(dayDaoConfig, this);
        blockCategoryDao = new BlockCategoryDao(blockCategoryDaoConfig, this);
        blocksHaveGroupsDao = new BlocksHaveGroupsDao(blocksHaveGroupsDaoConfig, this);
        blockDao = new BlockDao(blockDaoConfig, this);
        blockHasCategoryDao = new BlockHasCategoryDao(blockHasCategoryDaoConfig, this);
        wallOfIdeaDao = new WallOfIdeaDao(wallOfIdeaDaoConfig, this);
        eventsHaveWallsDao = new EventsHaveWallsDao(eventsHaveWallsDaoConfig, this);
        roleDao = new RoleDao(roleDaoConfig, this);
        leaderDao = new LeaderDao(leaderDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        speakerDao = new SpeakerDao(speakerDaoConfig, this);
        personDao = new PersonDao(personDaoConfig, this);
        answerDao = new AnswerDao(answerDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        surveyDao = new SurveyDao(surveyDaoConfig, this);
        eventsHaveVotingsDao = new EventsHaveVotingsDao(eventsHaveVotingsDaoConfig, this);
        eventsHaveSpeakersDao = new EventsHaveSpeakersDao(eventsHaveSpeakersDaoConfig, this);
        leadQuestionOptionDao = new LeadQuestionOptionDao(leadQuestionOptionDaoConfig, this);
        leadQuestionDao = new LeadQuestionDao(leadQuestionDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        groupIsInGroupDao = new GroupIsInGroupDao(groupIsInGroupDaoConfig, this);
        nomineeCategoryDao = new NomineeCategoryDao(nomineeCategoryDaoConfig, this);
        nomineeDao = new NomineeDao(nomineeDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        sponsorDao = new SponsorDao(sponsorDaoConfig, this);
        sponsorCategoryDao = new SponsorCategoryDao(sponsorCategoryDaoConfig, this);
        exhibitorDao = new ExhibitorDao(exhibitorDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        quizAnswerDao = new QuizAnswerDao(quizAnswerDaoConfig, this);
        quizQuestionDao = new QuizQuestionDao(quizQuestionDaoConfig, this);
        quizDao = new QuizDao(quizDaoConfig, this);
        participantDao = new ParticipantDao(participantDaoConfig, this);
        chatOverviewDao = new ChatOverviewDao(chatOverviewDaoConfig, this);
        chatDetailDao = new ChatDetailDao(chatDetailDaoConfig, this);
        readedMessageDao = new ReadedMessageDao(readedMessageDaoConfig, this);
        scheduleEntryDao = new ScheduleEntryDao(scheduleEntryDaoConfig, this);
        defaultScheduleEntryDao = new DefaultScheduleEntryDao(defaultScheduleEntryDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        customPageDao = new CustomPageDao(customPageDaoConfig, this);
        contextHintDao = new ContextHintDao(contextHintDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        beaconRegionDao = new BeaconRegionDao(beaconRegionDaoConfig, this);
        pointsOfInterestDao = new PointsOfInterestDao(pointsOfInterestDaoConfig, this);
        imagePOIDao = new ImagePOIDao(imagePOIDaoConfig, this);

        // registerDao links an entity class to its DAO, so the session's generic entity calls can
        // pick the DAO from an object's class. Every DAO built above is registered here.
        registerDao(Event.class, eventDao);
        // Through this mapping, a session-level insert of a CustomEvent goes through
        // CustomEventDao, which writes the new row id back into id.
        registerDao(CustomEvent.class, customEventDao);
        registerDao(Day.class, dayDao);
        registerDao(BlockCategory.class, blockCategoryDao);
        registerDao(BlocksHaveGroups.class, blocksHaveGroupsDao);
        registerDao(Block.class, blockDao);
        registerDao(BlockHasCategory.class, blockHasCategoryDao);
        registerDao(WallOfIdea.class, wallOfIdeaDao);
        registerDao(EventsHaveWalls.class, eventsHaveWallsDao);
        registerDao(Role.class, roleDao);
        registerDao(Leader.class, leaderDao);
        registerDao(Tag.class, tagDao);
        // Person is registered twice; the later PersonDao entry wins for session-level calls.
        registerDao(Person.class, speakerDao);
        registerDao(Person.class, personDao);
        registerDao(Answer.class, answerDao);
        registerDao(Question.class, questionDao);
        registerDao(Survey.class, surveyDao);
        registerDao(EventsHaveVotings.class, eventsHaveVotingsDao);
        registerDao(EventsHaveSpeakers.class, eventsHaveSpeakersDao);
        registerDao(LeadQuestionOption.class, leadQuestionOptionDao);
        registerDao(LeadQuestion.class, leadQuestionDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(GroupIsInGroup.class, groupIsInGroupDao);
        registerDao(NomineeCategory.class, nomineeCategoryDao);
        registerDao(Nominee.class, nomineeDao);
        registerDao(Photo.class, photoDao);
        registerDao(Sponsor.class, sponsorDao);
        registerDao(SponsorCategory.class, sponsorCategoryDao);
        registerDao(Exhibitor.class, exhibitorDao);
        registerDao(News.class, newsDao);
        registerDao(Document.class, documentDao);
        registerDao(QuizAnswer.class, quizAnswerDao);
        registerDao(QuizQuestion.class, quizQuestionDao);
        registerDao(Quiz.class, quizDao);
        registerDao(Participant.class, participantDao);
        // ChatOverview and ChatDetail map to separate DAOs and tables, so a session-level insert
        // of one never touches the other's table.
        registerDao(ChatOverview.class, chatOverviewDao);
        registerDao(ChatDetail.class, chatDetailDao);
        registerDao(ReadedMessage.class, readedMessageDao);
        registerDao(ScheduleEntry.class, scheduleEntryDao);
        registerDao(DefaultScheduleEntry.class, defaultScheduleEntryDao);
        registerDao(Note.class, noteDao);
        registerDao(CustomPage.class, customPageDao);
        registerDao(ContextHint.class, contextHintDao);
        registerDao(Product.class, productDao);
        registerDao(BeaconRegion.class, beaconRegionDao);
        registerDao(PointsOfInterest.class, pointsOfInterestDao);
        // Registration ends here. Adding an entity means adding a config, a DAO and a registration
        // line in this constructor, plus a line in clear().
        registerDao(ImagePOI.class, imagePOIDao);
    }
    
    /**
     * Empties every identity scope, so later loads build new objects from the database instead of
     * returning cached ones. Objects that callers already hold keep their fields but are no longer
     * the cached instance. The database itself is not changed.
     */
    public void clear() {
        eventDaoConfig.getIdentityScope().clear();
        // After this, the next load of a given _id returns a new CustomEvent object, not one a
        // caller may still hold.
        customEventDaoConfig.getIdentityScope().clear();
        dayDaoConfig.getIdentityScope().clear();
        blockCategoryDaoConfig.getIdentityScope().clear();
        // This clears only the scope in the config. The Block_HaveGroups query that
        // BlocksHaveGroupsDao caches lives in the DAO itself and is kept.
        blocksHaveGroupsDaoConfig.getIdentityScope().clear();
        blockDaoConfig.getIdentityScope().clear();
        blockHasCategoryDaoConfig.getIdentityScope().clear();
        wallOfIdeaDaoConfig.getIdentityScope().clear();
        eventsHaveWallsDaoConfig.getIdentityScope().clear();
        roleDaoConfig.getIdentityScope().clear();
        leaderDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        // The speaker and person caches are separate clones, so each needs its own clear.
        speakerDaoConfig.getIdentityScope().clear();
        personDaoConfig.getIdentityScope().clear();
        answerDaoConfig.getIdentityScope().clear();
        questionDaoConfig.getIdentityScope().clear();
        surveyDaoConfig.getIdentityScope().clear();
        eventsHaveVotingsDaoConfig.getIdentityScope().clear();
        eventsHaveSpeakersDaoConfig.getIdentityScope().clear();
        leadQuestionOptionDaoConfig.getIdentityScope().clear();
        leadQuestionDaoConfig.getIdentityScope().clear();
        userGroupDaoConfig.getIdentityScope().clear();
        groupIsInGroupDaoConfig.getIdentityScope().clear();
        nomineeCategoryDaoConfig.getIdentityScope().clear();
        nomineeDaoConfig.getIdentityScope().clear();
        photoDaoConfig.getIdentityScope().clear();
        sponsorDaoConfig.getIdentityScope().clear();
        sponsorCategoryDaoConfig.getIdentityScope().clear();
        exhibitorDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
        documentDaoConfig.getIdentityScope().clear();
        quizAnswerDaoConfig.getIdentityScope().clear();
        quizQuestionDaoConfig.getIdentityScope().clear();
        quizDaoConfig.getIdentityScope().clear();
        participantDaoConfig.getIdentityScope().clear();
        // After this, a ChatOverview loaded by partner is read again from CHAT_OVERVIEW rather
        // than returned from the cache.
        chatOverviewDaoConfig.getIdentityScope().clear();
        chatDetailDaoConfig.getIdentityScope().clear();
        readedMessageDaoConfig.getIdentityScope().clear();
        scheduleEntryDaoConfig.getIdentityScope().clear();
        defaultScheduleEntryDaoConfig.getIdentityScope().clear();
        noteDaoConfig.getIdentityScope().clear();
        customPageDaoConfig.getIdentityScope().clear();
        contextHintDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        beaconRegionDaoConfig.getIdentityScope().clear();
        pointsOfInterestDaoConfig.getIdentityScope().clear();
        // Last scope cleared; every config field declared above is covered.
        imagePOIDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance made in the constructor, never a new one; a DAO taken from
     * another session keeps its own cache.
     */
    public EventDao getEventDao() {
        return eventDao;
    }

    /**
     * Hands out the DAO that stores CustomEvent rows in CUSTOM_EVENT under their _id key.
     */
    public CustomEventDao getCustomEventDao() {
        return customEventDao;
    }

    public DayDao getDayDao() {
        return dayDao;
    }

    public BlockCategoryDao getBlockCategoryDao() {
        return blockCategoryDao;
    }

    /**
     * Its DAO has no key, so its rows are fetched by query, such as _queryBlock_HaveGroups, rather
     * than by key.
     */
    public BlocksHaveGroupsDao getBlocksHaveGroupsDao() {
        return blocksHaveGroupsDao;
    }

    public BlockDao getBlockDao() {
        return blockDao;
    }

    public BlockHasCategoryDao getBlockHasCategoryDao() {
        return blockHasCategoryDao;
    }

    public WallOfIdeaDao getWallOfIdeaDao() {
        return wallOfIdeaDao;
    }

    public EventsHaveWallsDao getEventsHaveWallsDao() {
        return eventsHaveWallsDao;
    }

    public RoleDao getRoleDao() {
        return roleDao;
    }

    public LeaderDao getLeaderDao() {
        return leaderDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    /**
     * This getter is the only route to speakerDao, since session-level calls for Person resolve to
     * personDao.
     */
    public SpeakerDao getSpeakerDao() {
        return speakerDao;
    }

    public PersonDao getPersonDao() {
        return personDao;
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public SurveyDao getSurveyDao() {
        return surveyDao;
    }

    public EventsHaveVotingsDao getEventsHaveVotingsDao() {
        return eventsHaveVotingsDao;
    }

    public EventsHaveSpeakersDao getEventsHaveSpeakersDao() {
        return eventsHaveSpeakersDao;
    }

    public LeadQuestionOptionDao getLeadQuestionOptionDao() {
        return leadQuestionOptionDao;
    }

    public LeadQuestionDao getLeadQuestionDao() {
        return leadQuestionDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public GroupIsInGroupDao getGroupIsInGroupDao() {
        return groupIsInGroupDao;
    }

    public NomineeCategoryDao getNomineeCategoryDao() {
        return nomineeCategoryDao;
    }

    public NomineeDao getNomineeDao() {
        return nomineeDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public SponsorDao getSponsorDao() {
        return sponsorDao;
    }

    public SponsorCategoryDao getSponsorCategoryDao() {
        return sponsorCategoryDao;
    }

    public ExhibitorDao getExhibitorDao() {
        return exhibitorDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public QuizAnswerDao getQuizAnswerDao() {
        return quizAnswerDao;
    }

    public QuizQuestionDao getQuizQuestionDao() {
        return quizQuestionDao;
    }

    public QuizDao getQuizDao() {
        return quizDao;
    }

    public ParticipantDao getParticipantDao() {
        return participantDao;
    }

    /**
     * Its DAO keys rows by the partner string, so a load by key takes the partner value.
     */
    public ChatOverviewDao getChatOverviewDao() {
        return chatOverviewDao;
    }

    /**
     * Its DAO keys rows by MESSAGE_ID, the SQLite row id.
     */
    public ChatDetailDao getChatDetailDao() {
        return chatDetailDao;
    }

    public ReadedMessageDao getReadedMessageDao() {
        return readedMessageDao;
    }

    public ScheduleEntryDao getScheduleEntryDao() {
        return scheduleEntryDao;
    }

    public DefaultScheduleEntryDao getDefaultScheduleEntryDao() {
        return defaultScheduleEntryDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public CustomPageDao getCustomPageDao() {
        return customPageDao;
    }

    public ContextHintDao getContextHintDao() {
        return contextHintDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public BeaconRegionDao getBeaconRegionDao() {
        return beaconRegionDao;
    }

    public PointsOfInterestDao getPointsOfInterestDao() {
        return pointsOfInterestDao;
    }

    /**
     * Like the other getters, it returns a DAO tied to this session's database and identity scope.
     */
    public ImagePOIDao getImagePOIDao() {
        return imagePOIDao;
    }
}
