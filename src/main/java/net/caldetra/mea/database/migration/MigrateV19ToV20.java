/*
 * Upgrade step from 19 to 20 that drops and recreates the user group, nominee, sponsor, sponsor
 * category, tag and POI image tables, creates the nominee category table, and then sets the
 * first-sync preference. Every recreated table comes back empty, since dropping removes its rows.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.ImagePOIDao;
import net.caldetra.mea.model.greenDao.NomineeCategoryDao;
import net.caldetra.mea.model.greenDao.NomineeDao;
import net.caldetra.mea.model.greenDao.SponsorCategoryDao;
import net.caldetra.mea.model.greenDao.SponsorDao;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.model.greenDao.UserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV19ToV20 extends MigrationImplementation {

	private static final String mTAG = "MigrateV19ToV20";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		try {

            // Raw DROP without IF EXISTS; if nominee_categories is absent, the exception is logged
            // and the DAO steps below still run.
            pDB.execSQL("DROP TABLE nominee_categories");

		}
		catch (Exception ex) {
			Log.w(mTAG, "Can update database schema see stack trace for details.");
			ex.printStackTrace();
		}
        // Each drop comes before its create, and the false flags add no guards, so an exception
        // from these calls leaves applyMigration uncaught and skips the preference update.
        UserGroupDao.dropTable(pDB, false);
        UserGroupDao.createTable(pDB, false);

        NomineeCategoryDao.createTable(pDB, false);
        NomineeDao.dropTable(pDB, false);
        NomineeDao.createTable(pDB, false);
        SponsorDao.dropTable(pDB, false);
        SponsorDao.createTable(pDB, false);
        SponsorCategoryDao.dropTable(pDB, false);
        SponsorCategoryDao.createTable(pDB, false);
        TagDao.dropTable(pDB, false);
        TagDao.createTable(pDB, false);
        ImagePOIDao.dropTable(pDB, false);
        ImagePOIDao.createTable(pDB, false);

        GlobalPreferences.getInstance().setFirstSync(true);
        return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 19;
	}

	@Override
	public int getMigratedVersion() {
		return 20;
	}

@Override
	public Migration getPreviousMigration() {
		return new MigrateV18ToV19();
	}

}
