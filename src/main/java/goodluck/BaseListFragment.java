/*
 * Base fragment that exposes its host activity as a BaseSearchActivity.
 */
package goodluck;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

public abstract class BaseListFragment extends JMSFragment {

	/**
	 * The cast throws ClassCastException if the host is any other activity type.
	 */
	public BaseSearchActivity getMainActivity() {
		return (BaseSearchActivity) getActivity();
	}

}
