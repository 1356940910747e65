/*
 * Contract for one schema upgrade step: input and output versions, preceding step, and the upgrade
 * itself.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

	int getTargetVersion();

	int getMigratedVersion();

	Migration getPreviousMigration();

	int applyMigration(SQLiteDatabase pDB, int pCurrentVersion);

}
