/*
 * Upgrade step from 11 to 12 that adds the PointsOfInterest and ImagePOI tables through their
 * DAOs, with no change to existing tables.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.ImagePOIDao;
import net.caldetra.mea.model.greenDao.PointsOfInterestDao;
import net.caldetra.mea.util.Log;

public class MigrateV11ToV12 extends MigrationImplementation {

	private static final String mTAG = "MigrateV11ToV12";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);

		// The true flag asks for IF NOT EXISTS, so a repeated run leaves existing tables and their
		// rows alone.
		PointsOfInterestDao.createTable(pDB, true);
		ImagePOIDao.createTable(pDB, true);

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 11;
	}

	@Override
	public int getMigratedVersion() {
		return 12;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV10ToV11();
	}

}
