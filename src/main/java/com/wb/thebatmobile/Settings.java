/*
 * Keeps the unlock state of five vehicles in the activity's private preferences, reached only
 * through static methods. init must run first because every read and write fetches the preferences
 * through the stored activity. On the first launch, init also writes the starting values.
 */
package com.wb.thebatmobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.wb.util.Logger;

import java.util.Map;

public class Settings {
	// settings keys
	final static String TAG = "Settings";
	final static String LOCK_1 = "lock_1";
	final static String LOCK_2 = "lock_2";
	final static String LOCK_3 = "lock_3";
	final static String LOCK_4 = "lock_4";
	final static String LOCK_5 = "lock_5";
	/**
	 * Indexed by vehicle - 1, so valid vehicles are 1 to 5; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final static String[] LOCKS = { LOCK_1, LOCK_2, LOCK_3, LOCK_4, LOCK_5 };

	
	protected static Activity activity;

	public static void init(Activity act) {
		// Later getters and setters read preferences through this activity, so without init they
		// would dereference null.
		activity = act;
		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
		// Logs the stored values before any defaults are written.
		printAll(settings);
		boolean isVirgin = isVirgin(settings);
		if (isVirgin) {
			setInitialValues(settings);
			Logger.i(TAG, "*** after initialization...");
			printAll(settings);
		}
	}

	// getters, setters
	public static boolean getLock(int vehicle) {
		// Missing keys read as locked; for example, getLock(3) reads LOCKS[2], which is lock_3,
		// and returns true if it was never stored.
		return getBoolean(LOCKS[vehicle-1], true);
	}
	
	public static void setLock(int vehicle, boolean locked) {
		setBoolean(LOCKS[vehicle-1], locked);
	}
	
	
	// persistance
	protected static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
		boolean retval = settings.getBoolean(key, defaultValue);
		return retval;
	}

	protected static void setBoolean(String key, boolean value) {
		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
		Editor edittor = settings.edit();
		edittor.putBoolean(key, value);
		// commit writes to storage before returning, so a read right after sees the new value.
		edittor.commit();
	}
	

	// init utils
	protected static boolean isVirgin(SharedPreferences settings) {
		// Presence of lock_1 alone marks the data as initialised; the other keys are not checked.
		return !settings.contains(LOCKS[0]);
	}

	protected static void setInitialValues(SharedPreferences settings) {
		// Vehicle 1 starts unlocked and the rest locked; each call commits on its own.
		setLock(1, false);
		setLock(2, true);
		setLock(3, true);
		setLock(4, true);
		setLock(5, true);
	}

	protected static void printAll() {
		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
		printAll(settings);
	}

	protected static void printAll(SharedPreferences settings) {
		Logger.i(TAG, "***");
		Logger.i(TAG, "*** all settings");
		// getAll holds only keys already written, so before initialisation the listing may be
		// empty.
		Map<String, ?> all = settings.getAll();
		for (String s : all.keySet()) {
			Object o = all.get(s);
			Logger.i(TAG, "***    key: " + s + ", value: " + o);
		}
		Logger.i(TAG, "***");
	}
}
