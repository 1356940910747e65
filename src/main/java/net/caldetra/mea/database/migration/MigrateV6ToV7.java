/*
 * Upgrade step from 6 to 7 that adds a SETUP_COMPLETE text column to PARTICIPANT; a failing ALTER
 * is only logged and the step still returns 7.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

public class MigrateV6ToV7 extends MigrationImplementation {

	private static final String mTAG = "MigrateV6ToV7";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		prepareMigration(pDB, pCurrentVersion);
		Log.d(mTAG, "applyMigration");
		try {
			pDB.execSQL("ALTER TABLE PARTICIPANT ADD SETUP_COMPLETE TEXT");
		}
		catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. Column 'SETUP_COMPLETE' probably already exists.");
			ex.printStackTrace();
		}

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 6;
	}

	@Override
	public int getMigratedVersion() {
		return 7;
	}

	@Override
	public Migration getPreviousMigration() {
		// Null marks this as the first step; a walk back through getPreviousMigration stops here.
		return null;
	}

}
