package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

/**
 * Moves schema 20 to 21 by creating the survey and question tables (which the next step
 * replaces) and requests a first sync to fill them.
 */
public class MigrateV20toV21 extends MigrationImplementation {

	private static final String mTAG = "MigrateV20ToV21";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);

		// With true the table is created only if it is missing, so running this step again does
		// not fail.
		SurveyDao.createTable(pDB, true);
		QuestionDao.createTable(pDB, true);

		GlobalPreferences.getInstance().setFirstSync(true);

		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		// The version this step starts from; prepareMigration runs the earlier steps only below
		// it.
		return 20;
	}

	@Override
	public int getMigratedVersion() {
		return 21;
	}

	@Override
	public Migration getPreviousMigration() {
		return new MigrateV19ToV20();
	}

}
