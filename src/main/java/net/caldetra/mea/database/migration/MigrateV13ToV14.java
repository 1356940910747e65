/*
 * Upgrade step from 13 to 14 that adds a TIMESTAMP text column to CONTEXT_HINT; an ALTER failure
 * is logged with its stack trace and the step still returns 14.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

public class MigrateV13ToV14 extends MigrationImplementation {

	private static final String mTAG = "MigrateV13ToV14";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		try {
			pDB.execSQL("ALTER TABLE CONTEXT_HINT ADD TIMESTAMP TEXT");

		}
		catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. Column 'REQUIRED' probably already exists.");
			ex.printStackTrace();
		}

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 13;
	}

	@Override
	public int getMigratedVersion() {
		return 14;
	}

	@Override
	public Migration getPreviousMigration() {
		// Links back to the 12-to-13 step, so walking getPreviousMigration from here reaches every
		// earlier step down to 6-to-7.
		return new MigrateV12ToV13();
	}

}
