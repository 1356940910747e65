package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

/**
 * Moves schema 14 to 15, replacing the two link tables with track_id and event_id columns on
 * blocks.
 */
public class MigrateV14ToV15 extends MigrationImplementation {

	private static final String mTAG = "MigrateV14ToV15";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		// The statements run in order inside one try, so the first failure skips every later
		// statement; the last ALTER has its own, so an existing track_id doesn't keep event_id out.
		try {
			pDB.execSQL("DROP TABLE IF EXISTS tracks_have_blocks");
			pDB.execSQL("DROP TABLE IF EXISTS events_have_blocks");

			pDB.execSQL("ALTER TABLE blocks ADD track_id INTEGER");
		} catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema.");
			ex.printStackTrace();
		}
		try {
			pDB.execSQL("ALTER TABLE blocks ADD event_id INTEGER");
		} catch (Exception ex) {
			Log.w(mTAG, "Can not update database schema.");
			ex.printStackTrace();
		}

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 14;
	}

	@Override
	public int getMigratedVersion() {
		return 15;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV13ToV14();
	}

}
