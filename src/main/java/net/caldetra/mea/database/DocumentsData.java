/*
 * Syncs the Document table with a JSON array. Incoming documents whose id is not stored are
 * inserted, and those whose name, file, event name or event id differ are updated. Stored ids
 * missing from the array are computed for deletion. Deletes, inserts and updates run as three
 * separate DAO transactions in that order, and the summary is logged only when parsing succeeds.
 */
package net.caldetra.mea.database;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsData extends DatabaseController {

    private static final String TAG = "Database";

    public void insertDocuments(JSONArray docs) {

        final long start = System.currentTimeMillis();
        final DocumentDao documentsDao = mDaoSession.getDocumentDao();
        // The count is taken before any change so the net shrink can be worked out afterwards.
        long oldSize = documentsDao.count();

        try {
            List<Document> oldDocumentsList = documentsDao.loadAll();

            List<Long> oldPkList = new ArrayList<Long>();

            List<Long> newPkList = new ArrayList<Long>();

            for (Document currentOldDocument : oldDocumentsList) {
                oldPkList.add(currentOldDocument.getId());
            }

            // New documents (to insert) and changed documents (to update)
            List<Document> insertList = new ArrayList<Document>();
            List<Document> updateList = new ArrayList<Document>();

            for (int IndexForNewDocuments = 0; IndexForNewDocuments < docs.length(); IndexForNewDocuments++) {
                JSONObject dataObject = docs.getJSONObject(IndexForNewDocuments);

                Long pk = dataObject.getLong("document_id");
                newPkList.add(pk);
                // event_id arrives as a string and is parsed with Long.valueOf; a non-numeric
                // value throws NumberFormatException, which the JSONException catch does not
                // handle.
                Document newDocument = new Document(dataObject.getLong("document_id")
                        , dataObject.getString("document_name")
                        , dataObject.getString("document_file")
                        , dataObject.getString("event_name")
                        , Long.valueOf(dataObject.getString("event_id")));
                Document oldDocument = documentsDao.load(newDocument.getId());

                if (oldDocument == null) {
                    insertList.add(newDocument);
                } else {
                    // Unchanged documents go into neither list, so they are not rewritten.
                    boolean isSame = newDocument.getDocument_name().equals(oldDocument.getDocument_name())
                            && newDocument.getDocument_file().equals(oldDocument.getDocument_file())
                            && newDocument.getEvent_name().equals(oldDocument.getEvent_name())
                            && newDocument.getEventId().equals(oldDocument.getEventId());
                    if (!isSame) {
                        updateList.add(newDocument);
                    }
                }

            }

            List<Long> deleteList = Utils.getDifferencesListLong(oldPkList, newPkList, "Documents");

            documentsDao.deleteByKeyInTx(deleteList);

            documentsDao.insertInTx(insertList);

            documentsDao.updateInTx(updateList);

            long deleted = 0;
            long newSize = documentsDao.count();

            // Deleted is the net shrink in row count, not the size of the delete list. With 10
            // stored, 3 removed and 5 added, there are 12 rows, so the log shows 0 deleted.
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertDocuments ElapsedTime = " + (end - start) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
