package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;

import org.junit.Test;

public class NewsTest extends ContentBase {

	/** News of a later sync arrive unread: counted in the menu, listed first, read once opened. */
	@Test
	public void newsOfALaterSyncIsCountedUntilRead() throws Exception {
		startWithoutLogin();
		NewsDao news = DatabaseController.getDaoSession().getNewsDao();
		// The first sync marks all news read; news 3 arrives with a newer data version.
		assertTrue(news.load(1L).getIsRead());
		news.deleteByKey(3L);
		GlobalPreferences.getInstance().setVersionOffline(11);
		mDevice.menu("Products").waitIdle().back();
		assertEquals(false, news.load(3L).getIsRead());

		assertEquals("1", newsCounter());
		mDevice.menu("News").waitIdle();
		String list = screen();
		assertTrue(list, list.indexOf("Vote for the best demo") < list.indexOf("Room change"));
		assertEquals(View.VISIBLE, mDevice.activity().findViewById(R.id.newsReadIndicator).getVisibility());

		mDevice.tap("Vote for the best demo");
		assertTrue(screen(), screen().contains("tvNewsDetailsText: Open the menu item Best demo award and choose your favorite."));
		assertTrue(news.load(3L).getIsRead());
		assertEquals("", newsCounter());
		// Built again by the system (after a change of language, say), the screen stays.
		assertTrue(screen(), mDevice.recreate().screen().contains("tvNewsDetailsTitle: Vote for the best demo"));
	}

	/** The news item's counter in the menu as shown: its number, or "" while hidden. */
	private String newsCounter() {
		TextView counter = (TextView) mDevice.activity().findViewById(R.id.menuItemContainer).findViewWithTag("news");
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
	}
}
