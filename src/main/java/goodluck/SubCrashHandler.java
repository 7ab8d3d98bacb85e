/*
 * Extension point for CrashHandler, which calls handle on every registered instance before calling
 * finish on any.
 */
package goodluck;

public abstract class SubCrashHandler implements Thread.UncaughtExceptionHandler {

	public void noOp() {
	}

	public abstract void handle(final Thread t, final Throwable th, final CrashReport report);

	/**
	 * Blocks until work is finished
	 */
	public abstract void finish();
}
