/*
 * Static accessors that keep ClockState's version and time values in the inherited Preferences
 * storage, each under a fixed key.
 */
package goodluck;

final class PrefStore extends Preferences {

	private static final String
	SESSION_KEY = "lOpd6k",
	START_TIME = "Usy7io",
	STORED_KEY = "Kdop9ze",
	STORED_TIME = "8diaZ8";

	/**
	 * The default of 0 stands for "no saved key"; ClockState uses it to record the start time on
	 * first run.
	 */
	public static final int getSessionKey() {
		return getInt2(SESSION_KEY, 0);
	}

	public static final void setSessionKey(int sessionKey) {
		putInt2(SESSION_KEY, sessionKey);
	}

	public static final long getStartTime(long defaultValue) {
		return getLong2(START_TIME, 0l);
	}

	public static final void setStartTime(long startTime) {
		putLong2(START_TIME, startTime);
	}

	public static final void setStoredKey(long storedTime) {
		putLong2(STORED_KEY, storedTime);
	}

	/**
	 * defaultValue is passed through to getLong2; ClockState supplies the current time as that
	 * fallback.
	 */
	public static final long getStoredTime(long defaultValue) {
		return getLong2(STORED_TIME, defaultValue);
	}

	public static final void setStoredTime(long storedTime) {
		putLong2(STORED_TIME, storedTime);
	}

}
