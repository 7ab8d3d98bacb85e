/*
 * Ends the whole process with exit status 0 when run. exitAppDelayed posts it after a one-second
 * delay.
 */
package goodluck;

class ExitRunnable implements Runnable {
	@Override
	public void run() {
		System.exit(0);
	}
}
