/*
 * Builds a database in the shape schema 20 had, seeds it with rows, and lets DatabaseController
 * open it so the migration steps run up to DaoMaster.SCHEMA_VERSION. It then checks which tables
 * kept their rows, which were emptied, added or dropped, and that a first sync is asked for. The
 * second test runs two single steps on an in-memory database. It shows that a step still adds its
 * other columns when one of them already exists.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.migration.MigrateV12ToV13;
import net.caldetra.mea.database.migration.MigrateV14ToV15;
import net.caldetra.mea.model.greenDao.Answer;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlocksHaveGroupsDao;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A database left at schema 20 by an older app is brought to 23 when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

	@Test
	public void schema20IsMigratedTo23KeepingWhatTheStepsKeep() {
		Application app = RuntimeEnvironment.getApplication();
		Controller.getInstance().setCurrentApplication(app);
		// The first controller creates the database file. Its path is kept and the handle closed
		// so the raw SQLite calls below work on the file alone.
		new DatabaseController(app);
		String path = DatabaseController.getDaoSession().getDatabase().getPath();
		DatabaseController.getDaoSession().getDatabase().close();

		// Schema 20: steps 20 to 23 only create and drop whole tables, so today's DDL stands in
		// for the tables they keep; the tables they add are left out, the old voting ones put in.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		DaoMaster.dropAllTables(db, true);
		DaoMaster.createAllTables(db, false);
		SurveyDao.dropTable(db, false);
		QuestionDao.dropTable(db, false);
		EventsHaveVotingsDao.dropTable(db, false);
		BlocksHaveGroupsDao.dropTable(db, false);
		// The old voting tables get a row, so the checks at the end show the steps drop them
		// rather than that they were never there.
		db.execSQL("CREATE TABLE 'EVENT_VOTING' ('_id' INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE 'EVENT_ANSWER' ('_id' INTEGER PRIMARY KEY)");
		db.execSQL("INSERT INTO 'EVENT_VOTING' ('_id') VALUES (?)", new Object[] {1L});
		DaoSession old = new DaoMaster(db).newSession();
		old.getDayDao().insert(new Day(1L, "2024-05-06"));
		old.getTagDao().insert(new Tag(90L, "Java"));
		old.getAnswerDao().insert(new Answer(183L, "Good", false, 182L));
		old.getBlockDao().insert(new Block(20L, "09:00", "10:00", "Hall A", 1L, 100L));
		old.getUserGroupDao().insert(new UserGroup(10L, "all", "Everybody"));
		// The file is stamped with version 20, so opening it runs the upgrade from 20 onward.
		db.setVersion(20);
		db.close();
		// Set to false first, so the true value asserted later can only come from the migration.
		GlobalPreferences.getInstance().setFirstSync(false);

		new DatabaseController(app);
		DaoSession session = DatabaseController.getDaoSession();

		assertEquals(DaoMaster.SCHEMA_VERSION, session.getDatabase().getVersion());
		assertEquals("2024-05-06", session.getDayDao().load(1L).getDay_date());
		assertEquals("Java", session.getTagDao().load(90L).getName());
		assertEquals("Good", session.getAnswerDao().load(183L).getName());
		// Rebuilt by 22 to 23: emptied, refilled by the first sync the steps ask for.
		assertEquals(0, session.getBlockDao().count());
		assertEquals(0, session.getUserGroupDao().count());
		assertTrue(GlobalPreferences.getInstance().isFirstSync());
		// The four tables the steps add must start empty.
		assertEquals(0, session.getSurveyDao().count() + session.getQuestionDao().count()
				+ session.getEventsHaveVotingsDao().count() + session.getBlocksHaveGroupsDao().count());
		assertFalse(hasTable(session.getDatabase(), "EVENT_VOTING"));
		assertFalse(hasTable(session.getDatabase(), "EVENT_ANSWER"));
	}

	/** A column that an older step already added doesn't keep the other columns of its step out. */
	@Test
	public void aStepAddsItsColumnsWhenOneOfThemExists() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE answers (_id INTEGER PRIMARY KEY, REQUIRED INTEGER)");
		// The answers table already has REQUIRED. The SELECT of ANSWER below fails unless the step
		// still added that column, and the step must report 13 as the version reached.
		assertEquals(13, new MigrateV12ToV13().applyMigration(db, 12));
		// The same case for the next step: track_id already exists, and event_id must still be
		// added.
		db.execSQL("CREATE TABLE blocks (_id INTEGER PRIMARY KEY, track_id INTEGER)");
		new MigrateV14ToV15().applyMigration(db, 14);
		// rawQuery throws on an unknown column, so these two queries act as the assertions. Each
		// cursor is closed at once.
		db.rawQuery("SELECT ANSWER FROM answers", null).close();
		db.rawQuery("SELECT event_id FROM blocks", null).close();
	}

	/**
	 * True when sqlite_master lists a table of exactly that name. The cursor is closed on every
	 * path.
	 */
	private static boolean hasTable(SQLiteDatabase db, String name) {
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {name});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
