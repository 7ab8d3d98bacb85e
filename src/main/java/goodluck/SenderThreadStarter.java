/*
 * Runnable that starts a given thread when run, so a delayed post can start a thread later.
 */
package goodluck;

/**
 * Posted by BaseApplication.postThreadDelayed; starts the thread when the delay has passed.
 */
final class SenderThreadStarter implements Runnable {
	private final Thread thread;

	SenderThreadStarter(BaseApplication owner, Thread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// A Thread can only be started once, so a second run of the same starter throws
		// IllegalThreadStateException.
		thread.start();
	}
}
