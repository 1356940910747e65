/*
 * Copies one JSON snapshot of event content into local greenDAO tables and the global preferences.
 * insertOfflineData reads every section first, then calls one private method per section in a
 * fixed order. Most tables are synced by diffing. Each incoming record is built and loaded by key,
 * then queued for insert, or for update when a compared field differs. Stored keys are checked
 * against incoming keys through Utils to pick deletions, which run before the inserts and updates.
 * Keyed tables use the inherited insertJSONArray with a builder and a field check. Link tables
 * without natural keys match rows by value, and two block link tables are rebuilt from scratch.
 */
package net.caldetra.mea.database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Answer;
import net.caldetra.mea.model.greenDao.AnswerDao;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHasCategory;
import net.caldetra.mea.model.greenDao.BlocksHaveGroups;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.EventsHaveWallsDao;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.greenDao.ImagePOI;
import net.caldetra.mea.model.greenDao.ImagePOIDao;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionOption;
import net.caldetra.mea.model.greenDao.LeadQuestionOptionDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.model.greenDao.NomineeCategory;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.model.greenDao.PointsOfInterestDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizAnswer;
import net.caldetra.mea.model.greenDao.QuizAnswerDao;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizQuestion;
import net.caldetra.mea.model.greenDao.QuizQuestionDao;
import net.caldetra.mea.model.greenDao.Role;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through the mDaoSession and mGlobalPreferences fields it inherits from DatabaseController
 * and calls insertJSONArray with ObjectInsert, Comparable and Updater callbacks; this Comparable
 * declares equals with two entity arguments, so it is not java.lang.Comparable.
 */
public class OfflineData extends DatabaseController {

    private static final String TAG = "Database";


    /**
     * Entry point: parses the snapshot text and hands each section to its insert method. Nothing
     * is returned and failures are only printed, so callers get no signal of success; the elapsed
     * time is logged in either case.
     */
    public void insertOfflineData(String json){
        long startTime = System.currentTimeMillis();
        JSONArray days, blockCategories, blocks, events, speakers, eventsHaveSpeakers, eventWalls, nomineeCategories, nominees, exhibitors, sponsors, sponsorCategories, news, photos, pages, tags,
                leadQuestions, leadQuestionOptions, groups, groupParents, contextHints, beaconRegions, products, menu, quiz, documents, wallOfIdeas, votings, eventVotings, votingQuestions, votingOptions;
        JSONObject content, pointsOfInterest;


        try {
            // A malformed string makes this constructor throw JSONException, which jumps straight
            // to the catch below before any table or preference is touched.
            JSONObject data = new JSONObject(json);
            // Every section is fetched before the first write, so a missing or wrongly typed key
            // anywhere in the snapshot throws here and leaves the database and preferences as they
            // were.
            days = data.getJSONArray("days");
            blockCategories = data.getJSONArray("block_categories");
            blocks = data.getJSONArray("blocks");
            events = data.getJSONArray("events");
            speakers = data.getJSONArray("speakers");
            eventsHaveSpeakers = data.getJSONArray("events_have_speakers");
            eventWalls = data.getJSONArray("events_have_walls");
            nomineeCategories = data.getJSONArray("nominee_categories");
            nominees = data.getJSONArray("nominees");
            exhibitors = data.getJSONArray("exhibitors");
            sponsors = data.getJSONArray("sponsors");
            sponsorCategories = data.getJSONArray("sponsor_categories");
            news = data.getJSONArray("news");
            photos = data.getJSONArray("photos");
            pages = data.getJSONArray("pages");
            tags = data.getJSONArray("tags");
            // content and pois are objects, not arrays; getJSONObject throws if either is absent
            // or arrives as an array.
            content = data.getJSONObject("content");
            leadQuestions = data.getJSONArray("lead_questions");
            leadQuestionOptions = data.getJSONArray("lead_question_options");
            groups = data.getJSONArray("groups");
            groupParents = data.getJSONArray("group_is_in_group");
            contextHints = data.getJSONArray("beacon_context_hints");
            beaconRegions = data.getJSONArray("beacon_regions");
            products = data.getJSONArray("products");
            // The pois object feeds two methods: insertPOI reads its data array and insertPOIImage
            // reads its image string.
            pointsOfInterest = data.getJSONObject("pois");
            menu = data.getJSONArray("menu");
            quiz = data.getJSONArray("quiz");
            documents = data.getJSONArray("documents");
            wallOfIdeas = data.getJSONArray("walls_of_ideas");
            votings = data.getJSONArray("votings");
            eventVotings = data.getJSONArray("event_votings");
            votingQuestions = data.getJSONArray("voting_questions");
            votingOptions = data.getJSONArray("voting_options");

            // None of the insert methods declares JSONException, so the catch below can only
            // receive exceptions from the reads above. From here on each section deals with its
            // own JSON errors, and a JSONException in one section does not stop the later calls.
            insertMenu(menu);
            insertDays(days);
            insertBlockCategories(blockCategories);
            // The same blocks array is read three times: once for the Block rows and twice more
            // for the category and group link tables embedded in each block object.
            insertBlocks(blocks);
            insertBlockHasCategory(blocks);
            insertBlocksHaveGroups(blocks);
            insertEvents(events);
            insertNews(news);
            insertSpeakers(speakers);
            // Speakers are synced on the line before; the speaker links read speaker_id as a
            // string, the same type as the Person key used there.
            insertEventsHaveSpeakers(eventsHaveSpeakers);
            insertEventsHaveWalls(eventWalls);
            insertNomineeCategories(nomineeCategories);
            insertNominees(nominees);
            insertExhibitors(exhibitors);
            insertSponsors(sponsors);
            insertSponsorCategories(sponsorCategories);
            insertPhotos(photos);
            insertContent(content);
            insertCustomPages(pages);
            insertTags(tags);
            insertLeadQuestions(leadQuestions);
            insertLeadQuestionOptions(leadQuestionOptions);

            // Groups are written before their parent links, which store group and parent ids as
            // strings taken from the group_is_in_group section.
            insertGroups(groups);
            insertGroupParents(groupParents);
            insertContextHints(contextHints);
            insertBeaconRegions(beaconRegions);
            insertProducts(products);
            insertPOI(pointsOfInterest);
            insertPOIImage(pointsOfInterest);
            // The four voting sections go to one method because it writes four related tables
            // (surveys, event links, questions and options) in one pass.
            insertSurveyData(votings, votingQuestions, votingOptions, eventVotings);
            // Quiz questions carry their answers nested inside them, so only the quiz array is
            // passed.
            insertQuizData(quiz);
            insertDocuments(documents);
            insertWallOfIdeas(wallOfIdeas);



        } catch (JSONException e) {
            // Reached only when the snapshot is malformed or a section key is missing or of the
            // wrong type; the stack trace is printed and no insert method has run yet.
            e.printStackTrace();
        }
        // Timing sits outside the try, so the elapsed time is logged even when parsing failed.
        long endTime = System.currentTimeMillis();
        Log.b(TAG, "InsertOfflineData ElapsedTime = " + (endTime - startTime));
    }

    /**
     * Stores the raw menu array text in global preferences rather than in a table, then asks
     * MainMenuFragment to refresh its menu.
     */
    private void insertMenu(JSONArray menu) {
        long startTime = System.currentTimeMillis();

        try {
            // toString serialises the whole array, so the stored preference is replaced by this
            // snapshot's menu with no diffing.
            mGlobalPreferences.setMenu(menu.toString());
            // Static call on the fragment class, made after setMenu so the refresh happens once
            // the new value is saved.
            MainMenuFragment.updateMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        Log.b(TAG, "InsertMenu ElapsedTime = " + (endTime - startTime));
    }

    /**
     * Days are keyed by day_id and checked on their date text alone.
     */
    private void insertDays(JSONArray days){
        insertJSONArray(days, mDaoSession.getDayDao(), new ObjectInsert<Day>() {
            @Override
            public Day insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                // Every ObjectInsert in this file appends the record's key to newPkList before
                // constructing the entity; a missing id makes getLong throw JSONException for that
                // record.
                newPkList.add(dataObject.getLong("day_id"));
                return new Day(dataObject.getLong("day_id"),
                               dataObject.getString("day_date"));
            }
        }, new Comparable<Day>() {
            @Override
            public boolean equals(Day newDay, Day oldDay) {
                // Returns true when the date text is identical; no other field besides the key
                // exists to compare.
                return newDay.getDay_date().equals(oldDay.getDay_date());
            }
        });
    }

