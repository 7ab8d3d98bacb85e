/*
 * Builds the planner's home screen: a grid of four icon-and-text entries for a new task, scheduled
 * tasks, sent tasks and exit. Each entry gets its own click listener, and each listener holds this
 * fragment. onCreateView inflates the layout, attaches a fresh adapter and a grid-level click
 * listener, and then fills the adapter. forwardCall lets code outside the fragment run a
 * FragmentTask on a given fragment through runTask.
 */
package com.brivobex.msgflow.fragments.specific.smartphones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import goodluck.FragmentTask;
import goodluck.GridItemClickListener;
import goodluck.ExitClickListener;
import goodluck.IconTextAdapter;
import goodluck.IconTextItem;
import goodluck.IdHolder;
import goodluck.Ids;
import goodluck.Layouts;
import goodluck.NewTaskClickListener;
import goodluck.PlannerBaseFragment;
import goodluck.ScheduledTasksClickListener;
import goodluck.SentTasksClickListener;
import goodluck.StringRes;

/**
 * Planner home page.
 */
public final class SmartphoneHomeFragment extends PlannerBaseFragment {

	/**
	 * Each new view gets its own adapter, and the grid shows its items in the order they were
	 * added.
	 */
	public IconTextAdapter gridAdapter;

	/**
	 * Static bridge that passes the task and its argument array unchanged to the fragment's
	 * runTask.
	 */
	public static void forwardCall(SmartphoneHomeFragment fragment, FragmentTask task, Object[] args) {
		fragment.runTask(task, args);
	}

	/**
	 * Needs gridAdapter to be set already; onCreateView assigns it before the first call.
	 */
	private void addMenuItem(IconTextItem item) {
		gridAdapter.addItem(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View view = inflater.inflate(Layouts.smartphoneHome, container, false);
		GridView gridView = (GridView) view.findViewById(Ids.gridView);
		this.gridAdapter = new IconTextAdapter();
		gridView.setAdapter(this.gridAdapter);
		// This one listener handles taps for the whole grid, while each item below carries its own
		// listener that also receives this fragment.
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		// Every item uses IdHolder.resourceId and differs only in its label, its icon and its
		// listener.
		addMenuItem(new IconTextItem(getActivity(), StringRes.newTask, android.R.drawable.ic_menu_edit, IdHolder.resourceId, new NewTaskClickListener(this)));
		addMenuItem(new IconTextItem(getActivity(), StringRes.scheduledTasks, android.R.drawable.ic_menu_agenda, IdHolder.resourceId, new ScheduledTasksClickListener(this)));
		addMenuItem(new IconTextItem(getActivity(), StringRes.sentTasks, android.R.drawable.ic_menu_recent_history, IdHolder.resourceId, new SentTasksClickListener(this)));
		addMenuItem(new IconTextItem(getActivity(), StringRes.exit, android.R.drawable.ic_menu_close_clear_cancel, IdHolder.resourceId, new ExitClickListener(this)));
		return view;
	}

	@Override
	public void doNothing() {
	}

}
