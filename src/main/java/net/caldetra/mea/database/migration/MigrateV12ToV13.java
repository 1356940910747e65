/*
 * Upgrade step from 12 to 13 that adds the REQUIRED integer and ANSWER text columns to the answers
 * table, returning 13 even if one or both ALTERs fail.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

public class MigrateV12ToV13 extends MigrationImplementation {

	private static final String mTAG = "MigrateV12ToV13";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		// Each ALTER has its own try, so a column that already exists doesn't keep the other out.
		try {
			pDB.execSQL("ALTER TABLE answers ADD REQUIRED INTEGER");
		}
		catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. Column 'REQUIRED' probably already exists.");
			ex.printStackTrace();
		}
		try {
			pDB.execSQL("ALTER TABLE answers ADD ANSWER TEXT");
		}
		catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema. Column 'ANSWER' probably already exists.");
			ex.printStackTrace();
		}

		// The returned 13 does not depend on which ALTERs succeeded, so a partial upgrade still
		// reports the full version and is not retried by this step.
		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 12;
	}

	@Override
	public int getMigratedVersion() {
		return 13;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV11ToV12();
	}

}
