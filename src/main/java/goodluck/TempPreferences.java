/*
 * Keeps short-lived counters and a timestamp in a private preferences file apart from the default
 * store, each write committing at once and returning whether it succeeded. Notification counters
 * are keyed by "NotifCount_" plus the id, and setLastAnalyzeTime stores the current wall-clock
 * time that getLastAnalyzeTime reads back, 0 when never set.
 */
package goodluck;

import android.content.Context;
import android.content.SharedPreferences;

public class TempPreferences {
	
	public final static long getLastAnalyzeTime() {
		return getLongPref("DbLastAnalyze", 0);
	}
	
	protected static final int getIntPref(final String key, final int defaultValue) {
		return getTmpPrefs().getInt(key, defaultValue);
	}

	protected static final long getLongPref(final String key, final long defaultValue) {
		return getTmpPrefs().getLong(key, defaultValue);
	}
	
	/**
	 * Each call increments: a stored 2 returns 3 and leaves 3 stored.
	 */
	public final static int getNotifCount(final int id) {
		return incrementCounter("NotifCount_" + id);
	}
	
	private final static SharedPreferences getTmpPrefs() {
		return BaseApplication.getInstance().getSharedPreferences("jmsc_tmp", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized on the class so two increments cannot both read the same old value; a failed
	 * commit is reported as -1 instead of the count.
	 */
	protected final static synchronized int incrementCounter(final String key) {
		int count = getIntPref(key, 0) + 1;
		
		if (!setIntPref(key, count)) {
			count = -1;
		}
		
		return count;
	}

	public final static boolean resetNotifCount(final int id) {
		return setIntPref("NotifCount_" + id, 0);
	}

	public final static boolean setLastAnalyzeTime() {
		return setLongPref("DbLastAnalyze", System.currentTimeMillis());
	}

	protected static final boolean setIntPref(final String key, final int value) {
		return getTmpPrefs().edit().putInt(key, value).commit();
	}

	protected static final boolean setLongPref(final String key, final long value) {
		return getTmpPrefs().edit().putLong(key, value).commit();
	}
}
