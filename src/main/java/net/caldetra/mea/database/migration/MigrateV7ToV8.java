/*
 * Upgrade step from 7 to 8 that rebuilds the group-in-group table and sets the first-sync
 * preference, all inside one try.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV7ToV8 extends MigrationImplementation {

	private static final String mTAG = "MigrateV7ToV8";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		prepareMigration(pDB, pCurrentVersion);
		Log.d(mTAG, "applyMigration");
		try {
            // Drop and create both use the guard flag, so they succeed whether or not the table
            // exists; its rows are lost either way.
            GroupIsInGroupDao.dropTable(pDB, true);
            GroupIsInGroupDao.createTable(pDB, true);

            // Reached only if both DAO calls succeeded.
            GlobalPreferences.getInstance().setFirstSync(true);
        } catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. See tracelog for details." + ex.getMessage());
			ex.printStackTrace();
		}


		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 7;
	}

	@Override
	public int getMigratedVersion() {
		return 8;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV6ToV7();
	}

}
