/*
 * Upgrade step from 16 to 17 that adds the TRACKABLE integer column to BEACON_REGION.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

public class MigrateV16ToV17 extends MigrationImplementation {

	private static final String mTAG = "MigrateV16ToV17";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		try {
			// The added column starts as NULL for every existing row; nothing here fills it.
			pDB.execSQL("ALTER TABLE BEACON_REGION ADD TRACKABLE INTEGER");

		}
		catch (Exception ex) {
			// Swallowing the failure lets a database that already has the column still advance to
			// 17.
			Log.w(mTAG, "Can not update database schema. Column 'TRACKABLE' probably already exists.");
			ex.printStackTrace();
		}

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 16;
	}

	@Override
	public int getMigratedVersion() {
		return 17;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV15ToV16();
	}

}