    /**
     * Block categories keyed by category_id; position and color are kept as the strings sent.
     */
    private void insertBlockCategories(JSONArray blockCategories){
        insertJSONArray(blockCategories, mDaoSession.getBlockCategoryDao(), new ObjectInsert<BlockCategory>() {
            @Override
            public BlockCategory insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("category_id"));
                return new BlockCategory(dataObject.getLong("category_id"),
                                         dataObject.getString("category_name"),
                                         dataObject.getString("category_position"),
                                         dataObject.getString("category_color"));
            }
        }, new Comparable<BlockCategory>() {
            @Override
            public boolean equals(BlockCategory newCategory, BlockCategory oldCategory) {
                // All three string fields must match for the category to count as unchanged; a
                // difference in any one returns false.
                return newCategory.getName().equals(oldCategory.getName()) &&
                        newCategory.getPosition().equals(oldCategory.getPosition()) &&
                        newCategory.getColor().equals(oldCategory.getColor());
            }
        });
    }

    /**
     * Block rows point to a day and an event through day_id and event_id, both read as longs;
     * start, end and room stay strings.
     */
    private void insertBlocks(JSONArray blocks){
        insertJSONArray(blocks, mDaoSession.getBlockDao(), new ObjectInsert<Block>() {
            @Override
            public Block insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("block_id"));
                return new Block(dataObject.getLong("block_id"),
                        dataObject.getString("block_start"),
                        dataObject.getString("block_end"),
                        dataObject.getString("block_room"),
                        dataObject.getLong("day_id"),
                        dataObject.getLong("event_id"));
            }
        }, new Comparable<Block>() {
            @Override
            public boolean equals(Block newBlock, Block oldBlock) {
                // Five fields decide whether a block is unchanged. Its categories and groups are
                // not part of this check because they live in separate link tables that are
                // rebuilt below.
                return newBlock.getStart().equals(oldBlock.getStart()) &&
                        newBlock.getEnd().equals(oldBlock.getEnd()) &&
                        newBlock.getRoom().equals(oldBlock.getRoom()) &&
                        newBlock.getDayID() == oldBlock.getDayID() &&
                        newBlock.getEventID() == oldBlock.getEventID();
            }
        });
    }

    /**
     * Rebuilds the block-to-category link table on every sync. All rows are deleted, then one row
     * is inserted per block id and category id pair from each block's block_categories array.
     * Example: block 5 with [1,2] and block 6 with [2] give rows (5,1), (5,2) and (6,2).
     */
    private void insertBlockHasCategory(JSONArray blocks) {

        // Clearing first means categories dropped from a block disappear without any diffing; if
        // the loop below collects nothing, the table stays empty.
        mDaoSession.getBlockHasCategoryDao().deleteAll();

        int i;
        JSONObject dataObject;
        List<BlockHasCategory> blockHasCategoryList = new ArrayList<BlockHasCategory>();

        for (i=0; i < blocks.length(); i++) {
            try {
                // A block that fails to parse is skipped; blocks before and after it still
                // contribute their pairs.
                dataObject = blocks.getJSONObject(i);

                Long blockID = dataObject.getLong("block_id");
                // getJSONArray throws JSONException if "block_categories" is null or not an
                // array, so the handler below skips that block.
                JSONArray blockCategories = dataObject.getJSONArray("block_categories");

                for (int j = 0; j < blockCategories.length(); j++) {
                    // A non-numeric entry throws part-way through a block. Pairs already added for
                    // that block stay in the list, and its remaining entries are lost.
                    Long categoryID = blockCategories.getLong(j);
                    blockHasCategoryList.add(new BlockHasCategory(blockID, categoryID));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // insertOrReplace replaces a row whose key already exists instead of failing on it.
        mDaoSession.getBlockHasCategoryDao().insertOrReplaceInTx(blockHasCategoryList);
    }

    /**
     * Same full rebuild as insertBlockHasCategory, but for the groups array of each block, written
     * with a plain insertInTx.
     */
    private void insertBlocksHaveGroups(JSONArray blocks) {

        mDaoSession.getBlocksHaveGroupsDao().deleteAll();

        int i;
        JSONObject dataObject;
        List<BlocksHaveGroups> blockHasGroupsList = new ArrayList<BlocksHaveGroups>();

        for (i=0; i < blocks.length(); i++) {
            try {
                dataObject = blocks.getJSONObject(i);

                Long blockID = dataObject.getLong("block_id");
                // A block without a groups array throws here and contributes no group rows; the
                // other blocks are unaffected.
                JSONArray blockGroups = dataObject.getJSONArray("groups");

                for (int j = 0; j < blockGroups.length(); j++) {
                    Long groupID = blockGroups.getLong(j);
                    // Each pair becomes its own entity object, so a block listing the same group
                    // twice produces two objects.
                    BlocksHaveGroups bhg = new BlocksHaveGroups();
                    bhg.setBlock_id(blockID);
                    bhg.setGroup_id(groupID);
                    blockHasGroupsList.add(bhg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Plain insert here, unlike the replace used for categories; the table was emptied at the
        // start of this method.
        mDaoSession.getBlocksHaveGroupsDao().insertInTx(blockHasGroupsList);
    }

    /**
     * Events keyed by event_id. Per-event feature switches come from the nested event_options
     * object, and the Updater keeps user state when an event's content changes.
     */
    private void insertEvents(JSONArray events){
        insertJSONArray(events, mDaoSession.getEventDao(), new ObjectInsert<Event>() {
            @Override
            public Event insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("event_id"));
                // event_options must be present as an object, or getJSONObject throws for this
                // record.
                JSONObject options = dataObject.getJSONObject("event_options");
                // The opt calls default missing switches to 0, or to "0" for the detail string, so
                // an option absent from the snapshot reads like a switched-off one. The literal
                // false, false and -1l fill the constructor's remaining slots.
                return new Event(dataObject.getLong("event_id"),
                        dataObject.getString("event_name"),
                        dataObject.getString("event_desc"),
                        false,
                        options.optString("detail","0"),
                        false,
                        Utils.intToBool(options.optInt("livevoting", 0)),
                        Utils.intToBool(options.optInt("eventrating", 0)),
                        Utils.intToBool(options.optInt("eventsurvey", 0)),
                        Utils.intToBool(options.optInt("notes", 0)),
                        Utils.intToBool(options.optInt("question", 0)),
                        Utils.intToBool(options.optInt("planner", 0)),
                        Utils.intToBool(options.optInt("detail", 0)),
                        Utils.intToBool(options.optInt("documents", 0)),
                        -1l);
            }
        }, new Updater<Event>() {
            @Override
            public void update(Event newEvent, Event oldEvent, List<Event> updateList) {
                boolean similar = newEvent.getName().equals(oldEvent.getName()) &&
                        newEvent.getDesc().equals(oldEvent.getDesc()) &&
                        newEvent.getHasDetail().equals(oldEvent.getHasDetail()) &&
                        newEvent.getLivevoting().equals(oldEvent.getLivevoting()) &&
                        newEvent.getEventrating().equals(oldEvent.getEventrating()) &&
                        newEvent.getEventsurvey().equals(oldEvent.getEventsurvey()) &&
                        newEvent.getNotes().equals(oldEvent.getNotes()) &&
                        newEvent.getQuestion().equals(oldEvent.getQuestion()) &&
                        newEvent.getPlanner().equals(oldEvent.getPlanner()) &&
                        newEvent.getDetail().equals(oldEvent.getDetail()) &&
                        newEvent.getDocuments().equals(oldEvent.getDocuments());
                if (!similar) {
                    // Before queuing the update, the rating flag, planner flag and note id are
                    // copied from the stored event. Without this, an edited event would be written
                    // with the snapshot's defaults and lose those user values.
                    newEvent.setIsRated(oldEvent.getIsRated());
                    newEvent.setIsInPlanner(oldEvent.getIsInPlanner());
                    newEvent.setNoteID(oldEvent.getNoteID());
                    updateList.add(newEvent);
                }
            }
        });
    }

    /**
     * Diffs speakers into the shared Person table, where speakers are the rows whose primary group
     * is "android::speaker". Other persons in that table are left out of the old-key list.
     */
    private void insertSpeakers(JSONArray speakersJSON){
        long startTime = System.currentTimeMillis();
        PersonDao personDao = mDaoSession.getPersonDao();
        // count() covers every Person, not just speakers, so the Entities and Deleted figures in
        // the final log refer to the whole table.
        long oldSize = personDao.count();
        long newSize;

        try {
            //Load old speaker
            List<Person> oldSpeakers = new ArrayList<>();
            // Loads the whole Person table and keeps only speaker rows; their ids become the
            // stored keys used in the deletion comparison.
            for (Person currentPerson : personDao.loadAll()) {
                if (currentPerson.getPrimaryGroup().equals("android::speaker")) {
                    oldSpeakers.add(currentPerson);
                }
            }
            //Initialize PK List
            List<String> oldPkList = new ArrayList<>();
            List<String> newPkList = new ArrayList<>();

            //Add old PK
            for(Person currentOldSpeaker: oldSpeakers){
                oldPkList.add(currentOldSpeaker.getID());
            }

            //Initialize New Entities
            List<Person> insertList = new ArrayList<>();
            List<Person> updateList = new ArrayList<>();

            //For every new Entity check if insert/update/nullbar
            for(int IndexForNewSpeakers = 0; IndexForNewSpeakers < speakersJSON.length(); IndexForNewSpeakers++){

                // A bad record here or a missing speaker_* field throws and ends the method before
                // the delete, insert and update calls, so the Person table keeps its previous
                // content.
                JSONObject dataObject = speakersJSON.getJSONObject(IndexForNewSpeakers);

                //Add new PK to new PK list
                newPkList.add(dataObject.getString("speaker_id"));

                //Create New Speaker
                Person newSpeaker = new Person(dataObject.getString("speaker_id"),
                        dataObject.getString("speaker_title"),
                        dataObject.getString("speaker_firstname"),
                        dataObject.getString("speaker_familyname"),
                        dataObject.getString("speaker_chat"),
                        dataObject.getString("speaker_pic"),
                        dataObject.getString("speaker_thumbnail"),
                        dataObject.getString("speaker_email_flag"),
                        dataObject.getString("speaker_email"),
                        dataObject.getString("speaker_company"),
                        dataObject.getString("speaker_position"),
                        dataObject.getString("speaker_desc"),
                        dataObject.getString("speaker_city"),
                        "android::speaker",
                        "",
                        -1,
                        -1,
                        -1,
                        -1,
                        -1,
                        -1,
                        dataObject.getString("speaker_setup_complete"),
                        false);

                //Load Old Speaker
                Person oldSpeaker = personDao.load(newSpeaker.getID());

                //Decide to insert/update or nullbar
                if(oldSpeaker==null){
                  insertList.add(newSpeaker);
                } else if(!(newSpeaker.getTitle().equals(oldSpeaker.getTitle())
                            && newSpeaker.getFirstname().equals(oldSpeaker.getFirstname())
                            && newSpeaker.getLastname().equals(oldSpeaker.getLastname())
                            && newSpeaker.getChatAllowed().equals(oldSpeaker.getChatAllowed())
                            && newSpeaker.getFotoPath().equals(oldSpeaker.getFotoPath())
                            && newSpeaker.getThumbnailPath().equals(oldSpeaker.getThumbnailPath())
                            && newSpeaker.getEmailAllowed().equals(oldSpeaker.getEmailAllowed())
                            && newSpeaker.getEmail().equals(oldSpeaker.getEmail())
                            && newSpeaker.getCompany().equals(oldSpeaker.getCompany())
                            && newSpeaker.getCompanyPosition().equals(oldSpeaker.getCompanyPosition())
                            && newSpeaker.getDesc().equals(oldSpeaker.getDesc())
                            && newSpeaker.getCity().equals(oldSpeaker.getCity())
                            && newSpeaker.getPrimaryGroup().equals(oldSpeaker.getPrimaryGroup())
                            && newSpeaker.getCheckin().equals(oldSpeaker.getCheckin())
                            && newSpeaker.getOwnTag1().equals(oldSpeaker.getOwnTag1())
                            && newSpeaker.getOwnTag2().equals(oldSpeaker.getOwnTag2())
                            && newSpeaker.getOwnTag3().equals(oldSpeaker.getOwnTag3())
                            && newSpeaker.getSearchTag1().equals(oldSpeaker.getSearchTag1())
                            && newSpeaker.getSearchTag2().equals(oldSpeaker.getSearchTag2())
                            && newSpeaker.getSearchTag3().equals(oldSpeaker.getSearchTag3())
                            && newSpeaker.getSetupComplete().equals(oldSpeaker.getSetupComplete()))){
                    // A difference in any one of the twenty-one compared fields makes the whole
                    // speaker an update, and the full snapshot object replaces the stored one.
                    updateList.add(newSpeaker);
                    // The favourite flag is copied from the stored row to the updated copy. This
                    // still takes effect because the object is written by updateInTx after the loop.
                    newSpeaker.setFavorite(oldSpeaker.getFavorite());
                }
            }
            //Remove Entities given by PK
            personDao.deleteByKeyInTx(Utils.getDifferencesListString(oldPkList, newPkList, "Speakers"));
            //Insert new Entities
            personDao.insertInTx(insertList);
            //Update Updatable Entities
            personDao.updateInTx(updateList);

            // Deleted is the net shrinkage of the table, not a count of removed rows. With 10
            // stored, 3 removed and 5 inserted, count goes to 12 and 0 is logged.
            long deletedSize = 0;
            newSize = personDao.count();
            if (oldSize > newSize) {
                deletedSize = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertSpeaker ElapsedTime = " + (endTime - startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deletedSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags keyed by tag_id, unchanged when the name matches.
     */
    private void insertTags(JSONArray tags){
        insertJSONArray(tags, mDaoSession.getTagDao(), new ObjectInsert<Tag>() {
            @Override
            public Tag insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("tag_id"));
                return new Tag(dataObject.getLong("tag_id"),
                        dataObject.getString("tag_name"));
            }
        }, new Comparable<Tag>() {
            @Override
            public boolean equals(Tag newTag, Tag oldTag) {
                return newTag.getName().equals(oldTag.getName());
            }
        });
    }

    /**
     * Lead questions keyed by lead_question_id; sort is read with getInt, so a non-integer sort
     * throws JSONException for that record.
     */
    private void insertLeadQuestions(JSONArray leadQuestions){
        insertJSONArray(leadQuestions, mDaoSession.getLeadQuestionDao(), new ObjectInsert<LeadQuestion>() {
            @Override
            public LeadQuestion insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("lead_question_id"));
                return new LeadQuestion(dataObject.getLong("lead_question_id"),
                        dataObject.getString("lead_question_name"),
                        dataObject.getString("lead_question_type"),
                        dataObject.getInt("lead_question_sort"));
            }
        }, new Comparable<LeadQuestion>() {
            @Override
            public boolean equals(LeadQuestion newLeadQuestion, LeadQuestion oldLeadQuestion) {
                return newLeadQuestion.getName().equals(oldLeadQuestion.getName()) &&
                        newLeadQuestion.getType().equals(oldLeadQuestion.getType()) &&
                        newLeadQuestion.getSort().equals(oldLeadQuestion.getSort());
            }
        });
    }

    /**
     * Diffs lead question options by lead_question_option_id, written out by hand instead of
     * through insertJSONArray. The parent question id is part of the comparison, so moving an
     * option to another question counts as a change.
     */
    private void insertLeadQuestionOptions(JSONArray leadQuestionOptions){
        long startTime = System.currentTimeMillis();
        LeadQuestionOptionDao leadQuestionOptionsDao = mDaoSession.getLeadQuestionOptionDao();
        long oldSize = leadQuestionOptionsDao.count();
        long newSize;

        try {
            //Load old
            List<LeadQuestionOption> oldLeadQuestionOptionList = leadQuestionOptionsDao.loadAll();
            //Initialize PK List
            List<Long> oldPkList = new ArrayList<>();
            List<Long> newPkList = new ArrayList<>();

            //Add old PK
            for(LeadQuestionOption currentOldLQO: oldLeadQuestionOptionList){
                // Collects the ids of every stored option for the deletion comparison after the
                // loop.
                oldPkList.add(currentOldLQO.getId());
            }

            //Initialize New Entities
            List<LeadQuestionOption> insertList = new ArrayList<>();
            List<LeadQuestionOption> updateList = new ArrayList<>();

            //For every new Entity check if insert/update/nullbar
            for(int IndexForNewLqo = 0; IndexForNewLqo < leadQuestionOptions.length(); IndexForNewLqo++){

                // A JSON error on any record throws out of the loop before the three DAO calls, so
                // the table keeps its previous content.
                JSONObject dataObject = leadQuestionOptions.getJSONObject(IndexForNewLqo);

                //Add new PK to new PK list
                newPkList.add(dataObject.getLong("lead_question_option_id"));

                //Create new lqo
                LeadQuestionOption newLeadQuestionOption = new LeadQuestionOption(dataObject.getLong("lead_question_option_id"),
                        dataObject.getString("lead_question_option_name"),
                        dataObject.getLong("lead_question_id"));

                //Load old lqo
                LeadQuestionOption oldLeadQuestionOption = leadQuestionOptionsDao.load(newLeadQuestionOption.getId());

                // A null load means the id is new. Otherwise the option is queued for update only
                // when its name or parent question differs.
                if(oldLeadQuestionOption==null){
                  insertList.add(newLeadQuestionOption);
                } else if(!(newLeadQuestionOption.getName().equals(oldLeadQuestionOption.getName())
                            && newLeadQuestionOption.getQuestionId() == (oldLeadQuestionOption.getQuestionId()))){
                    updateList.add(newLeadQuestionOption);
                }
            }
            //Remove Entities given by PK
            leadQuestionOptionsDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldPkList, newPkList, "LeadQuestionOptions"));
            //Insert new Entities
            leadQuestionOptionsDao.insertInTx(insertList);
            //Update Updatable Entities
            leadQuestionOptionsDao.updateInTx(updateList);

            // Net shrinkage, as in insertSpeakers: deletions offset by a larger number of inserts
            // log as 0.
            long deletedSize = 0;
            newSize = leadQuestionOptionsDao.count();
            if (oldSize > newSize) {
                deletedSize = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertLeadQuestionOptions ElapsedTime = " + (endTime - startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deletedSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * User groups keyed by group_id, checked on short and full name.
     */
    private void insertGroups(JSONArray groups){
        insertJSONArray(groups, mDaoSession.getUserGroupDao(), new ObjectInsert<UserGroup>() {
            @Override
            public UserGroup insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("group_id"));
                return new UserGroup(dataObject.getLong("group_id"),
                                dataObject.getString("group_short_name"),
                                dataObject.getString("group_name"));
            }
        }, new Comparable<UserGroup>() {
            @Override
            public boolean equals(UserGroup newUserGroup, UserGroup oldUserGroup) {
                return newUserGroup.getShortName().equals(oldUserGroup.getShortName()) &&
                        newUserGroup.getName().equals(oldUserGroup.getName());
            }
        });
    }

    /**
     * Syncs the group hierarchy, which has no key in the JSON. A stored row is kept when its group
     * and parent pair appears in the snapshot, and unmatched pairs are inserted as new rows.
     * Example: stored 1=(A,B) and 2=(C,D), incoming (A,B) and (E,F): row 1 is retained, (E,F) is
     * inserted and row 2 is not retained.
     */
    private void insertGroupParents(JSONArray groupParents){
        long startTime = System.currentTimeMillis();
        GroupIsInGroupDao groupParentsDao = mDaoSession.getGroupIsInGroupDao();

        try {
            //Load old data
            List<GroupIsInGroup>  oldGroupIsInGroupList = groupParentsDao.loadAll();
            //Initialize New Entities
            List<GroupIsInGroup> newGroupIsInGroupList = new ArrayList<>();
            //Initialize old entity PK list
            List<Long> oldPkList = new ArrayList<>();
            //Add old PK
            for(GroupIsInGroup currentGIIG: oldGroupIsInGroupList){
                // These are the database ids of existing link rows, not values from the JSON.
                oldPkList.add(currentGIIG.getId());
            }

            // Holds the ids of stored rows that matched an incoming pair; it is compared with
            // oldPkList to choose the rows to delete.
            List<Long> retainList = new ArrayList<>();
            //For every new Entity check if (el)insert/update/nullbar
            for(int IndexForNewGroupParents = 0; IndexForNewGroupParents < groupParents.length(); IndexForNewGroupParents++){

                JSONObject dataObject = groupParents.getJSONObject(IndexForNewGroupParents);

                //New GIG Object
                GroupIsInGroup newGigObject = new GroupIsInGroup();
                // Both ids are stored as strings, so the match below is textual: "7" and "07"
                // count as different.
                newGigObject.setGroupID(dataObject.getString("group_id"));
                newGigObject.setParentID(dataObject.getString("group_parent_id"));

                boolean alreadyExisting = false;
                //Compare new and old GIG
                for(int OldGigIndex = 0; OldGigIndex < oldGroupIsInGroupList.size(); OldGigIndex++) {
                    // Scans every stored row for each incoming pair, so the work grows with stored
                    // rows times incoming pairs.
                    GroupIsInGroup oldGigObject = oldGroupIsInGroupList.get(OldGigIndex);

                    boolean similar = oldGigObject.getGroupID().equals(newGigObject.getGroupID())
                            && (oldGigObject.getParentID().equals(newGigObject.getParentID()));

                    if(similar) {
                        // The scan does not skip rows already retained. Two identical incoming
                        // pairs both match the same stored row and keep it once; if the pair is
                        // not stored yet, both copies are inserted as separate rows.
                        retainList.add(oldGigObject.getId());
                        alreadyExisting = true;
                        break;
                    }
                }

                // Unmatched pairs are inserted whole. There is no update path, because a changed
                // pair is simply a different pair.
                if(!alreadyExisting){
                    newGroupIsInGroupList.add(newGigObject);
                }

            }
            //Remove not needed Entities
            groupParentsDao.deleteByKeyInTx(Utils.getDifferencesListLong(retainList, oldPkList, "GroupParents"));
            //Insert new Entities
            groupParentsDao.insertInTx(newGroupIsInGroupList);

            long endTime = System.currentTimeMillis();
            // Only the final row count is logged; inserted and deleted counts are not tracked for
            // this link table.
            Log.d(TAG, "InsertGroupParents ElapsedTime = " + (endTime-startTime) + " | Entities: " + groupParentsDao.count());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom pages are keyed by page_key, a string, not by page_id; page_id is only one of the
     * compared fields.
     */
    private void insertCustomPages(JSONArray customPages) {
        long startTime = System.currentTimeMillis();
        CustomPageDao customPageDao = mDaoSession.getCustomPageDao();
        long oldSize = customPageDao.count();
        long newSize;

        try {
            //Load old CustomPages
            List<CustomPage> oldCustomPagesList = customPageDao.loadAll();
            //Initialize old and new entity PK List
            List<String> oldPkList = new ArrayList<>();
            List<String> newPkList = new ArrayList<>();

            //Add old PK
            for(CustomPage currentCustomPage: oldCustomPagesList){
                // Stored page keys feed the deletion comparison; a page whose key changes counts
                // as a new page, not an update of the old one.
                oldPkList.add(currentCustomPage.getPage_key());
            }

            //Initialize New Entities
            List<CustomPage> insertList = new ArrayList<>();
            List<CustomPage> updateList = new ArrayList<>();

            //For every new Entity check if insert/update/nullbar
            for(int IndexForNewPages = 0; IndexForNewPages < customPages.length(); IndexForNewPages++) {

                // page_id arrives as text and is converted with Long.valueOf; non-numeric text
                // throws NumberFormatException, which the JSONException handler below does not
                // catch.
                JSONObject dataObject = customPages.getJSONObject(IndexForNewPages);

                //Add new PK to new PK list
                newPkList.add(dataObject.getString("page_key"));

                //New CustomPage
                CustomPage newCustomPage = new CustomPage(Long.valueOf(dataObject.getString("page_id")),
                        dataObject.getString("page_key"),
                        dataObject.getString("page_name"),
                        dataObject.getString("elements"));

                //Load Old CustomPage
                CustomPage oldCustomPage = customPageDao.load(newCustomPage.getPage_key());

                //Decide (el)insert/update/nullbar
                if(oldCustomPage==null){
                    // An unknown key means insert; a known key is updated when page_id, name or
                    // elements differ.
                    insertList.add(newCustomPage);
                } else if(!(newCustomPage.getPage_id() == oldCustomPage.getPage_id()
                            && newCustomPage.getPage_name().equals(oldCustomPage.getPage_name())
                            && newCustomPage.getData().equals(oldCustomPage.getData()))){
                    // The elements data is stored as one string and compared as text, so
                    // reordering keys inside it counts as a change.
                    updateList.add(newCustomPage);
                }
            }

            //Remove normal Entities
            customPageDao.deleteByKeyInTx(Utils.getDifferencesListString(oldPkList, newPkList, "CustomPages"));
            //Insert new Entities
            customPageDao.insertInTx(insertList);
            //Update Updatable Entities
            customPageDao.updateInTx(updateList);

            long deletedSize = 0;
            newSize = customPageDao.count();
            if (oldSize > newSize) {
                deletedSize = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertCustomPages ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deletedSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies four text fields from the content object into global preferences in this order. If
     * one is missing, the earlier ones are already saved and the later ones are skipped.
     */
    private void insertContent(JSONObject content) {

        try {
            mGlobalPreferences.setImprint(content.getString("imprint"));

            mGlobalPreferences.setPolicy(content.getString("policy"));

            mGlobalPreferences.setSetupInfotext(content.getString("infotext"));

            mGlobalPreferences.setApproval(content.getString("approval"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Roles keyed by role_id and checked by name, with the same insertJSONArray pattern as the
     * other simple tables.
     */
    private void insertRoles(JSONArray roles) {
        insertJSONArray(roles, mDaoSession.getRoleDao(), new ObjectInsert<Role>() {
            @Override
            public Role insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("role_id"));
                return new Role(dataObject.getLong("role_id"),
                                dataObject.getString("role_name"));
            }
        }, new Comparable<Role>() {
            @Override
            public boolean equals(Role newRole, Role oldRole) {
                return newRole.getName().equals(oldRole.getName());
            }
        });
    }

    /**
     * Syncs event-speaker links by value, like insertGroupParents. A stored link is retained when
     * event, speaker and role all match an incoming link; incoming links without a match are
     * inserted.
     */
    private void insertEventsHaveSpeakers(JSONArray data) {
        long startTime = System.currentTimeMillis();
        EventsHaveSpeakersDao ehsDao = mDaoSession.getEventsHaveSpeakersDao();

        try {
            //Load old data
            List<EventsHaveSpeakers> oldEventsHaveSpeakersList = ehsDao.loadAll();
            //Initialize New Entities
            List<EventsHaveSpeakers> newEventsHaveSpeakersList = new ArrayList<>();
            //Initialize old entity PK list
            List<Long> oldPkList = new ArrayList<>();
            //Add old PK
            for(EventsHaveSpeakers currentOldEHS: oldEventsHaveSpeakersList){
                oldPkList.add(currentOldEHS.getId());
            }

            List<Long> retainList = new ArrayList<>();
            //For every new Entity check if (el)insert/update/nullbar
            for(int IndexForNewEhs = 0; IndexForNewEhs < data.length(); IndexForNewEhs++) {

                JSONObject dataObject = data.getJSONObject(IndexForNewEhs);

                //New EventsHaveSpeakers Object
                EventsHaveSpeakers newEhsObject = new EventsHaveSpeakers();
                // event_id is read as a number and speaker_id as a string, the same type as the
                // Person id.
                newEhsObject.setEvent_id(dataObject.getLong("event_id"));
                newEhsObject.setSpeaker_id(dataObject.getString("speaker_id"));
                // role_id is optional. isNull is true both when the key is absent and when it
                // holds JSON null, and in either case the role stays unset.
                if(!dataObject.isNull("role_id")){
                    newEhsObject.setRole_id(dataObject.getLong("role_id"));
                }

                boolean alreadyExisting = false;
                //Compare new and old EHS
                for (int OldEhsIndex = 0; OldEhsIndex < oldEventsHaveSpeakersList.size(); OldEhsIndex++) {
                    EventsHaveSpeakers oldEhsObject = oldEventsHaveSpeakersList.get(OldEhsIndex);

                    boolean similar;
                    // Event and speaker must match first; the role checks below can only narrow
                    // this result.
                    similar = oldEhsObject.getEvent_id() == newEhsObject.getEvent_id()
                        && oldEhsObject.getSpeaker_id().equals(newEhsObject.getSpeaker_id());

                    // Role rule: if both roles are set, the ids must be equal; if exactly one is
                    // set (the XOR below), there is no match; if both are unset, the event and
                    // speaker result stands. Example: stored (10, "s1", null) matches incoming
                    // (10, "s1", null) but not (10, "s1", 3).
                    if(oldEhsObject.getRole_id() != null && newEhsObject.getRole_id() != null) {
                        similar = similar && oldEhsObject.getRole_id().equals(newEhsObject.getRole_id());
                    } else if (oldEhsObject.getRole_id() == null ^ newEhsObject.getRole_id() == null) {
                        similar = false;
                    }

                    if(similar){
                        // Stops at the first matching stored row, so a second stored copy of the
                        // same link is not added to retainList.
                        retainList.add(oldEhsObject.getId());
                        alreadyExisting = true;
                        break;
                    }
                }

                // A link whose role changed finds no match, so it is inserted as a new row and the
                // old row is not retained.
                if(!alreadyExisting){
                    newEventsHaveSpeakersList.add(newEhsObject);
                }
            }
            //Remove not needed Entities
            ehsDao.deleteByKeyInTx(Utils.getDifferencesListLong(retainList, oldPkList, "EventsHaveSpeakers"));
            //Insert new Entities
            ehsDao.insertInTx(newEventsHaveSpeakersList);

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertEventsHaveSpeakers ElapsedTime = " + (endTime-startTime) + " | Entities: " + ehsDao.count());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs event-wall links by value; a stored link is retained only when event, wall, position
     * and display name all match.
     */
    private void insertEventsHaveWalls(JSONArray data) {
        long startTime = System.currentTimeMillis();
        EventsHaveWallsDao ehwDao = mDaoSession.getEventsHaveWallsDao();

        try {
            //Load old data
            List<EventsHaveWalls> oldEventsHaveWallsList = ehwDao.loadAll();
            //Initialize New Entities
            List<EventsHaveWalls> newEventsHaveWallsList = new ArrayList<>();
            //Initialize old entity PK list
            List<Long> oldPkList = new ArrayList<>();
            //Add old PK
            for(EventsHaveWalls currentOldEHW: oldEventsHaveWallsList){
                oldPkList.add(currentOldEHW.getId());
            }

            List<Long> retainList = new ArrayList<>();

            //For every new Entity check if (el)insert/update/nullbar
            for(int IndexForNewEhw = 0; IndexForNewEhw < data.length(); IndexForNewEhw++) {

                JSONObject dataObject = data.getJSONObject(IndexForNewEhw);

                //New EventsHaveWalls Object
                EventsHaveWalls newEhwObject = new EventsHaveWalls();
                // The ids and position arrive as text and are parsed with Long.parseLong and
                // Integer.parseInt; non-numeric text throws NumberFormatException, which the
                // JSONException handler does not catch.
                newEhwObject.setEvent_id(Long.parseLong(dataObject.getString("event_id")));
                newEhwObject.setWall_id(Long.parseLong(dataObject.getString("wall_id")));
                newEhwObject.setPosition(Integer.parseInt(dataObject.getString("wall_position")));
                newEhwObject.setName(dataObject.getString("event_wall_name"));

                boolean alreadyExisting = false;
                //Compare new and old EHW
                for (int OldEhwIndex = 0; OldEhwIndex < oldEventsHaveWallsList.size(); OldEhwIndex++) {
                    EventsHaveWalls oldEhwObject = oldEventsHaveWallsList.get(OldEhwIndex);

                    // Position and name are part of the match, so renaming or reordering a wall on
                    // an event inserts a new row and leaves the old one unretained, instead of
                    // updating it.
                    boolean similar = oldEhwObject.getEvent_id() == newEhwObject.getEvent_id()
                            && oldEhwObject.getWall_id() == newEhwObject.getWall_id()
                            && oldEhwObject.getPosition().equals(newEhwObject.getPosition())
                            && oldEhwObject.getName().equals(newEhwObject.getName());

                    if(similar) {
                        retainList.add(oldEhwObject.getId());
                        alreadyExisting = true;
                        break;
                    }
                }

                if(!alreadyExisting){
                    newEventsHaveWallsList.add(newEhwObject);
                }
            }
            //Remove not needed Entities
            ehwDao.deleteByKeyInTx(Utils.getDifferencesListLong(retainList, oldPkList, "EventsHaveWalls"));
            //Insert new Entities
            ehwDao.insertInTx(newEventsHaveWallsList);

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertEventsHaveWalls ElapsedTime = " + (endTime-startTime) + " | Entities: " + ehwDao.count());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nominee categories keyed by category_id, checked on name.
     */
    private void insertNomineeCategories(JSONArray nomineeCategories) {
        insertJSONArray(nomineeCategories, mDaoSession.getNomineeCategoryDao(), new ObjectInsert<NomineeCategory>() {
            @Override
            public NomineeCategory insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("category_id"));
                return new NomineeCategory(dataObject.getLong("category_id"),
                                dataObject.getString("category_name"));
            }
        }, new Comparable<NomineeCategory>() {
            @Override
            public boolean equals(NomineeCategory newCategorie, NomineeCategory oldCategorie) {
                return newCategorie.getName().equals(oldCategorie.getName());
            }
        });
    }

    /**
     * Nominees keyed by nominee_id and linked to a nominee category through category_id;
     * nominee_pic is compared through getUrl.
     */
    private void insertNominees(JSONArray nominees) {
        insertJSONArray(nominees, mDaoSession.getNomineeDao(), new ObjectInsert<Nominee>() {
            @Override
            public Nominee insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("nominee_id"));
                return new Nominee(dataObject.getLong("nominee_id"),
                        dataObject.getString("nominee_name"),
                        dataObject.getString("nominee_desc"),
                        dataObject.getString("nominee_pic"),
                        dataObject.getLong("category_id"));
            }
        }, new Comparable<Nominee>() {
            @Override
            public boolean equals(Nominee newNominee, Nominee oldNominee) {
                return newNominee.getName().equals(oldNominee.getName()) &&
                        newNominee.getDescription().equals(oldNominee.getDescription()) &&
                        newNominee.getUrl().equals(oldNominee.getUrl()) &&
                        newNominee.getCategoryID() == (oldNominee.getCategoryID());
            }
        });
    }

    /**
     * Exhibitors keyed by exhibitor_id; the Updater keeps the user's favourite flag when an
     * exhibitor's content changes.
     */
    private void insertExhibitors(JSONArray exhibitors) {
        insertJSONArray(exhibitors, mDaoSession.getExhibitorDao(), new ObjectInsert<Exhibitor>() {
            @Override
            public Exhibitor insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("exhibitor_id"));
                return new Exhibitor(dataObject.getLong("exhibitor_id"),
                        dataObject.getString("exhibitor_title"),
                        dataObject.getString("exhibitor_description"),
                        dataObject.getString("exhibitor_link"),
                        dataObject.getString("exhibitor_pic"),
                        false);
            }
        }, new Updater<Exhibitor>() {
            @Override
            public void update(Exhibitor newExhibitor, Exhibitor oldExhibitor, List<Exhibitor> updateList) {
                boolean similar = newExhibitor.getName().equals(oldExhibitor.getName()) &&
                        newExhibitor.getDescription().equals(oldExhibitor.getDescription()) &&
                        newExhibitor.getWeblink().equals(oldExhibitor.getWeblink()) &&
                        newExhibitor.getPicturelink().equals(oldExhibitor.getPicturelink());
                // Only name, description, link and picture are compared. When all match, nothing
                // is queued and the stored row keeps its favourite flag as is.
                if (!similar) {
                    newExhibitor.setFavorite(oldExhibitor.getFavorite());
                    updateList.add(newExhibitor);
                }
            }
        });
    }

    /**
     * Sponsors keyed by sponsor_id; a sponsor with no category is stored with category id -1.
     */
    private void insertSponsors(JSONArray sponsors) {
        insertJSONArray(sponsors, mDaoSession.getSponsorDao(), new ObjectInsert<Sponsor>() {
            @Override
            public Sponsor insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("sponsor_id"));
                long sponsorCategoryID;
                // getString turns a JSON null into the text "null", which is mapped to -1. Any
                // other text is parsed with Long.parseLong, which throws NumberFormatException if
                // it is not numeric.
                if (!dataObject.getString("category_id").equals("null")) {
                    sponsorCategoryID=Long.parseLong(dataObject.getString("category_id"));
                }
                else {
                    sponsorCategoryID= -1;
                }
                return new Sponsor(dataObject.getLong("sponsor_id"),
                        dataObject.getString("sponsor_title"),
                        dataObject.getString("sponsor_link"),
                        dataObject.getLong("sponsor_sort"),
                        dataObject.getString("sponsor_pic"),
                        sponsorCategoryID);
            }
        }, new Comparable<Sponsor>() {
            @Override
            public boolean equals(Sponsor newSponsor, Sponsor oldSponsor) {
                // Five fields decide whether a sponsor is unchanged, including its category id, so
                // moving a sponsor between categories is an update.
                return newSponsor.getTitle().equals(oldSponsor.getTitle()) &&
                        newSponsor.getLink().equals(oldSponsor.getLink()) &&
                        newSponsor.getSort() == (oldSponsor.getSort()) &&
                        newSponsor.getPic().equals(oldSponsor.getPic()) &&
                        newSponsor.getSponsorCategoryID().equals(oldSponsor.getSponsorCategoryID());
            }
        });
    }

    /**
     * Sponsor categories keyed by category_id; category_position is read as a long.
     */
    private void insertSponsorCategories(JSONArray sponsorCategories) {
        insertJSONArray(sponsorCategories, mDaoSession.getSponsorCategoryDao(), new ObjectInsert<SponsorCategory>() {
            @Override
            public SponsorCategory insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("category_id"));
                return new SponsorCategory(dataObject.getLong("category_id"),
                                dataObject.getString("category_name"),
                                dataObject.getLong("category_position"));
            }
        }, new Comparable<SponsorCategory>() {
            @Override
            public boolean equals(SponsorCategory newSponsorCategory, SponsorCategory oldSponsorCategory) {
                return newSponsorCategory.getCategoryName().equals(oldSponsorCategory.getCategoryName()) &&
                        newSponsorCategory.getCategoryPosition() == (oldSponsorCategory.getCategoryPosition());
            }
        });
    }

    /**
     * Photos keyed by photo_id; photo_pic and photo_thumb map to the url and thumbnail fields
     * compared below.
     */
    private void insertPhotos(JSONArray photos) {
        insertJSONArray(photos, mDaoSession.getPhotoDao(), new ObjectInsert<Photo>() {
            @Override
            public Photo insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("photo_id"));
                return new Photo(dataObject.getLong("photo_id"),
                        dataObject.getString("photo_name"),
                        dataObject.getString("photo_pic"),
                        dataObject.getString("photo_thumb"));
            }
        }, new Comparable<Photo>() {
            @Override
            public boolean equals(Photo newPhoto, Photo oldPhoto) {
                return newPhoto.getName().equals(oldPhoto.getName()) &&
                        newPhoto.getUrl().equals(oldPhoto.getUrl()) &&
                        newPhoto.getThumbnail().equals(oldPhoto.getThumbnail());
            }
        });
    }

    /**
     * Diffs news by news_id and keeps each item's read flag across content changes. On a first
     * sync, when no news was stored, the inserted items are marked read.
     */
    private void insertNews(JSONArray news) {
        long startTime = System.currentTimeMillis();
        NewsDao newsDao = mDaoSession.getNewsDao();
        long oldSize = newsDao.count();
        long newSize, deleted;

        try {
            //Load old news
            List<News> oldNewsList = newsDao.loadAll();
            //Initialize PK List
            List<Long> oldPkList = new ArrayList<>();
            List<Long> newPkList = new ArrayList<>();

            //Add old PK
            for(News currentOldNews: oldNewsList){
                oldPkList.add(currentOldNews.getId());
            }

            //Initialize New Entities
            List<News> insertList = new ArrayList<>();
            List<News> updateList = new ArrayList<>();

            //For every new Entity check if insert/update/nullbar
            for(int IndexForNewNews = 0; IndexForNewNews < news.length(); IndexForNewNews++){

                // A JSON error here aborts before any write and before the menu counter refresh at
                // the end.
                JSONObject dataObject = news.getJSONObject(IndexForNewNews);

                //Add new PK to new PK list
                newPkList.add(dataObject.getLong("news_id"));

                //New News
                News newNews = new News(dataObject.getLong("news_id"),
                        dataObject.getString("news_title"),
                        dataObject.getString("news_teaser"),
                        dataObject.getString("news_text"),
                        dataObject.getString("news_timestamp"),
                        false);

                //Load Old News
                News oldNews = newsDao.load(newNews.getId());

                //Decide (el)insert/update/nullbar
                if(oldNews==null){
                    insertList.add(newNews);
                } else if(!(newNews.getTitle().equals(oldNews.getTitle())
                            && newNews.getTeaser().equals(oldNews.getTeaser())
                            && newNews.getText().equals(oldNews.getText())
                            && newNews.getTimestamp().equals(oldNews.getTimestamp()))){
                    // The stored read flag is copied onto the snapshot version before it is
                    // queued, so editing an item's text keeps the user's read state.
                    newNews.setIsRead(oldNews.getIsRead());
                    updateList.add(newNews);
                }
            }

            // An empty table marks a first sync, and every item inserted now is flagged read.
            // Example: an empty table and 12 incoming items give 12 read rows. On later syncs,
            // inserted items keep the value given in the constructor.
            if (oldNewsList.size() == 0){
                int IndexForInsertedNews;
                for(IndexForInsertedNews = 0; IndexForInsertedNews < insertList.size(); IndexForInsertedNews++){
                    insertList.get(IndexForInsertedNews).setIsRead(true);
                }
            }

            //Remove normal Entities
            newsDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldPkList, newPkList, "News"));
            //Insert new Entities
            newsDao.insertInTx(insertList);
            //Update Updatable Entities
            newsDao.updateInTx(updateList);

            newSize = newsDao.count();
            deleted = 0;
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertNews ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
            // Called after the news writes; it is skipped when a JSON error aborted the method.
            MainMenuFragment.updateMenuCounter();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Documents keyed by document_id; each carries the name and id of its event.
     */
    private void insertDocuments(JSONArray documents) {
        insertJSONArray(documents, mDaoSession.getDocumentDao(), new ObjectInsert<Document>() {
            @Override
            public Document insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("document_id"));
                // event_id is read as text and converted with Long.valueOf; non-numeric text
                // throws NumberFormatException rather than JSONException.
                return new Document(dataObject.getLong("document_id"),
                        dataObject.getString("document_name"),
                        dataObject.getString("document_file"),
                        dataObject.getString("event_name"),
                        Long.valueOf(dataObject.getString("event_id")));
            }
        }, new Comparable<Document>() {
            @Override
            public boolean equals(Document newDocument, Document oldDocument) {
                return newDocument.getDocument_name().equals(oldDocument.getDocument_name()) &&
                        newDocument.getDocument_file().equals(oldDocument.getDocument_file()) &&
                        newDocument.getEvent_name().equals(oldDocument.getEvent_name()) &&
                        newDocument.getEventId().equals(oldDocument.getEventId());
            }
        });
    }

    /**
     * Beacon context hints keyed by hint_id, built through setters and tied to a beacon region by
     * region_id.
     */
    private void insertContextHints(JSONArray hintsJSONArray) {
        insertJSONArray(hintsJSONArray, mDaoSession.getContextHintDao(), new ObjectInsert<ContextHint>() {
            @Override
            public ContextHint insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("hint_id"));
                ContextHint newHint = new ContextHint(dataObject.getLong("hint_id"));
                newHint.setStart(dataObject.getString("hint_start"));
                newHint.setEnd(dataObject.getString("hint_end"));
                // hint_cooldown must be an integer, or getInt throws JSONException for this
                // record.
                newHint.setCooldown(dataObject.getInt("hint_cooldown"));
                newHint.setTarget(dataObject.getString("hint_target"));
                newHint.setRegionID(dataObject.getLong("region_id"));
                newHint.setTeaser(dataObject.getString("hint_teaser"));
                return newHint;
            }
        }, new Comparable<ContextHint>() {
            @Override
            public boolean equals(ContextHint obj1, ContextHint obj2) {
                // The id is compared as well, alongside cooldown, end, region, start, target and
                // teaser.
                return (obj1.getId() == (obj2.getId()))
                        && (obj1.getCooldown().equals(obj2.getCooldown()))
                        && (obj1.getEnd().equals(obj2.getEnd()))
                        && (obj1.getRegionID() == (obj2.getRegionID()))
                        && (obj1.getStart().equals(obj2.getStart()))
                        && (obj1.getTarget().equals(obj2.getTarget()))
                        && (obj1.getTeaser().equals(obj2.getTeaser()));
            }
        });
    }

    /**
     * Beacon regions keyed by region_id, each holding a UUID with major and minor numbers.
     */
    private void insertBeaconRegions(JSONArray regionJSONArray) {
        insertJSONArray(regionJSONArray, mDaoSession.getBeaconRegionDao(), new ObjectInsert<BeaconRegion>() {
            @Override
            public BeaconRegion insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("region_id"));
                BeaconRegion newRegion = new BeaconRegion(dataObject.getLong("region_id"));
                newRegion.setName(dataObject.getString("region_name"));
                // The UUID is upper-cased before storing, so a change of case alone in the
                // snapshot matches the stored value.
                newRegion.setUuid(dataObject.getString("region_uuid").toUpperCase());
                newRegion.setMajor(dataObject.getInt("region_major"));
                newRegion.setMinor(dataObject.getInt("region_minor"));
                // Trackable is true only for the exact text "yes"; "Yes" or "true" give false.
                newRegion.setTrackable(dataObject.getString("region_trackable").equals("yes"));
                return newRegion;
            }
        }, new Comparable<BeaconRegion>() {
            @Override
            public boolean equals(BeaconRegion obj1, BeaconRegion obj2) {
                return (obj1.getId() == (obj2.getId()))
                        && (obj1.getMajor().equals(obj2.getMajor()))
                        && (obj1.getMinor().equals(obj2.getMinor()))
                        && (obj1.getName().equals(obj2.getName()))
                        && (obj1.getUuid().equals(obj2.getUuid()))
                        && (obj1.getTrackable().equals(obj2.getTrackable()));
            }
        });
    }

    /**
     * Products keyed by product_id; the detail page id and region id are read through the
     * getLongValue helper.
     */
    private void insertProducts(JSONArray productsJSONArray) {
        insertJSONArray(productsJSONArray, mDaoSession.getProductDao(), new ObjectInsert<Product>() {
            @Override
            public Product insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("product_id"));
                Product product = new Product(dataObject.getLong("product_id"));
                product.setName(dataObject.getString("product_name"));
                product.setTeaser(dataObject.getString("product_teaser"));
                product.setThumbnail(dataObject.getString("product_thumbnail"));
                product.setSort(dataObject.getInt("product_sort"));
                product.setDetailPageId(getLongValue(dataObject, "product_detail_page_id"));
                product.setProductRegionID(getLongValue(dataObject, "region_id"));
                return product;
            }
        }, new Comparable<Product>() {
            @Override
            public boolean equals(Product obj1, Product obj2) {
                return (obj1.getId() == (obj2.getId()))
                        && (obj1.getName().equals(obj2.getName()))
                        && (obj1.getTeaser().equals(obj2.getTeaser()))
                        && (obj1.getThumbnail().equals(obj2.getThumbnail()))
                        && (obj1.getSort().equals(obj2.getSort()))
                        && (obj1.getDetailPageId().equals(obj2.getDetailPageId()))
                        && (obj1.getProductRegionID() == (obj2.getProductRegionID()));
            }
        });
    }

    /**
     * Walls of ideas keyed by wall_id; the wall_post_anonymous text is converted to a boolean by
     * Utils.stringToBoolean.
     */
    private void insertWallOfIdeas(JSONArray wallOfIdeas) {
        insertJSONArray(wallOfIdeas, mDaoSession.getWallOfIdeaDao(), new ObjectInsert<WallOfIdea>() {
            @Override
            public WallOfIdea insert(List<Long> newPkList, JSONObject dataObject) throws JSONException {
                newPkList.add(dataObject.getLong("wall_id"));
                return new WallOfIdea(dataObject.getLong("wall_id"),
                        dataObject.getString("wall_name"),
                        Utils.stringToBoolean(dataObject.getString("wall_post_anonymous")),
                        dataObject.getString("wall_info_text"));
            }
        }, new Comparable<WallOfIdea>() {
            @Override
            public boolean equals(WallOfIdea newWOI, WallOfIdea oldWOI) {
                return newWOI.getId() == (oldWOI.getId()) &&
                       newWOI.getName().equals(oldWOI.getName()) &&
                       newWOI.getAnonymousAllowed() == (oldWOI.getAnonymousAllowed()) &&
                       newWOI.getInfo().equals(oldWOI.getInfo());
            }
        });
    }

    /**
     * Diffs points of interest from the data array inside the pois object, keyed by poi_id; index,
     * name, link and both coordinates are compared as strings.
     */
    private void insertPOI(JSONObject poiJSONObject) {
        long startTime = System.currentTimeMillis();
        PointsOfInterestDao poiDao = mDaoSession.getPointsOfInterestDao();
        long oldSize = poiDao.count();
        long newSize, deleted;

        try {
            //Load old poi
            List<PointsOfInterest> oldPoiList = poiDao.loadAll();
            //Initialize PK List
            List<Long> oldPkList = new ArrayList<>();
            List<Long> newPkList = new ArrayList<>();

            //Add old PK
            for(int Index = 0; Index < oldSize; Index++){
                // Collects the ids of the stored points for the deletion comparison after the
                // loop.
                oldPkList.add(oldPoiList.get(Index).getPoiId());
            }

            //Initialize New Entities
            List<PointsOfInterest> insertList = new ArrayList<>();
            List<PointsOfInterest> updateList = new ArrayList<>();

            //For every new Entity check if insert/update/nullbar
            for(int Index = 0; Index < poiJSONObject.getJSONArray("data").length(); Index++){

                // The data array is fetched again on each pass. If it is missing, the loop
                // condition throws on the first check and no write happens.
                JSONObject dataObject = poiJSONObject.getJSONArray("data").getJSONObject(Index);

                //Add new PK to new PK list
                newPkList.add(dataObject.getLong("poi_id"));

                //New POI
                PointsOfInterest newPOI = new PointsOfInterest(dataObject.getLong("poi_id"),
                        dataObject.getString("poi_index"),
                        dataObject.getString("poi_name"),
                        dataObject.getString("poi_link"),
                        dataObject.getString("poi_y"),
                        dataObject.getString("poi_x"));

                //Load Old POI
                PointsOfInterest oldPOI = poiDao.load(newPOI.getPoiId());

                //Decide (el)insert/update/nullbar
                if(oldPOI==null){
                    insertList.add(newPOI);
                } else if(!(newPOI.getPoiIndex().equals(oldPOI.getPoiIndex())
                            && newPOI.getPoiName().equals(oldPOI.getPoiName())
                            && newPOI.getPoiLink().equals(oldPOI.getPoiLink())
                            && newPOI.getPoiX().equals(oldPOI.getPoiX())
                            && newPOI.getPoiY().equals(oldPOI.getPoiY()))){
                    // A change in index, name, link, x or y replaces the stored point with the
                    // snapshot version.
                    updateList.add(newPOI);
                }
            }

            //Remove normal Entities
            poiDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldPkList, newPkList, "POI"));
            //Insert new Entities
            poiDao.insertInTx(insertList);
            //Update Updatable Entities
            poiDao.updateInTx(updateList);

            newSize = poiDao.count();
            deleted = 0;
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertPOI ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the image string from the pois object into a single row with the fixed id 0. Stored
     * ids are compared against that one key to choose deletions.
     */
    private void insertPOIImage(JSONObject poi) {
        long startTime = System.currentTimeMillis();
        ImagePOIDao imgPOIDao = mDaoSession.getImagePOIDao();
        long oldSize = imgPOIDao.count();
        long newSize, deleted;

        try {
            // The fixed key 0 is the only entry in newPkList, so the method works on the same row
            // each time.
            long poiImageID = 0L;

            //Load old poi
            List<ImagePOI> oldPoiList = imgPOIDao.loadAll();
            //Initialize PK List
            List<Long> oldPkList = new ArrayList<>();
            List<Long> newPkList = new ArrayList<>();

            //Add old PK
            for(int Index = 0; Index < oldSize; Index++){
                oldPkList.add(oldPoiList.get(Index).getId());
            }

            //Initialize New Entities
            List<ImagePOI> insertList = new ArrayList<>();
            List<ImagePOI> updateList = new ArrayList<>();

            // The image string is read before any write; if it is missing, the method ends with
            // the table untouched.
            String data  = poi.getString("image");

            //Add new PK to new PK list
            newPkList.add(poiImageID);

            //New POI
            ImagePOI newPOI = new ImagePOI(poiImageID, data);

            //Load Old POI
            ImagePOI oldPOI = imgPOIDao.load(newPOI.getId());

            //Decide (el)insert/update/nullbar
            if(oldPOI==null){
                // With no row 0 stored, the image is inserted.
                insertList.add(newPOI);
            } else if(newPOI.getId() == oldPOI.getId()) {
                // When row 0 exists, the image text is not compared with the stored one; the row
                // is queued for update.
                updateList.add(newPOI);
            }

            //Remove normal Entities
            imgPOIDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldPkList, newPkList, "POI"));
            //Insert new Entities
            imgPOIDao.insertInTx(insertList);
            //Update Updatable Entities
            imgPOIDao.updateInTx(updateList);

            newSize = imgPOIDao.count();
            deleted = 0;
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertPOIImage ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs four related tables from the voting sections: surveys, event-to-survey links, survey
     * questions and answer options. Every record from the four arrays is parsed and sorted into
     * insert or update lists first, and the writes follow table by table, so a JSON error in any
     * array leaves all four tables as they were.
     */
    private void insertSurveyData(JSONArray votingJSON, JSONArray questionsJSON, JSONArray answersJSON, JSONArray eventVotingJSON) {
        long startTime = System.currentTimeMillis();
        EventsHaveVotingsDao ehvDao = mDaoSession.getEventsHaveVotingsDao();
        // Each old size is taken before any write, so the net shrinkage logged per table covers
        // only this sync.
        long oldSizeEHV = ehvDao.count();

        //Survey
        QuestionDao qDao = mDaoSession.getQuestionDao();
        long oldSizeQ = qDao.count();

        AnswerDao aDao = mDaoSession.getAnswerDao();
        long oldSizeA = aDao.count();

        SurveyDao surveyDAO = mDaoSession.getSurveyDao();
        long oldSizeSurvey = surveyDAO.count();

        try {

            //Initialize Question and Answer Entity List
            //Load old questions
            List<Question> oldQuestionList = qDao.queryBuilder().list();
            //Initialize old and new entity PK List
            List<Long> oldQPkList = new ArrayList<>();
            // Stored question ids, used for the deletion comparison on the question table.
            List<Long> newQPkList = new ArrayList<>();
            //Add old PK
            for(Question currentOldQuestion: oldQuestionList){
                oldQPkList.add(currentOldQuestion.getId());
            }
            //Initialize New Entities
            List<Question> insertQList = new ArrayList<>();
            List<Question> updateQList = new ArrayList<>();

            //Load old answers
            List<Answer> oldAnswersList = aDao.queryBuilder().list();
            //Initialize old and new entity PK List
            List<Long> oldAPkList = new ArrayList<>();
            List<Long> newAPkList = new ArrayList<>();
            //Add old PK
            for(Answer currentOldAnswer: oldAnswersList){
                oldAPkList.add(currentOldAnswer.getId());
            }
            //Initialize New Entities
            List<Answer> insertAList = new ArrayList<>();
            List<Answer> updateAList = new ArrayList<>();

            //Load old EventsHaveVotings
            List<EventsHaveVotings> oldEHVList = ehvDao.queryBuilder().list();
            //Initialize old and new entity PK List
            List<Long> oldEventsHaveVotingsPKList = new ArrayList<>();
            List<Long> newEventsHaveVotingsPKList = new ArrayList<>();
            //Add old PK
            for (EventsHaveVotings currentOldEHV : oldEHVList) {
                oldEventsHaveVotingsPKList.add(currentOldEHV.getId());
            }
            //Initialize New Entities
            List<EventsHaveVotings> insertEHVList = new ArrayList<>();
            List<EventsHaveVotings> updateEHVList = new ArrayList<>();

            //Load old Survey
            List<Survey> oldSurveyList = surveyDAO.queryBuilder().list();
            //Initialize old and new entity PK List
            List<Long> oldSurveyPKList = new ArrayList<>();
            List<Long> newSurveyPKList = new ArrayList<>();
            //Add old PK
            for (Survey currentOldSurvey : oldSurveyList) {
                oldSurveyPKList.add(currentOldSurvey.getId());
            }
            //Initialize New Entities
            List<Survey> insertSurveyList = new ArrayList<>();
            List<Survey> updateSurveyList = new ArrayList<>();

            // Logs the stored surveys with their times before the sync; this output does not
            // affect the writes.
            List<Survey> output = mDaoSession.getSurveyDao().queryBuilder().list();

            for (Survey current: output) {
                Log.d("Survey", String.valueOf(current.getId()) + " " + String.valueOf(current.getStart_time()) + " " + String.valueOf(current.getEnd_time()));
            }

            for (int IndexForNewSurvey = 0; IndexForNewSurvey < votingJSON.length(); IndexForNewSurvey++) {
                JSONObject dataObjectS = votingJSON.getJSONObject(IndexForNewSurvey);

                // voting_id is the survey key that the question and event-link records below refer
                // to.
                long        surveyId     = dataObjectS.getLong("voting_id");
                String      surveyName   = dataObjectS.getString("voting_name");

                SimpleDateFormat dateTimeFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date surv_start = null;
                Date surv_end = null;

                // A JSON null arrives as the text "null" and leaves the date unset, and so does
                // text that fails to parse; the parse error is printed and the survey is still
                // synced.
                if(!dataObjectS.getString("start_time").equals("null")) {
                    try {
                        // Pattern yyyy-MM-dd HH:mm:ss. A new formatter is made for each value, and
                        // without a set time zone it parses in the device's default zone.
                        surv_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataObjectS.getString("start_time")) ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!dataObjectS.getString("end_time").equals("null")) {
                    try {
                        surv_end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataObjectS.getString("end_time")) ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the exact text "yes" makes a survey global.
                boolean     votingGlobal      = dataObjectS.getString("voting_global").equals("yes");

                //Add new PK to new PK list
                newSurveyPKList.add(surveyId);

                //New Survey
                Survey newSurvey = new Survey(surveyId,
                        surveyName,
                        surv_start,
                        surv_end,
                        votingGlobal,
                        false);

                //Load Old Survey
                Survey oldSurvey = surveyDAO.load(newSurvey.getId());

                //Decide (el)insert/update/nullbar
                if(oldSurvey==null){
                    insertSurveyList.add(newSurvey);
                } else {

                    // Both checks start false. The branches below make two unset times count as
                    // equal and an unset time against a set one count as different, and they
                    // compare two set times with Date.equals.
                    boolean startTimeCheck = false;
                    boolean endTimeCheck   = false;

                    if (oldSurvey.getStart_time() == null && newSurvey.getStart_time() == null) {
                        if (newSurvey.getStart_time() == oldSurvey.getStart_time()) {
                            startTimeCheck = true;
                        } else {
                            startTimeCheck = false;
                        }
                    } else if (oldSurvey.getStart_time() != null && newSurvey.getStart_time() != null) {
                        startTimeCheck = (newSurvey.getStart_time().equals(oldSurvey.getStart_time()));
                    } else if (oldSurvey.getStart_time() == null && newSurvey.getStart_time() != null) {
                        startTimeCheck = false;
                    } else if (oldSurvey.getStart_time() != null && newSurvey.getStart_time() == null) {
                        startTimeCheck = false;
                    }

                    if (oldSurvey.getEnd_time() == null && newSurvey.getEnd_time() == null) {
                        if (newSurvey.getEnd_time() == oldSurvey.getEnd_time()) {
                            endTimeCheck = true;
                        } else {
                            endTimeCheck = false;
                        }
                    } else if (oldSurvey.getEnd_time() != null && newSurvey.getEnd_time() != null) {
                        endTimeCheck = (newSurvey.getEnd_time().equals(oldSurvey.getEnd_time()));
                    } else if (oldSurvey.getEnd_time() == null && newSurvey.getEnd_time() != null) {
                        endTimeCheck = false;
                    } else if (oldSurvey.getEnd_time() != null && newSurvey.getEnd_time() == null) {
                        endTimeCheck = false;
                    }

                    // A survey is updated when its name, either time or its global flag differs.
                    // Example: same name and start in both, end unset in storage but set in the
                    // snapshot gives endTimeCheck false and an update.
                    boolean similar = newSurvey.getVoting_name().equals(oldSurvey.getVoting_name())
                            && startTimeCheck
                            && endTimeCheck
                            && newSurvey.getVoting_global() == (oldSurvey.getVoting_global());

                    if (!similar) {
                        updateSurveyList.add(newSurvey);
                    }
                }
            }

            //For every new Entity check if insert/update/nullbar
            for (int IndexForNewEHV = 0; IndexForNewEHV < eventVotingJSON.length(); IndexForNewEHV++) {
                // Event-voting links carry their own key, events_have_votings_id, so they are
                // diffed by key like the entity tables, not by value.
                JSONObject dataObjectEHV = eventVotingJSON.getJSONObject(IndexForNewEHV);

                long   ehvId           = dataObjectEHV.getLong("events_have_votings_id");
                long   eventId         = dataObjectEHV.getLong("event_id");
                long   surveyId        = dataObjectEHV.getLong("voting_id");
                int    survey_position = dataObjectEHV.getInt("voting_position");
                String event_survey_name   = dataObjectEHV.getString("event_voting_name");

                newEventsHaveVotingsPKList.add(ehvId);

                //New EHV
                EventsHaveVotings newEHV = new EventsHaveVotings(ehvId,
                        false,
                        event_survey_name,
                        survey_position,
                        eventId,
                        surveyId);

                //Load Old EHV
                EventsHaveVotings oldEHV = ehvDao.load(newEHV.getId());

                //Decide (el)insert/update/nullbar
                if (oldEHV == null) {
                    insertEHVList.add(newEHV);
                } else {
                    // Only the event and survey ids are compared, so a change limited to the
                    // link's position or display name does not queue an update.
                    boolean similar = newEHV.getEvent_id() == (oldEHV.getEvent_id()) &&
                            newEHV.getSurveyId() == (oldEHV.getSurveyId());

                    if (!similar) {
                        updateEHVList.add(newEHV);
                    }
                }

            }

            //Run through all question-JSONObjects..
            //For every new question..
            for(int IndexForNewQuestions = 0; IndexForNewQuestions < questionsJSON.length(); IndexForNewQuestions++){

                JSONObject dataObjectQ = questionsJSON.getJSONObject(IndexForNewQuestions);


                // Questions are keyed by question_id and attached to a survey through voting_id.
                long    questionId      = dataObjectQ.getLong("question_id");
                String  questionType    = dataObjectQ.getString("question_type");
                int     position        = dataObjectQ.getInt("question_sort");
                boolean answerRequired  = false;
                // answer_required counts as true only for the exact text "yes".
                if(dataObjectQ.getString("answer_required").equals("yes")) {
                    answerRequired = true;
                }
                long    votingId        = dataObjectQ.getLong("voting_id");

                //Add new PK to new PK list
                newQPkList.add(questionId);

                //New Question
                Question newQuestion = new Question(questionId,
                        dataObjectQ.getString("question_name"),
                        questionType,
                        answerRequired,
                        position,
                        votingId);

                //Load Old Question
                Question oldQuestion = qDao.load(newQuestion.getId());

                //Decide (el)insert/update/nullbar
                if(oldQuestion==null){
                insertQList.add(newQuestion);
                } else {
                // Name, type, required flag, position and parent survey are compared; any
                // difference queues the snapshot version.
                boolean similar = newQuestion.getName().equals(oldQuestion.getName())
                                && newQuestion.getType().equals(oldQuestion.getType())
                                && newQuestion.getAnswer_required() == (oldQuestion.getAnswer_required())
                                && newQuestion.getPosition() == (oldQuestion.getPosition())
                                && newQuestion.getSurveyId() == (oldQuestion.getSurveyId());

                    if(!similar){
                        updateQList.add(newQuestion);
                    }
                }

            }

            //Run through all answer-JSONObjects..
            //For every new answer..
            for(int IndexForAnswers = 0; IndexForAnswers < answersJSON.length(); IndexForAnswers++){

                JSONObject dataObjectA = answersJSON.getJSONObject(IndexForAnswers);

                // Options come from voting_options, keyed by option_id and linked to their
                // question through question_id.
                long answerId = dataObjectA.getLong("option_id");
                //Add new PK to new PK list
                newAPkList.add(answerId);

                //option_required may be missing, then required stays false
                boolean required = false;
                if(dataObjectA.has("option_required")){
                    required = dataObjectA.getString("option_required").equals("yes");
                }
                //New Answer
                Answer newAnswer = new Answer(answerId,
                        dataObjectA.getString("option_name"),
                        required,
                        dataObjectA.getLong("question_id"));

                //Load Old Answer
                Answer oldAnswer = aDao.load(newAnswer.getId());

                //Decide (el)insert/update/nullbar
                if(oldAnswer==null){
                    // A new option id is inserted; a known one is updated when its name, required
                    // flag or parent question changes.
                    insertAList.add(newAnswer);
                } else if(!(newAnswer.getName().equals(oldAnswer.getName())
                        && newAnswer.getRequired() == (oldAnswer.getRequired())
                        && newAnswer.getQuestionId() == (oldAnswer.getQuestionId()))){
                    updateAList.add(newAnswer);
                }

            }


            //Remove normal Entities
            surveyDAO.deleteByKeyInTx(Utils.getDifferencesListLong(oldSurveyPKList, newSurveyPKList, "Surveys"));
            //Insert new Entities
            surveyDAO.insertInTx(insertSurveyList);
            //Update Updatable Entities
            surveyDAO.updateInTx(updateSurveyList);

            // Net shrinkage of the survey table after its delete, insert and update; the other
            // three tables follow in the order event links, questions, options.
            long deletedS = 0;
            long newSizeS = surveyDAO.count();
            if (oldSizeSurvey > newSizeS) {
                deletedS = oldSizeSurvey - newSizeS;
            }

            long endTime = System.currentTimeMillis();
            // The elapsed time is measured from method start, so each later log in this method
            // also includes the time of the earlier sections.
            Log.d(TAG, "InsertSurvey ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSizeS + " | Inserted: " + insertSurveyList.size() + " | Updated: " + updateSurveyList.size() + " | Deleted: " + deletedS);


            //Remove normal Entities
            ehvDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldEventsHaveVotingsPKList, newEventsHaveVotingsPKList, "EventsHaveVotings"));
            //Insert new Entities
            ehvDao.insertInTx(insertEHVList);
            //Update Updatable Entities
            ehvDao.updateInTx(updateEHVList);

            long deletedEHV = 0;
            long newSizeEHV = ehvDao.count();
            if (oldSizeEHV > newSizeEHV) {
                deletedEHV = oldSizeEHV - newSizeEHV;
            }

            long endTimeS = System.currentTimeMillis();
            Log.d(TAG, "Insert EventsHaveVotings ElapsedTime = " + (endTimeS-startTime) + " | Entities: " + newSizeEHV + " | Inserted: " + insertEHVList.size() + " | Updated: " + updateEHVList.size() + " | Deleted: " + deletedEHV);


            //Remove normal Entities
            qDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldQPkList, newQPkList, "SurveyQuestions"));
            //Insert new Entities
            qDao.insertInTx(insertQList);
            //Update Updatable Entities
            qDao.updateInTx(updateQList);

            long deletedQ = 0;
            long newSizeQ = qDao.count();
            if (oldSizeQ > newSizeQ) {
                deletedQ = oldSizeQ - newSizeQ;
            }

            endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertSurveyQuestions ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSizeQ + " | Inserted: " + insertQList.size() + " | Updated: " + updateQList.size() + " | Deleted: " + deletedQ);



            //Remove normal Entities
            aDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldAPkList, newAPkList, "SurveyAnswers"));
            //Insert new Entities
            aDao.insertInTx(insertAList);
            //Update Updatable Entities
            aDao.updateInTx(updateAList);

            long deletedA = 0;
            long newSizeA = aDao.count();
            if (oldSizeA > newSizeA) {
                deletedA = oldSizeA - newSizeA;
            }

            endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertSurveyAnswers ElapsedTime = " + (endTime-startTime) + " | Entities: " + newSizeA + " | Inserted: " + insertAList.size() + " | Updated: " + updateAList.size() + " | Deleted: " + deletedA);



        } catch (JSONException e) {
            // Reached only before any of the four tables is written, since every JSON read happens
            // in the loops above.
            e.printStackTrace();
        }
    }

    /**
     * Syncs the single quiz. Questions come from the quiz array, each question's answers come from
     * its nested answers array, and every question is attached to one Quiz row that is written at
     * the end.
     */
    private void insertQuizData(JSONArray questionsJSON) {
        long startTime = System.currentTimeMillis();
        QuizAnswerDao qaDao = mDaoSession.getQuizAnswerDao();
        long oldQASize = qaDao.count();
        long newQASize;

        QuizQuestionDao qqDao = mDaoSession.getQuizQuestionDao();
        long oldQQSize = qqDao.count();
        long newQQSize;

        QuizDao quizDAO = mDaoSession.getQuizDao();

        //Load or create quiz entity
        Quiz quiz;
        // Reuses the first stored Quiz if there is one; otherwise it prepares a new one with id 1
        // that is not yet sent. The new object is saved only by the insertOrReplace after the
        // question and answer writes.
        if (quizDAO.loadAll().size() > 0) {
            quiz = quizDAO.loadAll().get(0);
        } else {
            quiz = new Quiz();
            quiz.setId((long)1);
            quiz.setSent(false);
        }

        try {
            //Load old QuizQuestions
            List<QuizQuestion> oldQuizQuestionList = qqDao.loadAll();
            //Initialize old and new entity PK List
            List<Long> oldQQPkList = new ArrayList<>();
            List<Long> newQQPkList = new ArrayList<>();
            //Add old PK
            for(QuizQuestion currentOldQuizQuestion: oldQuizQuestionList){
                oldQQPkList.add(currentOldQuizQuestion.getId());
            }
            //Initialize New Entities
            List<QuizQuestion> insertQQList = new ArrayList<>();
            List<QuizQuestion> updateQQList = new ArrayList<>();

            //Load old QuizAnswers
            List<QuizAnswer> oldQuizAnswersList = qaDao.loadAll();
            //Initialize old and new entity PK List
            List<Long> oldQAPkList = new ArrayList<>();
            List<Long> newQAPkList = new ArrayList<>();
            //Add old PK
            for(QuizAnswer currentOldQuizAnswer: oldQuizAnswersList){
                oldQAPkList.add(currentOldQuizAnswer.getId());
            }
            //Initialize New Entities
            List<QuizAnswer> insertQAList = new ArrayList<>();
            List<QuizAnswer> updateQAList = new ArrayList<>();

            int IndexForQuestions;
            int IndexForAnswers;
            //Run through all question-JSONObjects..
            //For every new question..
            for(IndexForQuestions = 0; IndexForQuestions < questionsJSON.length(); IndexForQuestions++){

                // A JSON error in a question or its answers aborts before the question, answer and
                // quiz writes.
                JSONObject dataObjectQQ = questionsJSON.getJSONObject(IndexForQuestions);


                long    questionId = dataObjectQQ.getLong("question_id");

                //Add new PK to new PK list
                newQQPkList.add(questionId);

                //New Question
                QuizQuestion newQuestion = new QuizQuestion(questionId,
                        dataObjectQQ.getString("question_name"),
                        dataObjectQQ.getString("question_correct_message"),
                        dataObjectQQ.getString("question_wrong_message"),
                        quiz.getId());

                //Load Old Question
                QuizQuestion oldQuestion = qqDao.load(newQuestion.getId());

                //Decide (el)insert/update/nullbar
                if(oldQuestion==null){
                    insertQQList.add(newQuestion);
                } else {
                    // Name and both feedback messages decide whether a question changed, together
                    // with its quiz id.
                    boolean similar = newQuestion.getName().equals(oldQuestion.getName())
                            && newQuestion.getCorrectMessage().equals(oldQuestion.getCorrectMessage())
                            && newQuestion.getWrongMessage().equals(oldQuestion.getWrongMessage())
                            && newQuestion.getQuizId() == (oldQuestion.getQuizId());

                    if(!similar){
                        updateQQList.add(newQuestion);
                    }
                }

                JSONObject dataObjectQ = questionsJSON.getJSONObject(IndexForQuestions);
                // Answers are nested per question. A question without an answers array throws
                // JSONException and ends the method before any write.
                JSONArray answersJSON = dataObjectQ.getJSONArray("answers");
                //For every new answer..
                for(IndexForAnswers = 0; IndexForAnswers < answersJSON.length(); IndexForAnswers++){

                    JSONObject dataObjectA = answersJSON.getJSONObject(IndexForAnswers);

                    // Answer ids from all questions go into the single newQAPkList, so they share
                    // one key space.
                    long answersID = dataObjectA.getLong("answer_id");
                    //Add new PK to new PK list
                    newQAPkList.add(answersID);

                    //New Answer
                    QuizAnswer newAnswer = new QuizAnswer(answersID,
                            dataObjectA.getString("answer_name"),
                            dataObjectA.getString("answer_correct"),
                            questionId);


                    //Load Old Answer
                    QuizAnswer oldAnswer = qaDao.load(newAnswer.getId());

                    //Decide (el)insert/update/nullbar
                    if(oldAnswer==null){
                        // A known answer is updated when its text, correct marker or parent
                        // question changes; answer_correct is kept as text.
                        insertQAList.add(newAnswer);
                    } else if(!(newAnswer.getName().equals(oldAnswer.getName())
                            && newAnswer.getCorrect().equals(oldAnswer.getCorrect())
                            && newAnswer.getQuestionId() == (oldAnswer.getQuestionId()))){

                        updateQAList.add(newAnswer);
                    }

                }

            }


            //Remove normal Entities
            qqDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldQQPkList, newQQPkList, "QuizQuestions"));
            //Insert new Entities
            qqDao.insertInTx(insertQQList);
            //Update Updatable Entities
            qqDao.updateInTx(updateQQList);

            // Questions are written before answers, and the quiz row comes last.
            long deletedQQ = 0;
            newQQSize = qqDao.count();
            if (oldQQSize > newQQSize) {
                deletedQQ = oldQQSize - newQQSize;
            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertQuizQuestions ElapsedTime = " + (endTime-startTime) + " | Entities: " + newQQSize + " | Inserted: " + insertQQList.size() + " | Updated: " + updateQQList.size() + " | Deleted: " + deletedQQ);


            //Remove normal Entities
            qaDao.deleteByKeyInTx(Utils.getDifferencesListLong(oldQAPkList, newQAPkList, "QuizAnswers"));
            //Insert new Entities
            qaDao.insertInTx(insertQAList);
            //Update Updatable Entities
            qaDao.updateInTx(updateQAList);

            long deletedQA = 0;
            newQASize = qaDao.count();
            if (oldQASize > newQASize) {
                deletedQA = oldQASize - newQASize;
            }

            endTime = System.currentTimeMillis();
            Log.d(TAG, "InsertQuizAnswers ElapsedTime = " + (endTime-startTime) + " | Entities: " + newQASize + " | Inserted: " + insertQAList.size() + " | Updated: " + updateQAList.size() + " | Deleted: " + deletedQA);


            // insertOrReplace saves a newly created quiz or rewrites the stored one, whose sent
            // flag this method leaves unchanged.
            quizDAO.insertOrReplace(quiz);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




}
