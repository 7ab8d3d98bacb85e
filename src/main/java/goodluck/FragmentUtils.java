/*
 * Runs JMSFragment's activity check on a fragment's activity, skipping fragments that are already
 * JMSFragments.
 */
package goodluck;

import android.support.v4.app.Fragment;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

public final class FragmentUtils {
	public static final void ensureJmsActivity(Fragment f) {
		if (!(f instanceof JMSFragment)) {
			JMSFragment.checkActivity(f.getActivity());
		}
	}
}
