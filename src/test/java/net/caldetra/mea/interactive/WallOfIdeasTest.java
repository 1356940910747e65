package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.dataStructures.WOIPostData;
import net.caldetra.mea.util.comparators.WOIPostLikeComparator;
import net.caldetra.mea.util.comparators.WOIPostTimeComparator;
import net.caldetra.mea.util.feeds.WOIPostFeed;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallOfIdeasTest {

	/** The feed sorts by time and by likes, takes one like per user, and a new post shows on top. */
	@Test
	public void feedLikesAndPosting() throws Exception {
		// OK closes the dialog shown when the wall opens.
		Device d = Interactive.start("ben").menu("Ideas for next year").waitIdle().tap("OK");
		assertOrder(d.screen(), "More vegetarian food", "A quiet room");
		assertOrder(d.tap("Sort by likes").screen(), "A quiet room", "More vegetarian food");

		// The newest post (by time) has 1 like; Ben's like counts once, a second tap adds none.
		d.tap("Sort by time").tap("likeContent").waitIdle().tap("likeContent").waitIdle();
		assertTrue(d.screen(), d.screen().contains("postTextView: More vegetarian food, please!\ncounterTextView: 2\n"));

		d.tap("leftMultiPurposeLayout").type("postEditText", "Free water at the entrance").tap("Post").waitIdle();
		String screen = d.screen();
		assertTrue(screen, screen.contains("nameTextView: Ben Carter\ntimeTextView: just now\npostTextView: Free water at the entrance"));
		assertOrder(screen, "Free water at the entrance", "More vegetarian food");
		// Reloaded from the server: the like is stored there, and the post is no longer likeable.
		screen = d.scroll("woiListView", 2).tap("likeContent").screen();
		assertTrue(screen, screen.contains("postTextView: More vegetarian food, please!\ncounterTextView: 2\n"));
	}

	/** By likes: most liked first, equal likes newest first; by time: newest first. */
	@Test
	public void comparatorsOrderPosts() {
		// Arguments are the post id, the likes and the time. By likes this gives 5, then the two
		// posts with 2 (time 300 before time 100), then 0. By time it gives 400, 300, 200, 100.
		WOIPostData old2 = post(1, 2, 100), new2 = post(2, 2, 300), new0 = post(3, 0, 400), mid5 = post(4, 5, 200);
		List<WOIPostData> posts = new ArrayList<>(Arrays.asList(old2, new2, new0, mid5));
		Collections.sort(posts, new WOIPostLikeComparator());
		assertEquals(Arrays.asList(mid5, new2, old2, new0), posts);
		Collections.sort(posts, new WOIPostTimeComparator());
		assertEquals(Arrays.asList(new0, new2, mid5, old2), posts);
	}

	/** Post times read relative to now (with the app's labels), older than four hours as a date. */
	@Test
	public void postTimesReadRelative() throws Exception {
		Interactive.start(null);
		long now = System.currentTimeMillis();
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray feed = new JSONArray();
		// Ages are in seconds: 30 reads "just now", 100 (1 min 40 s) "1 min. ago", 3600 "an hour
		// ago", 7500 (2 h 5 min) "2 hours and 5 min. ago", and 5 hours a date.
		for (long age : new long[] {30, 100, 3600, 7500, 5 * 3600}) {
			// org.json reads the unquoted keys and single quotes. post_id is the age, so each post
			// stays distinct.
			feed.put(new JSONObject("{wall_id:1, likes:0, likeable:'yes', post_text:'', member_id:'', member_firstname:'',"
					+ " member_lastname:'', member_title:'', member_thumbnail:'', member_photo:''}")
					.put("post_id", age).put("post_date", stamp.format(new Date(now - age * 1000))));
		}
		List<String> times = new ArrayList<>();
		for (WOIPostData post : WOIPostFeed.parseWOIPostFeed(feed.toString())) {
			times.add(post.mTimeText);
		}
		// Times come out in the feed's order. The date is formatted here with the pattern the app
		// is expected to use.
		assertEquals(Arrays.asList("just now", "1 min. ago", "an hour ago", "2 hours and 5 min. ago",
				new SimpleDateFormat("dd.MM - HH:mm").format(new Date(now - 5 * 3600 * 1000))), times);
	}

	private static WOIPostData post(long pId, int pLikes, long pTime) {
		// Wall id 1, with the post marked likeable and all text fields empty.
		return new WOIPostData(1, pId, pLikes, true, "", pTime, "", "", "", "", "", "", "");
	}

	private static void assertOrder(String pScreen, String pFirst, String pSecond) {
		// The first text must be present. A missing second text gives -1 and fails the check as
		// well.
		assertTrue(pScreen, pScreen.indexOf(pFirst) >= 0 && pScreen.indexOf(pFirst) < pScreen.indexOf(pSecond));
	}
}
