/*
 * Upgrade step from 21 to 22 that drops the event voting, event answer, question and survey
 * tables, recreates question and survey, adds an events-have-votings table and sets the first-sync
 * preference.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.EventAnswerDao;
import net.caldetra.mea.model.greenDao.EventVotingDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV21toV22 extends MigrationImplementation {

	private static final String mTAG = "MigrateV21ToV22";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);

        // All four drops run before any create; the event voting and event answer tables are not
        // recreated in this step.
        EventVotingDao.dropTable(pDB, false);
        EventAnswerDao.dropTable(pDB, false);
        QuestionDao.dropTable(pDB, false);
        SurveyDao.dropTable(pDB, false);

        QuestionDao.createTable(pDB, false);
        SurveyDao.createTable(pDB, false);
        EventsHaveVotingsDao.createTable(pDB, false);

        // Set only after every DAO call returned, since an exception above skips it.
        GlobalPreferences.getInstance().setFirstSync(true);

        return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 21;
	}

	@Override
	public int getMigratedVersion() {
		return 22;
	}

@Override
	public Migration getPreviousMigration() {
		return new MigrateV20toV21();
	}

}
