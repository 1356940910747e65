/*
 * Imports an offline-data JSON payload into the database through OfflineData, counts the rows per
 * table, then edits the payload and imports it again. The counts must match after both imports, so
 * a second import updates and replaces rows instead of appending them. The checks also show that a
 * day missing from the payload is deleted, a new day is inserted, changed names are taken over,
 * and a planner flag set locally on an event outlives the server update. The Controller gets the
 * application before the DatabaseController is built, and only then is the DAO session read.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline sync fills every table from one payload, and a later payload syncs, not adds. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

	@Test
	public void importFillsTablesAndReimportUpdatesInPlace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Controller.getInstance().setCurrentApplication(app);
		new DatabaseController(app);
		DaoSession session = DatabaseController.getDaoSession();

		String json;
		// The name is resolved relative to this class's package, so offline_data.json must sit
		// beside it in the test resources. If it is missing, the stream is null and readAllBytes
		// fails. Try-with-resources closes the stream.
		try (InputStream in = getClass().getResourceAsStream("offline_data.json")) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		OfflineData offlineData = new OfflineData();
		offlineData.insertOfflineData(json);

		// Built in the same order and format as counts(), so a mismatch prints both strings side
		// by side.
		String counts = "days=2 blockCategories=1 blocks=2 blockHasCategory=1 blocksHaveGroups=3 events=2 speakers=1"
				+ " eventsHaveSpeakers=1 eventsHaveWalls=1 walls=1 sponsors=2 tags=2 groups=2 groupParents=1 nominees=1"
				+ " exhibitors=1 news=1 photos=1 quizAnswers=2 surveys=1 eventsHaveVotings=1 questions=1 answers=2"
				+ " products=1 contextHints=1 documents=1";
		assertEquals(counts, counts(session));

		// Local state on an event survives a server change of that event.
		Event opening = session.getEventDao().load(100L);
		opening.setIsInPlanner(true);
		session.getEventDao().update(opening);

		JSONObject data = new JSONObject(json);
		data.getJSONArray("days").getJSONObject(0).put("day_date", "2024-05-08");
		// Dropping day 2 and adding day 3 keeps the day count at 2, which tests deletion and
		// insertion while the overall counts stay equal.
		data.getJSONArray("days").remove(1);
		data.getJSONArray("days").put(new JSONObject().put("day_id", 3).put("day_date", "2024-05-09"));
		data.getJSONArray("events").getJSONObject(0).put("event_name", "Opening Keynote");
		data.getJSONArray("tags").getJSONObject(1).put("tag_name", "Kotlin");
		// A block without categories may send null; the other block keeps its link.
		data.getJSONArray("blocks").getJSONObject(1).put("block_categories", JSONObject.NULL);
		offlineData.insertOfflineData(data.toString());

		// Equal counts after the second import show that updated rows replaced their old versions
		// rather than being added beside them.
		assertEquals(counts, counts(session));
		assertEquals("2024-05-08", session.getDayDao().load(1L).getDay_date());
		assertNull(session.getDayDao().load(2L));
		assertEquals("2024-05-09", session.getDayDao().load(3L).getDay_date());
		Event updated = session.getEventDao().load(100L);
		assertEquals("Opening Keynote", updated.getName());
		assertTrue(updated.getIsInPlanner());
		assertEquals("Kotlin", session.getTagDao().load(91L).getName());
	}

	/**
	 * Joins every table's count into one string, so a single assertEquals reports all tables at
	 * once. The order must match the expected string in the test.
	 */
	private static String counts(DaoSession s) {
		return "days=" + s.getDayDao().count() + " blockCategories=" + s.getBlockCategoryDao().count()
				+ " blocks=" + s.getBlockDao().count() + " blockHasCategory=" + s.getBlockHasCategoryDao().count()
				+ " blocksHaveGroups=" + s.getBlocksHaveGroupsDao().count() + " events=" + s.getEventDao().count()
				+ " speakers=" + s.getPersonDao().count() + " eventsHaveSpeakers=" + s.getEventsHaveSpeakersDao().count()
				+ " eventsHaveWalls=" + s.getEventsHaveWallsDao().count() + " walls=" + s.getWallOfIdeaDao().count()
				+ " sponsors=" + s.getSponsorDao().count() + " tags=" + s.getTagDao().count()
				+ " groups=" + s.getUserGroupDao().count() + " groupParents=" + s.getGroupIsInGroupDao().count()
				+ " nominees=" + s.getNomineeDao().count() + " exhibitors=" + s.getExhibitorDao().count()
				+ " news=" + s.getNewsDao().count() + " photos=" + s.getPhotoDao().count()
				+ " quizAnswers=" + s.getQuizAnswerDao().count() + " surveys=" + s.getSurveyDao().count()
				+ " eventsHaveVotings=" + s.getEventsHaveVotingsDao().count() + " questions=" + s.getQuestionDao().count()
				+ " answers=" + s.getAnswerDao().count() + " products=" + s.getProductDao().count()
				+ " contextHints=" + s.getContextHintDao().count() + " documents=" + s.getDocumentDao().count();
	}
}
