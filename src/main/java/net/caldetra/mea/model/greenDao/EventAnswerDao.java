package net.caldetra.mea.model.greenDao;

import android.database.sqlite.SQLiteDatabase;

/** 
 * Table EVENT_ANSWER of schema versions before 22. Only its drop is left, for MigrateV21toV22.
*/
public class EventAnswerDao {

    public static final String TABLENAME = "EVENT_ANSWER";

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists the drop succeeds when the table is already gone, instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_ANSWER'";
        db.execSQL(sql);
    }

}
