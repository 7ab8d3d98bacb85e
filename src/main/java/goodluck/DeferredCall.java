/*
 * Stores a license key and dialog flag so that running this later calls target.verifyLicense with
 * the values fixed at construction.
 */
package goodluck;

class DeferredCall implements Runnable {
	final BaseApplication target;
	private final String key;
	private final boolean showDialog;

	DeferredCall(BaseApplication target, String key, boolean showDialog) {
		super();
		this.target = target;
		this.key = key;
		this.showDialog = showDialog;
	}

	@Override
	public void run() {
		target.verifyLicense(key, showDialog);
	}

	public void noOp() {
	};
}
