/*
 * Snapshot of version and time values read once from AppSupport and PrefStore. The constructor
 * also writes the current version code and storedTime back to PrefStore, so the next construction
 * compares against them.
 */
package goodluck;

public final class ClockState {
	private final int sessionKey;
	private final int storedKey;

	private final long appTimestamp;
	private final long startTime;
	private final long storedTime;
	private final long updateTime;

	public int getSessionKey() {
		return sessionKey;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStoredKey() {
		return storedKey;
	}

	public long getStoredTime() {
		return storedTime;
	}

	/**
	 * True after a version change, and also when no key was saved yet, because
	 * PrefStore.getSessionKey passes 0 as its default.
	 */
	public boolean isKeyMismatch() {
		return sessionKey != storedKey;
	}


	public ClockState() {
		// constructor init
		sessionKey = AppSupport.getVersionCode();
		storedKey = PrefStore.getSessionKey();
		appTimestamp = AppSupport.getApkBuildTime();
		// One more than the saved value, e.g. a saved 0 gives 1, the exact value
		// PlannerBaseFragment.onStart checks before showing its first-launch dialog.
		storedTime = PrefStore.getStoredTimestamp() + 1;

		long tmpStartTime, tmpStoredTime;

		// On Gingerbread and later the install and update times come from AppSupport; older
		// releases track both in PrefStore instead.
		if (SdkVersions.hasGingerbread) {
			tmpStartTime = AppSupport.getInstallTime();
			tmpStoredTime = AppSupport.getLastUpdateTime();
		} else {
			long now = System.currentTimeMillis();

			// A key of 0 means no earlier run saved one, so the start time becomes now and is
			// persisted.
			if (storedKey == 0) {
				tmpStartTime = now;
				PrefStore.setStartTime(tmpStartTime);
			} else {
				tmpStartTime = PrefStore.getStartTime(now);
			}

			// After a version change the update time resets to now; otherwise the saved value is
			// read, with now as the fallback.
			if (storedKey != sessionKey) {
				tmpStoredTime = now;
				PrefStore.setStoredTime(tmpStoredTime);
			} else {
				tmpStoredTime = PrefStore.getStoredTime(now);
			}
		}

		startTime = tmpStartTime;
		updateTime = tmpStoredTime;

		// The key is written only on mismatch, so a later construction reads the new key and no
		// longer reports a mismatch.
		if (isKeyMismatch()) PrefStore.setSessionKey(sessionKey);
		PrefStore.setStoredKey(storedTime);
	}

}
