/*
 * Thread whose run hands control to the owning LogWriter's endless loop.
 */
package goodluck;

class LogWriterThread extends Thread {

	final LogWriter owner;

	LogWriterThread(LogWriter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runLoop();
	}

	public void noOp() {
	}

}
