/*
 * Thin wrappers that send the app's log lines to android.util.Log, with one pair per level: one
 * with an explicit tag and one without.
 */
package com.fenrevia.tracker2014;

import android.util.Log;

/** The app's log: every call goes to android.util.Log under the app's tag or the given one. */
public class Logger {
	private static final String TAG = "Tracker";

	private static String text(Object msg) {
		// String.valueOf lets any object, null included, be logged; null becomes the text "null".
		return String.valueOf(msg);
	}

	public static void verbose(String tag, Object msg) {
		Log.v(tag, text(msg));
	}

	public static void debug(Object msg) {
		Log.d(TAG, text(msg));
	}

	public static void debug(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void info(Object msg) {
		Log.i(TAG, text(msg));
	}

	public static void info(String tag, Object msg) {
		Log.i(tag, text(msg));
	}

	public static void warn(Object msg) {
		Log.w(TAG, text(msg));
	}

	public static void warn(String tag, Object msg) {
		Log.w(tag, text(msg));
	}

	public static void error(Object msg) {
		Log.e(TAG, text(msg));
	}

	public static void error(String tag, Object msg) {
		Log.e(tag, text(msg));
	}

	/**
	 * Unlike the other methods, it takes a String and passes it to Log.e unchanged.
	 */
	public static void exception(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Same level and tag as info(Object).
	 */
	public static void print(Object msg) {
		Log.i(TAG, text(msg));
	}

	public static void checkpoint(String name) {
		Log.d(TAG, "checkpoint " + name);
	}
}
