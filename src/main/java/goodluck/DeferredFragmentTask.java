/*
 * Runnable holding a JMSFragment reference, passed in at construction, for deferred execution.
 */
package goodluck;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

public class DeferredFragmentTask implements Runnable {

	final JMSFragment fragment;

	public DeferredFragmentTask(JMSFragment context) {
		fragment = context;
	}

	@Override
	public void run() {
	}

}
