/*
 * Process-wide uncaught exception handler that logs the failure, builds a crash report, runs
 * registered sub-handlers and, for most threads, ends the process. Threads whose name starts with
 * "AdWorker" are treated differently. Their throwable is wrapped in a WorkaroundException, no
 * notification is shown, and the process keeps running.
 */
package goodluck;

import android.os.SystemClock;

import java.util.ArrayList;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final ArrayList<SubCrashHandler> subHandlers = new ArrayList<SubCrashHandler>();

	/**
	 * Installs itself as the default handler as soon as it is constructed, replacing any earlier
	 * default.
	 */
	public CrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable th) {
		AppLog.logErrorWithTrace("UncaughtException", th);
		boolean isAdRelated = t.getName().startsWith("AdWorker");
		if (isAdRelated) {
			th = new WorkaroundException("WORKAROUND for " + th.getMessage(), th);
		}
		CrashReport report = CrashReporter.buildCrashReport(t, th);
		if (!isAdRelated) {
			CrashReporter.showCrashNotification(report);
		}

		AppLog.logVerbose("Sub handler count: " + subHandlers.size());

		if (!subHandlers.isEmpty()) {
			AppLog.logVerbose("Executing sub handlers...");
			for (SubCrashHandler sub : subHandlers) {
				sub.handle(t, th, report);
			}
			// Every handle call has run before any finish call, so each finish waits on work
			// already begun for all handlers; the yields and sleeps give that work time to
			// progress.
			Thread.yield();
			SystemClock.sleep(200);

            /*
             * Wait for completion of all sub crash handlers
             */
			AppLog.logVerbose("Waiting for sub handlers to finish...");
			for (SubCrashHandler sub : subHandlers) {
				sub.finish();
			}
			AppLog.logVerbose("All sub handlers finished!");
			Thread.yield();
			SystemClock.sleep(200);
		}

		if (!isAdRelated) {
			// Queues a log close before the process exits with status -1.
			AppLog.shutdown();
			System.exit(-1);
		}
	}

	public void noOp() {
	}
}
