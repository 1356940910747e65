/*
 * Upgrade step from 17 to 18 that discards the tracks table, rebuilds the day, block and event
 * tables from scratch and adds a block category table.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.util.Log;

public class MigrateV17ToV18 extends MigrationImplementation {

	private static final String mTAG = "MigrateV17ToV18";

	@Override
	public int applyMigration(SQLiteDatabase pDB, int pCurrentVersion) {
		Log.d(mTAG, "applyMigration");
		prepareMigration(pDB, pCurrentVersion);
		try {
            // Plain DROP without IF EXISTS: a missing tracks table throws, which is caught and
            // logged so the rebuild below still runs.
            pDB.execSQL("DROP TABLE tracks");
		}
		catch (Exception ex) {
			Log.w(mTAG, "Can not delete table tracks.");
			ex.printStackTrace();
		}

        // These DAO calls sit outside any try and use the false flag, so a failure here propagates
        // out of applyMigration; rows in the rebuilt tables are lost.
        DayDao.dropTable(pDB, false);
        BlockDao.dropTable(pDB, false);
        EventDao.dropTable(pDB, false);

        DayDao.createTable(pDB, false);
        BlockDao.createTable(pDB, false);
        EventDao.createTable(pDB, false);
        BlockCategoryDao.createTable(pDB, false);


		return getMigratedVersion();
	}

	@Override
	public int getTargetVersion() {
		return 17;
	}

	@Override
	public int getMigratedVersion() {
		return 18;
	}

@Override
	public Migration getPreviousMigration() {
		return new MigrateV16ToV17();
	}

}
