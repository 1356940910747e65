/*
 * Upgrade step from 9 to 10 that creates the product table if absent and then sets the first-sync
 * preference.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV9ToV10 extends MigrationImplementation {

	private static final String mTAG = "MigrateV9ToV10";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		prepareMigration(pDB, pCurrentVersion);
		Log.d(mTAG, "applyMigration");
		try {
			ProductDao.createTable(pDB, true);

            GlobalPreferences.getInstance().setFirstSync(true);
        } catch (Exception ex) {
			// Any exception from the create or the preference call is logged with its message, and
			// the step still returns 10, so the version advances even after a failure.
			Log.w(mTAG, "Can not update database schema. See tracelog for details." + ex.getMessage());
			ex.printStackTrace();
		}


		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 9;
	}

	@Override
	public int getMigratedVersion() {
		return 10;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV8ToV9();
	}

}
