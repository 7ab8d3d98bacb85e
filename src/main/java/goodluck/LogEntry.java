/*
 * One queued log message. Level, text, formatted time and thread info are captured at construction
 * on the logging thread, not when the writer thread later writes the entry.
 */
package goodluck;

import android.os.Debug;
import android.util.Log;

final class LogEntry extends LogEvent {

	final int level;
	final String message;
	final String timestamp;
	final String threadInfo;



	public LogEntry(int level, String message) {
		this.level = level;
		this.message = message;
		timestamp = TimeFormatter.formatCurrentTime();
		// Thread id, then that thread's CPU time in whole seconds, e.g. 2,500,000,000 ns gives "id
		// / 2".
		threadInfo = Thread.currentThread().getId() + " / " + Debug.threadCpuTimeNanos() / 1000000000;
	}

	@Override
	EventKind getKind() {
		return EventKind.ENTRY;
	}

	public String getLevelName() {
		switch (level) {
			case Log.VERBOSE:
				return "VERBOSE";
			case Log.DEBUG:
				return "DEBUG";
			case Log.INFO:
				return "INFO";
			case Log.WARN:
				return "WARN";
			case Log.ERROR:
				return "ERROR";
			case Log.ASSERT:
				return "ASSERT";
		}
		// Levels outside the six Log constants give null, which appears as "null" in the written
		// header.
		return null;
	}

	@Override
	public void noOp() {
	}
}
