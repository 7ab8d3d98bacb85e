/*
 * Static front end for the app's file log. Each call becomes a LogEvent queued on one shared
 * LogWriter, and that writer's background thread does all file work. Entries are queued only while
 * the writer's enabled flag is set. Open, close and delete requests change that flag at the moment
 * they are queued, so messages logged right after openLog are kept even before the file is
 * actually open.
 */
package goodluck;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public final class AppLog {

	/**
	 * Created with the class, so the writer thread starts the first time any AppLog member is
	 * used.
	 */
	private static final LogWriter writer = new LogWriter();

	public static final void logSilently(String message) {
		// Messages logged this way are discarded
	}

	public static final void logStackTrace(Throwable th) {
		logSilently(Log.getStackTraceString(th));
	}

	public static final void logErrorWithTrace(String message, Throwable th) {
		logError(message + "\n" + Log.getStackTraceString(th));
	}

	public static final void logErrorStackTrace(Throwable th) {
		logError(Log.getStackTraceString(th));
	}

	/**
	 * Adds the lengths of the current and backup files; a file that does not exist adds 0.
	 */
	public static final long getLogSize() {
		long size = 0L;
		File logFile = BaseApplication.getInstance().getLogFile();
		if (logFile.exists())
			size += logFile.length();
		File backupLogFile = BaseApplication.getInstance().getBackupLogFile();
		if (backupLogFile.exists())
			size += backupLogFile.length();
		return size;
	}

	public static final void logInfo(String message) {
		log(Log.INFO, message);
	}

	/**
	 * Queues OPEN only when logging is off and the preference allows it, so repeated calls do not
	 * queue duplicate opens.
	 */
	public static final void openLog() {
		if (!isLoggingEnabled() && AppPreferences.isLogEnabled())
			writer.enqueue(new LogOperation(OperationType.OPEN));
	}

	/**
	 * Queues a CLOSE when logging is on, then polls the enabled flag every 100 ms until it reads
	 * false.
	 */
	public static final void shutdown() {
		if (isLoggingEnabled()) {
			closeLog();
			while (isLoggingEnabled()) {
				SystemClock.sleep(100L);
			}
		}
	}

	public static final void logError(String message) {
		log(Log.ERROR, message);
	}

	public static void closeLog() {
		writer.enqueue(new LogOperation(OperationType.CLOSE));
	}

	public static final boolean isLoggingEnabled() {
		return writer.enabled;
	}

	public static void deleteLogs() {
		writer.enqueue(new LogOperation(OperationType.DELETE));
	}

	public static final void logWarning(String message) {
		log(Log.WARN, message);
	}

	/**
	 * Entries logged while logging is disabled are dropped, not buffered.
	 */
	public static final void log(int level, String message) {
		if (isLoggingEnabled())
			writer.enqueue(new LogEntry(level, message));
	}

	public static final void logVerbose(String message) {
		log(Log.VERBOSE, message);
	}

	public static final void logWarningWithTrace(String message, Throwable th) {
		logWarning(message + "\n" + Log.getStackTraceString(th));
	}

	public static final void logWarningStackTrace(Throwable th) {
		logWarning(Log.getStackTraceString(th));
	}

}
