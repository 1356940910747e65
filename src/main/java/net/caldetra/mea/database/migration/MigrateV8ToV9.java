/*
 * Upgrade step from 8 to 9 that creates the context hint and beacon region tables and sets the
 * first-sync preference, logging rather than rethrowing any failure.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.BeaconRegionDao;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV8ToV9 extends MigrationImplementation {

	private static final String mTAG = "MigrateV8ToV9";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {

        prepareMigration(pDB, pCurrentVersion);
		Log.d(mTAG, "applyMigration");
		try {

            // The if-not-exists flag keeps existing tables and rows; if the first create throws,
            // the second create and the preference update are skipped.
            ContextHintDao.createTable(pDB, true);
            BeaconRegionDao.createTable(pDB, true);


            GlobalPreferences.getInstance().setFirstSync(true);
        } catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. See tracelog for details." + ex.getMessage());
			ex.printStackTrace();
		}


		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 8;
	}

	@Override
	public int getMigratedVersion() {
		return 9;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV7ToV8();
	}

}
