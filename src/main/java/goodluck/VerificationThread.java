/*
 * Thread that runs one license verification, allowing a single retry from clean state.
 */
package goodluck;

class VerificationThread extends Thread
{
	private final KeyValueStore store;

	VerificationThread(KeyValueStore store)
	{
		this.store = store;
	}

	@Override
	public void run()
	{
		LicenseVerifier.runVerification(store, true);
	}
}
