/*
 * Runnable that refreshes the sent task list by triggering the fragment's refresh menu item, as if
 * it were tapped.
 */
package goodluck;

import com.brivobex.msgflow.fragments.common.SentTaskListFragment;

public class SentTaskListRefresher implements Runnable {

	final SentTaskListFragment fragment;

	public SentTaskListRefresher(SentTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		SentTaskListFragment.getOptionsMenu(fragment).performIdentifierAction(Ids.menuRefresh, 0);
	}

}
