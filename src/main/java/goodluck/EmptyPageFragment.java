/*
 * Gives the pager a page with nothing on it: each call returns a fresh, childless View.
 */
package goodluck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Blank placeholder page at each end of a circular pager.
 */
public final class EmptyPageFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Nothing is inflated and the container is not used, so the page holds no views of its
		// own.
		return new View(getActivity());
	}
}
