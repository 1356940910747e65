// The device/host stand-in: runs the app under Robolectric as Android would (Main, then MainActivity
// through its lifecycle) with the event backend stand-in started once per JVM, and carries out a
// user's steps on it (taps, typing, back, menu, scrolling, waiting, camera frames, beacon sightings,
// pushes, notifications, restarts, network off and on, GPS fixes, turning the phone, leaving the app
// and opening it again, an ended backend session, screenshots), printing what the screen shows after
// each step. Between steps it does what the system does: started services get their intents,
// Bluetooth (LE) that the app switches reports its new state, a video view's player prepares its
// source; the phone has an Android id.
package net.caldetra.mea.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import net.caldetra.mea.Main;
import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaLocationManager;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.google.GA;
import net.caldetra.mea.google.GCMHeartbeatService;
import net.caldetra.mea.google.GCMIntentService;
import net.caldetra.mea.image.ImageRequest;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.stubserver.EventServer;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.CameraPreview;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.ScheduleHelper;
import net.caldetra.mea.view.activities.CustomSchemeHandler;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.TagView;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.PagingContentContainerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class Device {

	private static final long WAIT_CAP_MS = 60_000;
	/** An iBeacon's power at 1 m, as most beacons send it. */
	private static final byte TX_POWER = -59;

	private static final String SERVER_KEY = "net.caldetra.mea.device.server";

	private ActivityController<MainActivity> mController;
	/** An activity of the app that it opened over MainActivity (the full-screen hall map), or null. */
	private ActivityController<? extends Activity> mOnTop;
	private Toast mLastToast;
	/** The started services of this process, by class name, and the last start id handed out. */
	private final Map<String, ServiceController<?>> mServices = new HashMap<String, ServiceController<?>>();
	private int mStartId;
	private int mBluetoothState = BluetoothAdapter.STATE_OFF;
	/** Video views whose player has taken up their source. */
	private final Set<View> mPlayers = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	private boolean mLandscape;
	/** While the network is off: what it was, to switch it on again. */
	private NetworkInfo mNetwork;
	private ProxySelector mProxies;
	/** The app's activity on top when the user left it with Home, or null while it is in front. */
	private ActivityController<? extends Activity> mLeft;

	/**
	 * The event backend stand-in, started on the first call. It is kept in the system properties,
	 * so that it runs once per JVM even when Robolectric loads this class again in another sandbox
	 * (whose tests then get it as a foreign object: the cast here fails for them).
	 */
	public static EventServer server() throws Exception {
		return (EventServer) runningServer();
	}

	private static Object runningServer() throws Exception {
		synchronized (System.class) {
			Object server = System.getProperties().get(SERVER_KEY);
			if (server == null) {
				EventServer started = new EventServer("stubs/server/event-data.json");
				started.start();
				System.getProperties().put(SERVER_KEY, started);
				server = started;
			}
			return server;
		}
	}

	/** Starts the backend stand-in (once per JVM) and then the app: Main and MainActivity. */
	public Device start() throws Exception {
		runningServer();
		freshProcess();
		// The phone: Bluetooth LE, switched off, and an Android id of its own.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		launch();
		return show("start");
	}

	/**
	 * Robolectric gives each test a new application with new files, but the app's classes stay
	 * loaded with their static state: this puts back what a new process starts with (singletons
	 * holding the last application, its preferences, session or listeners; statics taken from
	 * them; once-per-process flags), so that each start is a first start.
	 */
	private static void freshProcess() throws ReflectiveOperationException {
		for (Class<?> singleton : new Class<?>[] {GlobalPreferences.class, SessionController.class, MeaUserManager.class,
				NetworkController.class, MeaConnectionManager.class, MeaConferenceWlanManager.class, MeaLocationManager.class,
				MeaVisibilityManager.class, ChatController.class, GamificationController.class, GA.class, MainMenuFragment.class}) {
			setStatic(singleton, "sInstance", null);
		}
		setStatic(MainMenuFragment.class, "sMenuCreated", false);
		setStatic(GCMHeartbeatService.class, "sServiceRunning", false);
		setStatic(ViewController.class, "mMenuEnabled", false);
		PagingContentContainerFragment.setFragmentDisplayed(false);
		((Set<?>) getStatic(MeaUpdateManager.class, "mUpdateListeners")).clear();
		((Set<?>) getStatic(MeaUpdateManager.class, "mRunningUpdates")).clear();
		setStatic(RequestHelper.class, "mSessionController", SessionController.getInstance());
		setStatic(TagView.class, "mGlobalPreferences", GlobalPreferences.getInstance());
		setStatic(ScheduleHelper.class, "mScheduleEntryDao", DatabaseController.getDaoSession().getScheduleEntryDao());
		setStatic(ScheduleHelper.class, "mDefaultScheduleEntryDao", DatabaseController.getDaoSession().getDefaultScheduleEntryDao());
		// Main read the localization from the last preferences.
		setStatic(L.class, "mLocalization", null);
		L.initialize();
	}

	private static Object getStatic(Class<?> pClass, String pName) throws ReflectiveOperationException {
		Field field = pClass.getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> pClass, String pName, Object pValue) throws ReflectiveOperationException {
		Field field = pClass.getDeclaredField(pName);
		field.setAccessible(true);
		field.set(null, pValue);
	}

	/** Creates, starts and resumes MainActivity as the top of the app's task. */
	private void launch() {
		launch(null);
	}

	private void launch(Intent pIntent) {
		// The device can play every sound the app asks for (its notification sound, the app's beep).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		mController = Robolectric.buildActivity(MainActivity.class, pIntent).setup();
		foreground(activity().getComponentName());
		settle();
	}

	/**
	 * The activity on top of the phone's running task (the app's, or another app's); the app's
	 * process is in the foreground only while its own activity is on top.
	 */
	private void foreground(ComponentName pTop) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = pTop;
		task.baseActivity = task.topActivity;
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		process.importance = pTop.getPackageName().equals(process.processName)
				? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ShadowActivityManager activityManager = shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
		activityManager.setTasks(Collections.singletonList(task));
		activityManager.setProcesses(Collections.singletonList(process));
	}

	public MainActivity activity() {
		return mController.get();
	}

	/** Runs one line of a steps file; blank lines and # comments do nothing. */
	public void run(String pLine) throws Exception {
		String line = pLine.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1].trim() : "";
		String[] a = rest.split("\\s+");
		switch (w[0]) {
			case "tap": {
				if (a.length == 2 && a[1].matches("\\d+") && id(a[0]) != 0) {
					tap(a[0], Integer.parseInt(a[1]));
				} else {
					tap(rest);
				}
				break;
			}
			case "type": type(a[0], rest.substring(a[0].length()).trim()); break;
			case "back": back(); break;
			case "menu": menu(rest); break;
			case "scroll": scroll(a[0], Integer.parseInt(a[1])); break;
			case "wait": waitIdle(); break;
			case "camera": camera(new File(rest)); break;
			case "beacon": beacon(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); break;
			case "push": {
				int json = rest.indexOf(" {") >= 0 ? rest.indexOf(" {") : rest.indexOf(" [");
				push(json < 0 ? rest : rest.substring(0, json), json < 0 ? null : rest.substring(json + 1));
				break;
			}
			case "notification": notification(); break;
			case "restart": restart(); break;
			case "network": network(a[0].equals("on")); break;
			case "location": location(Double.parseDouble(a[0]), Double.parseDouble(a[1])); break;
			case "rotate": rotate(); break;
			case "recreate": recreate(); break;
			case "away": away(Integer.parseInt(a[0])); break;
			case "home": home(); break;
			case "open": open(); break;
			case "expire": expire(); break;
			case "link": link(rest); break;
			case "screenshot": screenshot(new File(rest)); break;
			case "print": show("print"); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	//################################ steps

	/** Taps the view with this id name, or else the one showing this text. */
	public Device tap(String pTarget) {
		click(find(pTarget));
		settle();
		return show("tap " + pTarget);
	}

	/**
	 * Taps the n-th (from 1) view on screen with this id name, or where only one view has it, the
	 * n-th clickable view in it: also pictures without text (a grid's thumbnails, a page's video);
	 * on a rating bar, its n-th star.
	 */
	public Device tap(String pIdName, int pN) {
		List<View> with = new ArrayList<View>();
		int id = id(pIdName);
		for (View v : views(roots())) {
			if (v.getId() == id && onScreen(v)) {
				with.add(v);
			}
		}
		if (with.size() == 1 && with.get(0) instanceof RatingBar) {
			return touchStar((RatingBar) with.get(0), pN);
		}
		if (with.size() == 1) {
			View in = with.remove(0);
			for (View v : views(in)) {
				if (v != in && v.isClickable() && v.isShown()) {
					with.add(v);
				}
			}
		}
		View target = pN <= with.size() ? with.get(pN - 1) : null;
		if (target == null) {
			throw new IllegalStateException("no view " + pIdName + " " + pN + " (" + with.size() + " found)");
		}
		click(target);
		settle();
		return show("tap " + pIdName + " " + pN);
	}

	/** A finger's tap on the n-th star of a rating bar, near its right edge: a rating of n stars. */
	private Device touchStar(RatingBar pBar, int pN) {
		if (pN < 1 || pN > pBar.getNumStars()) {
			throw new IllegalStateException("no star " + pN + " (" + pBar.getNumStars() + " stars)");
		}
		int width = pBar.getWidth() - pBar.getPaddingLeft() - pBar.getPaddingRight();
		float x = pBar.getPaddingLeft() + width * (pN - 0.1f) / pBar.getNumStars();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent touch = MotionEvent.obtain(now, now, action, x, pBar.getHeight() / 2f, 0);
			pBar.dispatchTouchEvent(touch);
			touch.recycle();
		}
		settle();
		return show("tap " + idName(pBar) + " " + pN);
	}

	/** A finger's tap: the first clickable view from this one up takes it; where none is, nothing happens. */
	private static void click(View view) {
		for (View v = view; ; v = (View) v.getParent()) {
			ViewParent parent = v.getParent();
			if (v.isClickable()) {
				// A disabled view takes the touch and does nothing.
				if (v.isEnabled()) {
					v.performClick();
				}
				break;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			if (!(parent instanceof View)) {
				break;
			}
		}
	}

	/**
	 * Types into the field with this id name (also one scrolled off screen), or where the view
	 * with that name is no text field, into the first text field in it.
	 */
	public Device type(String pIdName, String pText) {
		if (id(pIdName) == 0) {
			throw new IllegalArgumentException("no id name: " + pIdName);
		}
		View field = find(pIdName);
		if (!(field instanceof TextView)) {
			field = views(field).stream().filter(v -> v instanceof EditText).findFirst()
					.orElseThrow(() -> new IllegalStateException(pIdName + " holds no text field"));
		}
		field.requestFocus();
		((TextView) field).setText(pText);
		settle();
		return show("type " + pIdName);
	}

	/** Back goes to an open dialog first, as on a device, then to the activity on top. */
	public Device back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (mOnTop != null) {
			mOnTop.get().onBackPressed();
			if (mOnTop.get().isFinishing()) {
				mOnTop.pause();
				mController.restart().resume();
				mOnTop.stop().destroy();
				mOnTop = null;
			}
		} else {
			activity().onBackPressed();
		}
		settle();
		return show("back");
	}

	/** Opens the menu as the app's menu button does (if it is not open) and taps the item. */
	public Device menu(String pItem) {
		if (dialog() != null) {
			throw new IllegalStateException("a dialog covers the menu button");
		}
		ViewPager pager = (ViewPager) activity().findViewById(R.id.viewPager);
		if (pager.getCurrentItem() != 1) {
			activity().menuButtonClick(activity().getWindow().getDecorView());
			settle();
		}
		if (pItem == null || pItem.isEmpty()) {
			return show("menu");
		}
		View container = activity().findViewById(R.id.menuItemContainer);
		// As a user does, the menu is scrolled first so that an item further down shows.
		ScrollView menu = (ScrollView) activity().findViewById(R.id.menuScrollView);
		for (View v : views(container)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(pItem.trim())) {
				Rect place = new Rect();
				v.getDrawingRect(place);
				menu.offsetDescendantRectToMyCoords(v, place);
				menu.scrollTo(0, place.top);
				break;
			}
		}
		click(find(pItem, container));
		settle();
		return show("menu " + pItem);
	}

	/** Lists go to the item, pagers to the page, scroll views to the top of their content's child. */
	public Device scroll(String pIdName, int pPosition) {
		View view = find(pIdName);
		if (view instanceof AbsListView) {
			((AbsListView) view).setSelection(pPosition);
		} else if (view instanceof ViewPager) {
			((ViewPager) view).setCurrentItem(pPosition);
		} else if (view instanceof ScrollView) {
			ViewGroup content = (ViewGroup) ((ScrollView) view).getChildAt(0);
			view.scrollTo(0, content.getChildAt(pPosition).getTop());
		} else {
			throw new IllegalArgumentException(pIdName + " is no list: " + view.getClass().getName());
		}
		settle();
		return show("scroll " + pIdName + " " + pPosition);
	}

	/**
	 * Lets the main looper's clock run along with real time while AsyncTasks (running or waiting
	 * their turn) or the image download pool have work, then half a second more once both are
	 * quiet (short timers), for at most WAIT_CAP_MS of real time.
	 */
	public Device waitIdle() throws InterruptedException {
		long start = System.currentTimeMillis();
		boolean done = waitForWork();
		return show(String.format("wait (%.1f s%s)", (System.currentTimeMillis() - start) / 1000.0, done ? "" : ", still busy"));
	}

	/** Hands the opened camera one preview frame: the picture as greyscale at the preview size. */
	public Device camera(File pPng) throws Exception {
		Camera camera = null;
		for (View v : views(decor())) {
			if (v instanceof CameraPreview) {
				camera = (Camera) field(v, "mCamera");
			}
		}
		if (camera == null) {
			throw new IllegalStateException("no camera preview on screen");
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		BufferedImage picture = ImageIO.read(pPng);
		BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = frame.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		// Fitted and centred, keeping the picture's proportions.
		double scale = Math.min((double) size.width / picture.getWidth(), (double) size.height / picture.getHeight());
		int w = (int) (picture.getWidth() * scale);
		int h = (int) (picture.getHeight() * scale);
		g.drawImage(picture, (size.width - w) / 2, (size.height - h) / 2, w, h, null);
		g.dispose();
		byte[] y800 = new byte[size.width * size.height];
		frame.getRaster().getDataElements(0, 0, size.width, size.height, y800);
		shadowOf(camera).invokePreviewCallback(y800);
		settle();
		return show("camera " + pPng);
	}

	/** One advertisement of an iBeacon, handed to the app's beacon controller as the scanner would. */
	public Device beacon(String pUuid, int pMajor, int pMinor, int pRssi) {
		UUID uuid = UUID.fromString(pUuid);
		byte[] record = new byte[31];
		byte[] head = {0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
		System.arraycopy(head, 0, record, 0, head.length);
		for (int i = 0; i < 8; i++) {
			record[6 + i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
			record[14 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
		}
		record[22] = (byte) (pMajor >> 8);
		record[23] = (byte) pMajor;
		record[24] = (byte) (pMinor >> 8);
		record[25] = (byte) pMinor;
		record[26] = TX_POWER;
		((Main) RuntimeEnvironment.getApplication()).getBeaconController().handleAdvertisement(record, pRssi);
		settle();
		return show("beacon " + pUuid + " " + pMajor + "/" + pMinor);
	}

	/** A GCM push as the push service delivers it, handled by the app's intent service. */
	public Device push(String pMessage, String pData) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE, pMessage);
		if (pData != null) {
			intent.putExtra(GCMIntentService.PUSH_EXTRAS_DATA, pData);
		}
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
		service.get().onHandleIntent(intent);
		service.destroy();
		settle();
		return show("push " + pMessage);
	}

	/**
	 * Taps the app's newest notification: the system sends its intent (and takes an auto-cancel
	 * one away), which brings the app to the front; MainActivity, on top, gets it as a new intent,
	 * as on Android before it comes back from the background, or pausing for it in the foreground.
	 */
	public Device notification() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification newest = null;
		for (StatusBarNotification n : manager.getActiveNotifications()) {
			if (newest == null || n.getPostTime() >= newest.getPostTime()) {
				newest = n;
			}
		}
		if (newest == null) {
			throw new IllegalStateException("no notification");
		}
		newest.getNotification().contentIntent.send();
		if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			manager.cancel(newest.getTag(), newest.getId());
		}
		foreground(activity().getComponentName());
		mLeft = null;
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Field stopped = Activity.class.getDeclaredField("mStopped");
		stopped.setAccessible(true);
		if (stopped.getBoolean(activity())) {
			mController.newIntent(intent).restart().resume();
		} else {
			mController.pause().newIntent(intent).resume();
		}
		settle();
		return show("notification " + newest.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Closes the activity and starts it anew in a new process (as after the app was swiped
	 * away): the app's files and data stay.
	 */
	public Device restart() throws ReflectiveOperationException {
		// An open dialog's window goes with its activity.
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dismiss();
		}
		mController.pause().stop().destroy();
		settle();
		// The new process opens the database anew and has none of the old one's services.
		DatabaseController.getDaoSession().getDatabase().close();
		new DatabaseController(RuntimeEnvironment.getApplication());
		mServices.clear();
		freshProcess();
		launch();
		return show("restart");
	}

	/** A GPS fix at this latitude and longitude, as the phone's location service reports it. */
	public Device location(double pLatitude, double pLongitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(pLatitude);
		fix.setLongitude(pLongitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle();
		return show("location " + pLatitude + " " + pLongitude);
	}

	/**
	 * Switches the phone's network off or on. Off, the app finds no active network and its
	 * connections find no host.
	 */
	public Device network(boolean pOn) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!pOn && mProxies == null) {
			mNetwork = connectivity.getActiveNetworkInfo();
			mProxies = ProxySelector.getDefault();
			shadowOf(connectivity).setActiveNetworkInfo(null);
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI pUri) {
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("no-network", 80)));
				}

				public void connectFailed(URI pUri, SocketAddress pAddress, IOException pError) {
				}
			});
		} else if (pOn && mProxies != null) {
			shadowOf(connectivity).setActiveNetworkInfo(mNetwork);
			ProxySelector.setDefault(mProxies);
			mProxies = null;
		}
		settle();
		return show("network " + (pOn ? "on" : "off"));
	}

	/**
	 * Turns the phone (portrait to landscape and back): the activity on top gets the new
	 * configuration, and an activity of the app that it starts then comes on top.
	 */
	public Device rotate() throws ReflectiveOperationException {
		mLandscape = !mLandscape;
		RuntimeEnvironment.setQualifiers(mLandscape ? "+land" : "+port");
		(mOnTop != null ? mOnTop : mController).configurationChange();
		settle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (mOnTop == null && started != null && started.getComponent() != null
				&& started.getComponent().getPackageName().equals(activity().getPackageName())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			mController.pause();
			mOnTop = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			mController.stop();
			settle();
		}
		return show("rotate");
	}

	/**
	 * Changes what the phone shows in a way the app doesn't handle itself (its language, say): the
	 * activity on top is destroyed and built again from its saved state.
	 */
	public Device recreate() {
		(mOnTop != null ? mOnTop : mController).recreate();
		settle();
		return show("recreate");
	}

	/**
	 * Leaves the app (another app comes to the front) for this many seconds, of real time and of
	 * the app's clock, and comes back to it: home, then open.
	 */
	public Device away(int pSeconds) throws InterruptedException {
		home();
		Thread.sleep(pSeconds * 1000L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(pSeconds));
		return open();
	}

	/** Leaves the app as with the Home button: its activity on top stops, the home screen comes to the front. */
	public Device home() {
		if (mLeft != null) {
			throw new IllegalStateException("the app is already in the background");
		}
		mLeft = mOnTop != null ? mOnTop : mController;
		mLeft.pause().stop();
		foreground(new ComponentName("com.example.launcher", "com.example.launcher.Home"));
		settle();
		return show("home");
	}

	/** Returns to the app left with home, as from the recent apps. */
	public Device open() {
		if (mLeft == null) {
			throw new IllegalStateException("the app is in the front");
		}
		foreground(activity().getComponentName());
		mLeft.restart().resume();
		mLeft = null;
		settle();
		return show("open");
	}

	/** The backend forgets its sessions, as when their time is up. */
	public Device expire() throws Exception {
		server().expireSessions();
		return show("expire");
	}

	/**
	 * Opens a link of the app's scheme (e.g. mea://agenda) as the system does: CustomSchemeHandler
	 * takes it and starts MainActivity with new task and clear top, which replaces the running
	 * MainActivity by a new one holding that intent.
	 */
	public Device link(String pUri) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(pUri));
		ActivityController<CustomSchemeHandler> handler = Robolectric.buildActivity(CustomSchemeHandler.class, view).setup();
		Intent started = shadowOf(handler.get()).getNextStartedActivity();
		handler.destroy();
		mController.pause().stop().destroy();
		settle();
		launch(started);
		return show("link " + pUri);
	}

	/** Saves the screen, with an open dialog drawn centred on top, as PNG. */
	public Device screenshot(File pFile) throws Exception {
		View decor = decor();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		if (pFile.getAbsoluteFile().getParentFile() != null) {
			pFile.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(pFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return show("screenshot " + pFile);
	}

	//################################ the screen

	/** The texts on screen (id name: text), then an open dialog's texts and a new toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		for (View v : views(decor())) {
			if (onScreen(v)) {
				appendText(out, "", v);
			}
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			for (View v : views(dialog.getWindow().getDecorView())) {
				if (v.isShown()) {
					appendText(out, "dialog ", v);
				}
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != mLastToast) {
			mLastToast = toast;
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private Device show(String pStep) {
		System.out.println("=== " + pStep + "\n" + screen());
		return this;
	}

	private void appendText(StringBuilder pOut, String pPrefix, View pView) {
		if (!(pView instanceof TextView)) {
			return;
		}
		TextView text = (TextView) pView;
		String shown = text.getText().toString();
		if (shown.trim().isEmpty() && text.getHint() != null) {
			shown = "(" + text.getHint() + ")";
		}
		if (shown.trim().isEmpty()) {
			return;
		}
		if (pView instanceof CompoundButton) {
			shown = (((CompoundButton) pView).isChecked() ? "[x] " : "[ ] ") + shown;
		}
		pOut.append(pPrefix).append(idName(pView)).append(": ").append(shown.replace("\n", " | ")).append('\n');
	}

	private String idName(View pView) {
		if (pView.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return pView.getResources().getResourceEntryName(pView.getId());
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(pView.getId());
		}
	}

	private static boolean onScreen(View pView) {
		return pView.isShown() && pView.getGlobalVisibleRect(new Rect());
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	//################################ finding views

	/**
	 * The view with this id name, else the one with this text or description (exactly, then
	 * ignoring case, then containing it) on screen; only in an open dialog, which covers the
	 * screen. A view found by id name may also be off screen (e.g. further down a form).
	 */
	private View find(String pTarget) {
		return find(pTarget, roots());
	}

	/** The window on top, which alone takes touches: an open dialog's, else the activity's. */
	private View[] roots() {
		Dialog dialog = dialog();
		return new View[] {dialog == null ? decor() : dialog.getWindow().getDecorView()};
	}

	private View decor() {
		return (mOnTop != null ? mOnTop.get() : activity()).getWindow().getDecorView();
	}

	/** The id of this id name, or 0 if it is none. */
	private static int id(String pName) {
		try {
			return R.id.class.getField(pName).getInt(null);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	private View find(String pTarget, View... pRoots) {
		List<View> all = views(pRoots);
		int id = id(pTarget);
		for (int pass = 0; pass < 3; pass++) {
			for (View v : all) {
				if ((pass == 0 || id == 0 ? onScreen(v) : v.isShown()) && matches(v, pTarget, id, pass)) {
					return v;
				}
			}
		}
		throw new IllegalStateException("no view shows '" + pTarget + "'");
	}

	private static boolean matches(View pView, String pTarget, int pId, int pLevel) {
		if (pId != 0) {
			return pView.getId() == pId;
		}
		List<String> texts = new ArrayList<String>();
		if (pView instanceof TextView) {
			texts.add(((TextView) pView).getText().toString().trim());
		}
		if (pView.getContentDescription() != null) {
			texts.add(pView.getContentDescription().toString().trim());
		}
		for (String text : texts) {
			if (pLevel == 0 ? text.equals(pTarget) : pLevel == 1 ? text.equalsIgnoreCase(pTarget)
					: text.toLowerCase().contains(pTarget.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static List<View> views(View... pRoots) {
		List<View> all = new ArrayList<View>();
		for (View root : pRoots) {
			views(root, all);
		}
		return all;
	}

	private static List<View> views(View pRoot, List<View> pOut) {
		pOut.add(pRoot);
		if (pRoot instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) pRoot;
			for (int i = 0; i < group.getChildCount(); i++) {
				views(group.getChildAt(i), pOut);
			}
		}
		return pOut;
	}

	//################################ time

	/** After a step: a second of the main looper's clock (animations, transactions, short timers). */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		system();
		// Nothing draws the screen here, and a pager's smooth scroll moves on only when drawn:
		// its time is up, so the first call scrolls to the end and the second completes it.
		View pager = activity().findViewById(R.id.viewPager);
		if (pager != null) {
			pager.computeScroll();
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private boolean waitForWork() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + WAIT_CAP_MS;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			looper.idle();
			system();
			if (busy()) {
				quiet = 0;
				Thread.sleep(20);
				looper.idleFor(Duration.ofMillis(20));
			} else {
				quiet++;
				// Real time too: a task handed to a pool thread that has not started it yet
				// counts nowhere for a moment (more so on a loaded machine).
				Thread.sleep(20);
				looper.idleFor(Duration.ofMillis(100));
			}
		}
		return quiet == 5;
	}

	/**
	 * What the system does for the app: started services get their intents, Bluetooth that the
	 * app switched reports its new state, and a video view's player takes up its source.
	 */
	private void system() {
		try {
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				startService(started);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		int bluetooth = BluetoothAdapter.getDefaultAdapter().getState();
		if (bluetooth != mBluetoothState) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
					.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, mBluetoothState).putExtra(BluetoothAdapter.EXTRA_STATE, bluetooth));
			mBluetoothState = bluetooth;
		}
		for (View v : views(decor())) {
			if (v instanceof VideoView) {
				play((VideoView) v);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As Android: one instance a service class, created on its first start; an IntentService runs the intent on its own thread. */
	private void startService(Intent pIntent) throws ReflectiveOperationException {
		String name = pIntent.getComponent().getClassName();
		ServiceController<?> service = mServices.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), pIntent).create();
			mServices.put(name, service);
		}
		service.withIntent(pIntent).startCommand(0, ++mStartId);
	}

	/**
	 * A player prepares the video view's source if the backend serves it as a video (the app's
	 * listener then starts it), else it reports an error; once a view.
	 */
	private void play(VideoView pVideo) {
		String source = shadowOf(pVideo).getVideoURIString();
		if (source == null || !mPlayers.add(pVideo)) {
			return;
		}
		boolean served;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			served = connection.getResponseCode() == 200 && String.valueOf(connection.getContentType()).startsWith("video/");
			connection.disconnect();
		} catch (IOException e) {
			served = false;
		}
		if (served && shadowOf(pVideo).getOnPreparedListener() != null) {
			shadowOf(pVideo).getOnPreparedListener().onPrepared(new MediaPlayer());
		} else if (!served && shadowOf(pVideo).getOnErrorListener() != null) {
			shadowOf(pVideo).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	private boolean busy() {
		// An IntentService's thread is at work while it runs or has an intent waiting; not while
		// it sleeps (the heartbeat's endless loop between its beats).
		for (ServiceController<?> service : mServices.values()) {
			if (service.get() instanceof IntentService) {
				Looper worker;
				try {
					Field looper = IntentService.class.getDeclaredField("mServiceLooper");
					looper.setAccessible(true);
					worker = (Looper) looper.get(service.get());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				Thread.State state = worker.getThread().getState();
				if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED
						|| state == Thread.State.WAITING && !worker.getQueue().isIdle()) {
					return true;
				}
			}
		}
		ThreadPoolExecutor images = null;
		boolean serial;
		try {
			images = (ThreadPoolExecutor) field(ImageRequest.getInstance(), "mDownloadThreadPool");
			// AsyncTask.execute() runs tasks one at a time through SERIAL_EXECUTOR, whose mActive is
			// set from the hand-off of one task to a pool thread until the last queued one has run.
			// A task handed to an idle pool thread counts in neither the pool's active count nor
			// its queue until that thread gets the CPU to start it (on a loaded machine, long enough
			// for the quiet checks), while the tasks behind it wait in SERIAL_EXECUTOR's own queue.
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				serial = field(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return serial || busy((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) || busy(images);
	}

	private static boolean busy(ThreadPoolExecutor pPool) {
		return pPool.getActiveCount() > 0 || !pPool.getQueue().isEmpty();
	}

	private static Object field(Object pObject, String pName) throws ReflectiveOperationException {
		Field field = pObject.getClass().getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(pObject);
	}
}
