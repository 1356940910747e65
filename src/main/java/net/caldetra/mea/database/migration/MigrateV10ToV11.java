/*
 * One step of the schema upgrade chain, from version 10 to 11: adds a nullable REAL column
 * DISTANCE to PRODUCT and reports 11 whether or not the ALTER succeeded.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

public class MigrateV10ToV11 extends MigrationImplementation {

	private static final String mTAG = "MigrateV10ToV11";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		prepareMigration(pDB, pCurrentVersion);
		Log.d(mTAG, "applyMigration");
		try {
			pDB.execSQL("ALTER TABLE PRODUCT ADD DISTANCE REAL");


		}
		catch (Exception ex) {
			// A failure is only logged, so running this on a table that already has the column
			// still ends at version 11.
			Log.w(mTAG, "Can not update database schema. Column 'DISTANCE' in table 'PRODUCT' probably already exists.");
			ex.printStackTrace();
		}

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 10;
	}

	@Override
	public int getMigratedVersion() {
		return 11;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV9ToV10();
	}

}
