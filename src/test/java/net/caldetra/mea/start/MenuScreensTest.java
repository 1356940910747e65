package net.caldetra.mea.start;

import static net.caldetra.mea.start.StartTest.content;
import static net.caldetra.mea.start.StartTest.startWithoutLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.fragments.ApprovalFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.ImprintFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.StartPageFragment;
import net.caldetra.mea.view.fragments.TouchableMapFragment;
import net.caldetra.mea.view.fragments.VideoFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The menu's items open their screens: imprint (with a web link), approval, weather, twitter, a custom page, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Test
	public void menuItemShowsItsScreenWhoseWebLinkOpensInTheApp() throws Exception {
		Device device = startWithoutLogin().menu("Imprint");
		assertTrue(content(device) instanceof ImprintFragment);
		assertEquals(0, ViewController.getInstance().getViewPager().getCurrentItem());
		assertTrue(device.screen(), device.screen().contains("titleTextView: Imprint"));
		assertTrue(device.screen().contains("imprintText: Caldetra Events GmbH | Am Kai 12"));

		TextView imprint = (TextView) device.activity().findViewById(R.id.imprintText);
		touchLink(imprint);
		device.waitIdle();
		assertTrue(content(device) instanceof WebViewFragment);
		WebView web = (WebView) device.activity().findViewById(R.id.meaWebView);
		assertEquals("https://events.caldetra.example/imprint", shadowOf(web).getLastLoadedUrl());
		// Built again by the system (after a change of language, say), the page stays.
		web = (WebView) device.recreate().tap("Cancel").activity().findViewById(R.id.meaWebView);
		assertEquals("https://events.caldetra.example/imprint", shadowOf(web).getLastLoadedUrl());
		device.back();
		assertTrue(content(device) instanceof ImprintFragment);
	}

	/** A finger's tap on the text's first link. */
	private static void touchLink(TextView pText) {
		Spanned text = (Spanned) pText.getText();
		int offset = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]);
		Layout layout = pText.getLayout();
		int line = layout.getLineForOffset(offset);
		float x = layout.getPrimaryHorizontal(offset) + pText.getTotalPaddingLeft() + 2;
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + pText.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		pText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void approvalAcceptedIsRecorded() throws Exception {
		Device device = startWithoutLogin().menu("Access");
		assertTrue(content(device) instanceof ApprovalFragment);
		assertTrue(device.screen().contains("approvalText: This app is for registered attendees of the Caldetra Summit."));
		device.tap("Accept").waitIdle();
		assertTrue(GlobalPreferences.getInstance().wasApprovalDisplayed());
		// Through the login page, which the running session without login passes.
		assertTrue(content(device) instanceof StartPageFragment);
	}

	@Test
	public void weatherShowsTheForecast() throws Exception {
		String screen = startWithoutLogin().menu("Weather").waitIdle().screen();
		assertTrue(screen, screen.contains("headline: Weather at Harbour Hall"));
		assertTrue(screen.contains("infoText: Forecast for the conference days in Hamburg."));
		assertTrue(screen.matches("(?s).*temperature: -?\\d+°C.*"));
	}

	@Test
	public void twitterShowsTheFeed() throws Exception {
		String screen = startWithoutLogin().menu("Twitter").waitIdle().screen();
		assertTrue(screen, screen.contains("titleTextView: #CaldetraSummit"));
		assertTrue(screen.contains("feedText: Doors open! Welcome to the #CaldetraSummit in Hamburg."));
		assertTrue(screen.contains("feedTimeText: Caldetra Events, "));
	}

	@Test
	public void customPageShowsItsElements() throws Exception {
		Device device = startWithoutLogin().menu("Venue").waitIdle();
		String screen = device.screen();
		assertTrue(screen, screen.contains("titleTextView: Venue"));
		assertTrue(screen.contains("-: Harbour Hall Hamburg"));
		assertTrue(device.activity().getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof TouchableMapFragment && f.isVisible()));

		View teaser = null;
		for (View v : views(device.activity().findViewById(R.id.genericContentContainer))) {
			if (v instanceof CachedImageView && v.hasOnClickListeners()) {
				teaser = v;
			}
		}
		teaser.performClick();
		device.waitIdle();
		assertTrue(content(device) instanceof VideoFragment);
		VideoView video = (VideoView) device.activity().findViewById(R.id.videoView);
		assertEquals("https://cms.example/files/welcome.mp4", shadowOf(video).getVideoURIString());
		// The backend serves it: the player prepares it, the spinner goes and the video plays.
		assertEquals(View.GONE, ((View) video.getParent()).findViewById(R.id.loadingIndicator).getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// Built again by the system (after a change of language, say), the video stays.
		video = (VideoView) device.recreate().tap("Cancel").activity().findViewById(R.id.videoView);
		assertEquals("https://cms.example/files/welcome.mp4", shadowOf(video).getVideoURIString());
		// Back on the page, whose map shows again.
		device.back().waitIdle();

		View button = null;
		for (View v : views(device.activity().findViewById(R.id.genericContentContainer))) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals("Show the agenda")) {
				button = v;
			}
		}
		button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
		device.tap("Show the agenda");
		assertTrue(content(device) instanceof ScheduleFragment);
	}

	private static java.util.List<View> views(View pRoot) {
		java.util.List<View> all = new java.util.ArrayList<View>();
		all.add(pRoot);
		for (int i = 0; pRoot instanceof ViewGroup && i < ((ViewGroup) pRoot).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) pRoot).getChildAt(i)));
		}
		return all;
	}

	@Test
	public void deepLinkOpensItsScreen() throws Exception {
		Device device = startWithoutLogin().link("mea://page/venue");
		assertTrue(device.screen(), device.screen().contains("titleTextView: Venue"));
		assertTrue(device.link("mea://imprint").screen().contains("titleTextView: Imprint"));
		// Built again by the system (after a change of language, say), a screen opened by a link stays.
		assertTrue(device.link("mea://news/2").recreate().tap("Cancel").screen().contains("tvNewsDetailsTitle: Room change for the privacy panel"));
		// A page is found by its key or its id; a missing one shows the error screen.
		assertTrue(device.link("mea://page/2").screen().contains("titleTextView: Lumen LED wall"));
		assertTrue(content(device.link("mea://page/nowhere")) instanceof ErrorFragment);
		// A wall or page link without its id is an unknown link too.
		assertTrue(content(device.link("mea://wall-of-ideas")) instanceof StartPageFragment);
		assertTrue(content(device.link("mea://page")) instanceof StartPageFragment);
		// A picture that is not stored is an unknown link: the start page.
		assertTrue(content(device.link("mea://gallery/99")) instanceof StartPageFragment);
	}
}
