/*
 * Keeps the stored participant rows in step with a JSON array of members from the API. Both
 * methods follow the same path. They collect the keys of stored rows in the group
 * "android::member" and turn each accepted JSON object into a Person. A Person goes to the insert
 * list when no row has its key, and to the update list when any compared field differs. Stored
 * member keys that the helper picks out are deleted, then all three batches are written. The
 * methods rely on mDaoSession and mGlobalPreferences from DatabaseController.
 * insertParticipantsLoggedIn also reads chat, email and tag data, and skips objects that lack
 * "member_setup_complete".
 */
package net.caldetra.mea.database;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantData extends DatabaseController {

    private static final String TAG = "Database";

    /**
     * Updates the participants in the Database with a new JSON-Response from the API-Call.
     *
     * @param json complete String of the JSON-Response
     */
    public void insertParticipants(String json) {
        long start = System.currentTimeMillis();

        PersonDao participantDao = mDaoSession.getPersonDao();
        // Counts every Person row, not only members; together with the count after writing, this
        // gives the logged figure for deletions.
        long oldSize = participantDao.count();

        try {
            JSONArray participantsJSON = new JSONArray(json);

            List<Person> oldParticipants = new ArrayList<>();
            for (Person currentParticipant : participantDao.loadAll()) {
                // Only rows in the member group become candidates for deletion. Rows of other
                // groups never enter oldPkList, so this sync cannot remove them.
                if (currentParticipant.getPrimaryGroup().equals("android::member")) {
                    oldParticipants.add(currentParticipant);
                }
            }

            List<String> oldPkList = new ArrayList<>();
            List<String> newPkList = new ArrayList<>();

            for (Person person : oldParticipants) {
                oldPkList.add(person.getID());
            }

            List<Person> insertList = new ArrayList<>();
            List<Person> updateList = new ArrayList<>();

            for (int IndexForNewParticipants = 0; IndexForNewParticipants < participantsJSON.length(); IndexForNewParticipants++) {
                JSONObject dataObject = participantsJSON.getJSONObject(IndexForNewParticipants);


                // An object is accepted when "member_setup_complete" equals "yes" ignoring case
                // ("YES" passes), or when the preference says the list needs no setup. If the key
                // is absent, getString throws, and the whole sync stops before anything is
                // written.
                boolean setupCheck = false;

                // Only members with a completed setup are taken, unless the list doesn't require it
                if (dataObject.getString("member_setup_complete").equalsIgnoreCase("yes") || !mGlobalPreferences.getParticipantsListReqSetup()) {
                    setupCheck = true;
                }

                if (setupCheck){
                    // The key is recorded for every accepted object, whether it is later inserted,
                    // updated or left unchanged. This keeps unchanged rows out of the delete list.
                    newPkList.add(dataObject.getString("member_id"));

                    // The logged-in variant reads member_chat, member_email_flag and member_email.
                    // Here those slots get empty strings, and the six tag slots get -1. The
                    // trailing false is replaced by the stored favorite flag when the row is
                    // updated.
                    Person newParticipant = new Person(dataObject.getString("member_id"),
                            dataObject.getString("member_title"),
                            dataObject.getString("member_firstname"),
                            dataObject.getString("member_lastname"),
                            "",
                            dataObject.getString("member_photo"),
                            dataObject.getString("member_thumbnail"),
                            "",
                            "",
                            dataObject.getString("member_company"),
                            dataObject.getString("member_position"),
                            dataObject.getString("member_desc"),
                            dataObject.getString("member_city"),
                            "android::member",
                            dataObject.getString("checkin"),
                            -1,
                            -1,
                            -1,
                            -1,
                            -1,
                            -1,
                            dataObject.getString("member_setup_complete"),
                            false
                            );

                    // Loads by key one row at a time, so this is one query per accepted object.
                    // The stored row is found whatever its group, and an update then sets its
                    // group to "android::member".
                    Person oldParticipant = participantDao.load(newParticipant.getID());
                    if(oldParticipant == null){
                        insertList.add(newParticipant);
                    } else {
                        // Compares 21 fields but not the favorite flag, so a change to a favorite
                        // alone never causes a write. For example, if only the city differs, the
                        // Person goes to updateList.
                        boolean isSimilar = ((newParticipant.getTitle().equals(oldParticipant.getTitle()))
                                && (newParticipant.getFirstname().equals(oldParticipant.getFirstname()))
                                && (newParticipant.getLastname().equals(oldParticipant.getLastname()))
                                && (newParticipant.getChatAllowed().equals(oldParticipant.getChatAllowed()))
                                && (newParticipant.getFotoPath().equals(oldParticipant.getFotoPath()))
                                && (newParticipant.getThumbnailPath().equals(oldParticipant.getThumbnailPath()))
                                && (newParticipant.getEmailAllowed().equals(oldParticipant.getEmailAllowed()))
                                && (newParticipant.getEmail().equals(oldParticipant.getEmail()))
                                && (newParticipant.getCompany().equals(oldParticipant.getCompany()))
                                && (newParticipant.getCompanyPosition().equals(oldParticipant.getCompanyPosition()))
                                && (newParticipant.getDesc().equals(oldParticipant.getDesc()))
                                && (newParticipant.getCity().equals(oldParticipant.getCity()))
                                && (newParticipant.getPrimaryGroup().equals(oldParticipant.getPrimaryGroup()))
                                && (newParticipant.getCheckin().equals(oldParticipant.getCheckin()))
                                && (newParticipant.getOwnTag1().equals(oldParticipant.getOwnTag1()))
                                && (newParticipant.getOwnTag2().equals(oldParticipant.getOwnTag2()))
                                && (newParticipant.getOwnTag3().equals(oldParticipant.getOwnTag3()))
                                && (newParticipant.getSearchTag1().equals(oldParticipant.getSearchTag1()))
                                && (newParticipant.getSearchTag2().equals(oldParticipant.getSearchTag2()))
                                && (newParticipant.getSearchTag3().equals(oldParticipant.getSearchTag3()))
                                && (newParticipant.getSetupComplete().equals(oldParticipant.getSetupComplete())));

                        // Identical rows are left alone, which keeps the update transaction down
                        // to rows that really changed.
                        if(isSimilar) {
                            // ignore
                        } else {
                            // Update, keeping the favorite flag
                            newParticipant.setFavorite(oldParticipant.getFavorite());
                            updateList.add(newParticipant);
                        }
                    }
                }
            }

            // ----------
            // Start Updating
            // ----------
            List<String> deleteList = Utils.getDifferencesListString(oldPkList, newPkList, "Participants");

            // Writes happen only after the whole array has been parsed, so a JSON error leaves the
            // database untouched. Each call runs in its own transaction, in the order delete,
            // insert, update.
            participantDao.deleteByKeyInTx(deleteList);
            participantDao.insertInTx(insertList);
            participantDao.updateInTx(updateList);

            // alle in einem timing-log
            long deleted = 0;
            // The number logged as deleted is the net shrink of the table. For example, 120 rows
            // before and 115 after logs 5. If 3 rows are deleted and 10 inserted, the table grows
            // to 127, and 0 is logged.
            long newSize = participantDao.count();
            if (oldSize > newSize) deleted = oldSize - newSize;

            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertParticipants ElapsedTime = " + (end - start) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);

        } catch (JSONException e) {
            // Catches only JSON parsing errors. They are printed, and the method returns without
            // writing anything.
            e.printStackTrace();
        }
    }


    /**
     * Same sync as insertParticipants, for the logged-in case. It also stores chat and email
     * flags, email and up to three own tags and three search tags per member. Objects without
     * "member_setup_complete" are skipped instead of aborting the run.
     */
    public void insertParticipantsLoggedIn(String json) {
        long start = System.currentTimeMillis();

        PersonDao participantDao = mDaoSession.getPersonDao();
        long oldSize = participantDao.count();

        try {
            JSONArray participantsJSON = new JSONArray(json);

            List<Person> oldParticipants = new ArrayList<>();
            for (Person currentParticipant : participantDao.loadAll()) {
                if (currentParticipant.getPrimaryGroup().equals("android::member")) {
                    oldParticipants.add(currentParticipant);
                }
            }

            List<String> oldPkList = new ArrayList<>();
            List<String> newPkList = new ArrayList<>();

            for (Person person : oldParticipants) {
                oldPkList.add(person.getID());
            }

            List<Person> insertList = new ArrayList<>();
            List<Person> updateList = new ArrayList<>();

            for (int IndexForNewParticipants = 0; IndexForNewParticipants < participantsJSON.length(); IndexForNewParticipants++) {
                JSONObject dataObject = participantsJSON.getJSONObject(IndexForNewParticipants);

                // Skipping here means one incomplete object does not stop the sync. An object that
                // has this key but lacks another required one still throws and stops it.
                if (dataObject.has("member_setup_complete")) {

                    boolean setupCheck = false;

                    // Only members with a completed setup are taken, unless the list doesn't require it
                    if (dataObject.getString("member_setup_complete").equalsIgnoreCase("yes") || !mGlobalPreferences.getParticipantsListReqSetup()) {
                        // Same acceptance rule as insertParticipants: a "yes" value, or a list
                        // that does not require setup.
                        setupCheck = true;
                    }

                    if (setupCheck) {
                        newPkList.add(dataObject.getString("member_id"));

                        // Own Tags
                        int ownTag1 = -1;
                        // A tag stays -1 only when "has_tags" is absent or JSON null. With an
                        // array, optInt gives 0 for any missing or non-numeric entry. For example,
                        // [5] yields 5, 0, 0, and [] yields 0, 0, 0.
                        int ownTag2 = -1;
                        int ownTag3 = -1;
                        // isNull is true both for a missing key and for a JSON null, so both cases
                        // keep the defaults. A value that is not an array makes getJSONArray throw
                        // and stops the sync.
                        if (!dataObject.isNull("has_tags")) {
                            JSONArray ownTags = dataObject.getJSONArray("has_tags");
                            ownTag1 = ownTags.optInt(0);
                            ownTag2 = ownTags.optInt(1);
                            ownTag3 = ownTags.optInt(2);
                        }

                        // Search Tags
                        int searchTag1 = -1;
                        int searchTag2 = -1;
                        int searchTag3 = -1;
                        // Same defaults and optInt rule as the own tags: -1 only without an array,
                        // 0 for short arrays.
                        if (!dataObject.isNull("search_tags")) {
                            JSONArray searchTags = dataObject.getJSONArray("search_tags");

                            searchTag1 = searchTags.optInt(0);
                            searchTag2 = searchTags.optInt(1);
                            searchTag3 = searchTags.optInt(2);
                        }

                        // All fields come from the response here, so a change to chat, email or
                        // tags also makes the row differ and be updated.
                        Person newParticipant = new Person(dataObject.getString("member_id"),
                                dataObject.getString("member_title"),
                                dataObject.getString("member_firstname"),
                                dataObject.getString("member_lastname"),
                                dataObject.getString("member_chat"),
                                dataObject.getString("member_photo"),
                                dataObject.getString("member_thumbnail"),
                                dataObject.getString("member_email_flag"),
                                dataObject.getString("member_email"),
                                dataObject.getString("member_company"),
                                dataObject.getString("member_position"),
                                dataObject.getString("member_desc"),
                                dataObject.getString("member_city"),
                                "android::member",
                                dataObject.getString("checkin"),
                                ownTag1,
                                ownTag2,
                                ownTag3,
                                searchTag1,
                                searchTag2,
                                searchTag3,
                                dataObject.getString("member_setup_complete"),
                                false
                        );

                        // Looks up the stored row by key in any group, one query per accepted
                        // object.
                        Person oldParticipant = participantDao.load(newParticipant.getID());
                        if (oldParticipant == null) {
                            insertList.add(newParticipant);
                        } else {
                            // Same 21-field comparison as in insertParticipants; the favorite flag
                            // is not compared.
                            boolean isSimilar = ((newParticipant.getTitle().equals(oldParticipant.getTitle()))
                                    && (newParticipant.getFirstname().equals(oldParticipant.getFirstname()))
                                    && (newParticipant.getLastname().equals(oldParticipant.getLastname()))
                                    && (newParticipant.getChatAllowed().equals(oldParticipant.getChatAllowed()))
                                    && (newParticipant.getFotoPath().equals(oldParticipant.getFotoPath()))
                                    && (newParticipant.getThumbnailPath().equals(oldParticipant.getThumbnailPath()))
                                    && (newParticipant.getEmailAllowed().equals(oldParticipant.getEmailAllowed()))
                                    && (newParticipant.getEmail().equals(oldParticipant.getEmail()))
                                    && (newParticipant.getCompany().equals(oldParticipant.getCompany()))
                                    && (newParticipant.getCompanyPosition().equals(oldParticipant.getCompanyPosition()))
                                    && (newParticipant.getDesc().equals(oldParticipant.getDesc()))
                                    && (newParticipant.getCity().equals(oldParticipant.getCity()))
                                    && (newParticipant.getPrimaryGroup().equals(oldParticipant.getPrimaryGroup()))
                                    && (newParticipant.getCheckin().equals(oldParticipant.getCheckin()))
                                    && (newParticipant.getOwnTag1().equals(oldParticipant.getOwnTag1()))
                                    && (newParticipant.getOwnTag2().equals(oldParticipant.getOwnTag2()))
                                    && (newParticipant.getOwnTag3().equals(oldParticipant.getOwnTag3()))
                                    && (newParticipant.getSearchTag1().equals(oldParticipant.getSearchTag1()))
                                    && (newParticipant.getSearchTag2().equals(oldParticipant.getSearchTag2()))
                                    && (newParticipant.getSearchTag3().equals(oldParticipant.getSearchTag3()))
                                    && (newParticipant.getSetupComplete().equals(oldParticipant.getSetupComplete())));

                            if (isSimilar) {
                                // ignore
                            } else {
                                // Update, keeping the favorite flag
                                newParticipant.setFavorite(oldParticipant.getFavorite());
                                updateList.add(newParticipant);
                            }
                        }
                    }
                }
            }

            // ----------
            // Start Updating
            // ----------
            List<String> deleteList = Utils.getDifferencesListString(oldPkList, newPkList, "ParticipantsLoggedIn");

            // As before, writes start only after parsing has finished. Deletes, inserts and
            // updates each run in a separate transaction, in that order.
            participantDao.deleteByKeyInTx(deleteList);
            participantDao.insertInTx(insertList);
            participantDao.updateInTx(updateList);

            // alle in einem timing-log
            long deleted = 0;
            // Logs only net shrinkage; when the table grows or stays the same size, 0 is logged as
            // deleted.
            long newSize = participantDao.count();
            if (oldSize > newSize) deleted = oldSize - newSize;

            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertParticipantsLoggedIn ElapsedTime = " + (end - start) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);

        } catch (JSONException e) {
            // A parse error is printed and nothing is written.
            e.printStackTrace();
        }
    }
}
