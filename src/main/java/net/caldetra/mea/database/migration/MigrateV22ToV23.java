/*
 * Upgrade step from 22 to 23 that empties and rebuilds the block and user group tables, adds a
 * blocks-have-groups table and sets the first-sync preference.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlocksHaveGroupsDao;
import net.caldetra.mea.model.greenDao.UserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV22ToV23 extends MigrationImplementation {

	private static final String mTAG = "MigrateV22ToV23";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
        BlockDao.dropTable(pDB, false);
        BlockDao.createTable(pDB, false);

        UserGroupDao.dropTable(pDB, false);
        UserGroupDao.createTable(pDB, false);

        // No try surrounds these calls, so any failure propagates and the preference below is
        // never set.
        BlocksHaveGroupsDao.createTable(pDB, false);

        GlobalPreferences.getInstance().setFirstSync(true);

        return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		// Expected input version 22, matching the 22 returned by the previous step's
		// getMigratedVersion.
		return 22;
	}

	@Override
	public int getMigratedVersion() {
		return 23;
	}

@Override
	public Migration getPreviousMigration() {
		return new MigrateV21toV22();
	}

}
