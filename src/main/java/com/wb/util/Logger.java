package com.wb.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument forms log under a common tag.
 */
public class Logger {
	static final String TAG = "Logger";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
