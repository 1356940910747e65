package net.caldetra.mea.util;

/**
 * The app's logging front: hands each message on to Android's log. {@code b} is for timing
 * ("benchmark") messages, logged at debug level under its own prefix.
 */
public final class Log {

	private Log() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	public static void b(String tag, String msg) {
		// Timing tags get the prefix "benchmark/", so these lines can be filtered apart from debug
		// output.
		android.util.Log.d("benchmark/" + tag, String.valueOf(msg));
	}
}
