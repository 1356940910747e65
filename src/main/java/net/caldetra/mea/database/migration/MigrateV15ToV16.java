/*
 * Upgrade step from 15 to 16 whose only schema change is creating the CustomEvent table through
 * its DAO.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.util.Log;

public class MigrateV15ToV16 extends MigrationImplementation {

	private static final String mTAG = "MigrateV15ToV16";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);

		// Uses the if-not-exists flag with no try around it, so an existing table is kept but any
		// other failure leaves applyMigration.
		CustomEventDao.createTable(pDB, true);

		return getMigratedVersion();
	}


	@Override
	public int getTargetVersion() {
		return 15;
	}

	@Override
	public int getMigratedVersion() {
		return 16;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV14ToV15();
	}

}
