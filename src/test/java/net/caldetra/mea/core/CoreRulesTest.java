/*
 * Checks rules beneath single screens, each test starting its own Device. The rules are: the
 * session carried by requests and which 401 answers end it, language choice and fallback in L,
 * configuration features that shape the login page, agenda rows, and decoding a picture from a
 * stream. The tests read and change app state through singletons such as SessionController,
 * GlobalPreferences and NetworkController.
 */
package net.caldetra.mea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Locale;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.database.ConfigurationData;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.StartPageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules under the jobs: requests and lost sessions, localization, configuration features, session rows. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * The fragment now in the main view container, used to tell which screen the app went to.
	 */
	private static Object content(Device pDevice) {
		return pDevice.activity().getSupportFragmentManager().findFragmentById(R.id.mainView);
	}

	@Test
	public void requestsCarryTheSessionAndA401EndsItExceptAsAnAnswerToAVersionRequest() throws Exception {
		Device device = new Device().start().waitIdle();
		device.type("nameInput", "clara@example.com").type("passwordInput", "clara2025").tap("loginButton").waitIdle();
		String session = SessionController.getInstance().getLoginData().getIdentifier();
		StringBuilder answer = new StringBuilder();
		// sendRequest returns the HTTP status and appends the body to the builder. The builder is
		// cleared before the 404 call so that body can be checked alone.
		assertEquals(200, RequestHelper.sendRequest("/members", answer, session));
		// Without "stay logged in" an unknown session is not recovered.
		assertEquals(401, RequestHelper.sendRequest("/members", answer, "expired"));
		answer.setLength(0);
		assertEquals(404, RequestHelper.sendRequest("/nothing", answer, null));
		assertTrue(answer.toString(), answer.toString().contains("\"status\":\"error\""));
		assertTrue(SessionController.getInstance().isLoggedIn());
		NetworkController network = NetworkController.getInstance();
		// A 401 reported for any of the three version requests keeps the session. The same code
		// for the weather request logs out and shows ErrorFragment.
		for (EEventType version : new EEventType[] {EEventType.getMemberVersion, EEventType.getConfigVersion, EEventType.getOfflineDataVersion}) {
			network.networkTaskFinished(version, "401");
		}
		device.waitIdle();
		assertTrue(SessionController.getInstance().isLoggedIn());
		network.networkTaskFinished(EEventType.getWeather, "401");
		device.waitIdle();
		assertFalse(SessionController.getInstance().isLoggedIn());
		assertTrue(content(device) instanceof ErrorFragment);
	}

	@Test
	public void localizationTakesThePhonesLanguageElseTheDefaultOneAndShowsMissingKeysAsTheirPath() throws Exception {
		Locale phone = Locale.getDefault();
		Device device = new Device().start().waitIdle();
		// EN is the default language. DE has the Home key but lacks News.
		L.set(new JSONObject("{'EN': {'is_default': true, 'language_contents': {'Menu': {'Home': 'Home', 'News': 'News'}}},"
				+ " 'DE': {'is_default': false, 'language_contents': {'Menu': {'Home': 'Start'}}}}"));
		assertEquals("Home", L.get("MENU//home"));
		try {
			Locale.setDefault(Locale.GERMANY);
			device.restart();
			// With the phone set to German, the DE table is chosen. Its missing News key comes
			// back as the key path itself, not as the EN text.
			assertEquals("Start", L.get("menu//home"));
			assertEquals("Menu//News", L.get("Menu//News"));
			// FR is not in the table, and DE texts still come back afterwards.
			L.changeLanguage("FR");
			assertEquals("Start", L.get("menu//home"));
			L.changeLanguage("EN");
			assertEquals("Home", L.get("menu//home"));
			// A new configuration without the chosen language brings the default one.
			L.changeLanguage("DE");
			L.set(new JSONObject("{'EN': {'is_default': true, 'language_contents': {'Menu': {'News': 'News'}}}}"));
			assertEquals("EN", GlobalPreferences.getInstance().getCurrentLanguage());
			assertEquals("News", L.get("menu//news"));
		} finally {
			// The default locale is shared by the whole JVM, so it is put back even when an
			// assertion fails.
			Locale.setDefault(phone);
		}
	}

	@Test
	public void featuresOfTheConfigurationShapeTheLoginPage() throws Exception {
		Device device = new Device().start().waitIdle();
		// The configuration is taken from the stub server's data file and edited as a Jackson tree
		// before it is stored.
		ObjectNode data = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/event-data.json"));
		ObjectNode configuration = (ObjectNode) data.get("configuration");
		configuration.set("localization", data.get("localization"));
		ObjectNode authentication = (ObjectNode) configuration.get("features").get("authentication");
		authentication.put("register", false).put("login_required", true);
		new ConfigurationData().insertConfiguration(configuration.toString());
		String screen = device.restart().screen();
		assertTrue(screen, screen.contains("forgotPassword: Forgot password?"));
		// With registration off and login required, neither the register link nor the skip button
		// is shown.
		assertFalse(screen.contains("registerNow") || screen.contains("skipButton"));

		// A configuration missing a feature flag changes nothing.
		authentication.put("login", false);
		((ObjectNode) configuration.get("features")).remove("chat");
		new ConfigurationData().insertConfiguration(configuration.toString());
		// Login is set to false while the chat flag is removed, yet login stays enabled: a
		// configuration with a missing flag is not applied.
		assertTrue(GlobalPreferences.getInstance().getLoginEnabled());
		((ObjectNode) configuration.get("features")).put("chat", true);
		// With the chat flag back, the login=false setting takes effect, and the restart opens the
		// start page directly.
		new ConfigurationData().insertConfiguration(configuration.toString());
		device.restart();
		assertTrue(content(device) instanceof StartPageFragment);
	}

	@Test
	public void sessionRowsShowTimesWithoutSecondsAndSpeakersByLastName() throws Exception {
		Device device = new Device().start().waitIdle().tap("skipButton").waitIdle();
		// An extra speaker with a lower-case last name joins event 3. The row lists this speaker
		// before Brenner, so the sort by last name ignores case.
		Person abel = new Person("950");
		abel.setFirstname("Zoe");
		abel.setLastname("abel");
		DatabaseController.getDaoSession().getPersonDao().insert(abel);
		DatabaseController.getDaoSession().getEventsHaveSpeakersDao().insert(new EventsHaveSpeakers(null, 3, "950", null));
		String screen = device.menu("Agenda").screen();
		assertTrue(screen, screen.contains("timeStart: 14:00\ntimeDivider: -\ntimeEnd: 15:00\neventName: Panel: Privacy by design\n"
				+ "speaker: Zoe abel, Tomas Brenner, Ada Lindqvist\n"));
	}

	/** A picture read from a plain stream (a chosen profile picture) is decoded at a reduced size. */
	@Test
	public void aPictureFromAStreamIsDecodedSmaller() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Wrapping the bytes in a SequenceInputStream hides that they come from a byte array, so
		// the loader sees a plain stream.
		InputStream plain = new SequenceInputStream(new ByteArrayInputStream(png.toByteArray()), new ByteArrayInputStream(new byte[0]));
		Bitmap picture = ImageLoader.decodeSampledBitmapFromStream(plain, 100, 100);
		// The 400-wide picture, requested at 100 by 100, comes back 200 wide: halved once, not
		// shrunk down to the requested size.
		assertEquals(200, picture.getWidth());
	}
}
