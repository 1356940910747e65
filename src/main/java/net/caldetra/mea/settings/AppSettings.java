/*
 * Holds app-wide constant flags plus static fields for screen metrics, storage directories and the
 * open database, which other code reads and assigns directly.
 */
package net.caldetra.mea.settings;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class AppSettings {
	public static final boolean debug = true;
	public static final boolean isBlackBerryOS = System.getProperty("os.name").equals("qnx");

	public static final int pollingDelay = 600000;

	public final static boolean resetWhenTooLongInBackground = false;

	/**
	 * These statics start at zero or null and stay that way until other code assigns them.
	 */
	public static int defaultRotation;
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	public static File rootDir;
	public static File externalRootDir;
	public static SQLiteDatabase db;
}
