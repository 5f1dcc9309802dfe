/*
 * Wraps Android logging under the single tag "H5SDK" behind two gates: the DEBUG switch and a
 * minimum level compared against the platform Log constants. With the default Log.DEBUG level, v
 * is silent while d, i, w and e print; setDebugLevel(Log.WARN) leaves only w and e.
 */
package com.game.sdk.utils;

import android.util.Log;

public class Logger {
	public static final String TAG = "H5SDK";

	private static boolean DEBUG = true;
	private static int LOG_LEVEL = Log.DEBUG;

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void setDebugLevel(int level) {
		LOG_LEVEL = level;
	}

	public static void v(String message) {
		if (DEBUG && LOG_LEVEL <= Log.VERBOSE) {
			Log.v(TAG, message);
		}
	}

	public static void d(String message) {
		if (DEBUG && LOG_LEVEL <= Log.DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void i(String message) {
		if (DEBUG && LOG_LEVEL <= Log.INFO) {
			Log.i(TAG, message);
		}
	}

	public static void w(String message) {
		if (DEBUG && LOG_LEVEL <= Log.WARN) {
			Log.w(TAG, message);
		}
	}

	public static void e(String message) {
		if (DEBUG && LOG_LEVEL <= Log.ERROR) {
			Log.e(TAG, message);
		}
	}
}
