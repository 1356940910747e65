package net.caldetra.mea.controll;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.SqlUtils;

import net.caldetra.mea.database.migration.MigrateV22ToV23;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the app's database and holds its DaoSession. Main creates it once with the application
 * context; the data classes in net.caldetra.mea.database extend it for the session, the
 * preferences and the generic insert/update/delete sync of a JSON array into one table.
 */
public class DatabaseController {

    private static final String TAG = "Database";
    private static final String DATABASE_NAME = "mea-db";

    /** Session of the open database, set by the constructor that takes a Context. */
    public static DaoSession mDaoSession;

    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /**
     * Turns one JSON object into an entity and adds its primary key to newPkList; the last key
     * in newPkList is the one the new entity is looked up by.
     */
    public interface ObjectInsert<T> {
        T insert(List<Long> newPkList, JSONObject dataObject) throws JSONException;
    }

    /** Compares a new entity with the stored one of the same key: false means it is updated. */
    public interface Comparable<T> {
        boolean equals(T newObject, T oldObject);
    }

    /** Adds the new entity to updateList when it differs from the stored one. */
    public interface Updater<T> {
        void update(T newObject, T oldObject, List<T> updateList);
    }

    /**
     * For subclasses that work on the session already opened; this constructor opens nothing.
     */
    protected DatabaseController() {
    }

    /**
     * Opens (and creates or migrates) the database and sets the session for the whole app.
     */
    public DatabaseController(Context pContext) {
        // getWritableDatabase creates or upgrades the database file on first open, so any
        // migration runs here, during Main.onCreate.
        SQLiteDatabase db = new MeaOpenHelper(pContext, DATABASE_NAME, null).getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
        Log.d(TAG, "Database opened at schema version " + db.getVersion());
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Syncs one table with the array: rows whose key is no longer sent are deleted, new keys are
     * inserted, and stored rows are updated where the comparable says they differ.
     */
    protected <T> void insertJSONArray(JSONArray pArray, AbstractDao<T, Long> pDao, ObjectInsert<T> pObjectInsert, final Comparable<T> pComparable) {
        // An entity is updated exactly when the Comparable returns false for it.
        insertJSONArray(pArray, pDao, pObjectInsert, new Updater<T>() {
            @Override
            public void update(T newObject, T oldObject, List<T> updateList) {
                if (!pComparable.equals(newObject, oldObject)) {
                    updateList.add(newObject);
                }
            }
        });
    }

    /**
     * As above, with an Updater that decides (and may carry local state over) itself. A JSON
     * error is logged and leaves the table as it was.
     */
    protected <T> void insertJSONArray(JSONArray pArray, AbstractDao<T, Long> pDao, ObjectInsert<T> pObjectInsert, Updater<T> pUpdater) {
        long startTime = System.currentTimeMillis();

        try {
            // The keys are read before anything changes, so the delete step compares against the
            // table as it was.
            List<Long> oldPkList = loadPkList(pDao);
            List<Long> newPkList = new ArrayList<>();
            // Nothing is written until the whole array has been read, so a JSON error in any
            // element leaves the table untouched.
            List<T> insertList = new ArrayList<>();
            List<T> updateList = new ArrayList<>();

            for (int i = 0; i < pArray.length(); i++) {
                // pObjectInsert must add the object's key as the last element of newPkList; an
                // empty list would throw on the lookup below.
                T newObject = pObjectInsert.insert(newPkList, pArray.getJSONObject(i));
                T oldObject = pDao.load(newPkList.get(newPkList.size() - 1));

                if (oldObject == null) {
                    insertList.add(newObject);
                } else {
                    pUpdater.update(newObject, oldObject, updateList);
                }
            }

            // Only stored keys that were not sent again are deleted.
            Collection<Long> deleteList = Utils.getDifferencesListLong(oldPkList, newPkList, pDao.getTablename());
            deleteList.retainAll(oldPkList);
            pDao.deleteByKeyInTx(deleteList);
            pDao.insertInTx(insertList);
            pDao.updateInTx(updateList);

            Log.d(TAG, "Insert " + pDao.getTablename() + " ElapsedTime = " + (System.currentTimeMillis() - startTime) + " | Entities: " + pDao.count() + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleteList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSON null, a missing key or a non-number gives 0, which the app reads as "none".
     */
    protected long getLongValue(JSONObject pObject, String pKey) {
        return pObject.optLong(pKey, 0L);
    }

    private static List<Long> loadPkList(AbstractDao<?, Long> pDao) {
        List<Long> pkList = new ArrayList<>();
        // Selects only the key columns; reading column 0 as a long assumes a single long primary
        // key.
        Cursor cursor = pDao.getDatabase().rawQuery(SqlUtils.createSqlSelect(pDao.getTablename(), "T", pDao.getPkColumns()), null);
        // The finally block closes the cursor even when reading fails.
        try {
            while (cursor.moveToNext()) {
                pkList.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return pkList;
    }

    /**
     * Creates the tables of a new database; an older one is brought to the current version by
     * the migration chain, whose last step walks back to the version found.
     */
    private static class MeaOpenHelper extends DaoMaster.OpenHelper {

        MeaOpenHelper(Context pContext, String pName, SQLiteDatabase.CursorFactory pFactory) {
            super(pContext, pName, pFactory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
            new MigrateV22ToV23().applyMigration(db, oldVersion);
        }
    }
}
