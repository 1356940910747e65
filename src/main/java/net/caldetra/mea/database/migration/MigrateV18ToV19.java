/*
 * Upgrade step from 18 to 19 that adds company and position to speakers and Title,
 * COMPANY_POSITION and desc to participant, then creates the block-has-category table.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.BlockHasCategoryDao;
import net.caldetra.mea.util.Log;

public class MigrateV18ToV19 extends MigrationImplementation {

	private static final String mTAG = "MigrateV18ToV19";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		// Each of the five ALTERs runs on its own, so one failure does not skip the later columns.
		try {

            execAlter(pDB, "ALTER TABLE speakers ADD company TEXT");
            execAlter(pDB, "ALTER TABLE speakers ADD position TEXT");
            execAlter(pDB, "ALTER TABLE participant ADD Title TEXT");
            execAlter(pDB, "ALTER TABLE participant ADD COMPANY_POSITION TEXT");
            execAlter(pDB, "ALTER TABLE participant ADD desc TEXT");

        }
		catch (Exception ex) {
			Log.w(mTAG, "Can update database schema see stack trace for details.");
			ex.printStackTrace();
		}

        // Runs after the ALTERs and with the if-not-exists flag, so it executes even when every
        // column already existed and keeps an existing table.
        BlockHasCategoryDao.createTable(pDB, true);

        return getMigratedVersion();
	}

	/**
	 * Runs one SQL statement, logging and swallowing any exception; the caller never sees a
	 * failure, so the step cannot tell which columns were actually added.
	 */
	private void execAlter(SQLiteDatabase pDB, String pSql) {
		try {
			pDB.execSQL(pSql);
		}
		catch (Exception ex) {
			Log.w(mTAG, "Can update database schema see stack trace for details.");
			ex.printStackTrace();
		}
	}

	@Override
	public int getTargetVersion() {
		return 18;
	}

	@Override
	public int getMigratedVersion() {
		return 19;
	}

@Override
	public Migration getPreviousMigration() {
		return new MigrateV17ToV18();
	}

}
