package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.util.Log;

/**
 * Base of every schema step. Before a step applies its own change, prepareMigration runs the
 * steps before it (through getPreviousMigration) until the database is at the version this step
 * starts from, so applying the last step migrates a database of any older version.
 */
public abstract class MigrationImplementation implements Migration {

	private static final String mTAG = "MigrationImplementation";

	protected void prepareMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		// At or above the start version, no earlier step runs.
		if (pCurrentVersion < getTargetVersion()) {
			Migration previousMigration = getPreviousMigration();
			if (previousMigration == null) {
				Log.w(mTAG, "No migration leads from version " + pCurrentVersion + " to version " + getTargetVersion());
				return;
			}
			// The previous step prepares itself the same way, so the chain recurses and applies
			// the steps oldest first. Its returned version is not used here.
			previousMigration.applyMigration(pDB, pCurrentVersion);
		}
	}

}
