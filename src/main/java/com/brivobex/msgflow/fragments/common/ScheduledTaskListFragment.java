/*
 * Lists scheduled tasks and drives their options menu. The base TaskListFragment supplies
 * selection, loading and task running, while this class supplies a conversation adapter, a
 * scheduled-task cursor loader and a selection action that also serves as the delete task. Menu
 * items are looked up when the menu is created and are shown or hidden by setMenuState from the
 * current selection. Skipping the next run takes two steps: the menu handler shows a confirmation
 * with request code 21, and onDialogButton runs a SkipNextTask when it is confirmed.
 */
package com.brivobex.msgflow.fragments.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.PlannerService;

import goodluck.ActivityClasses;
import goodluck.AlertDialogFragment;
import goodluck.AppLog;
import goodluck.CalendarFactory;
import goodluck.CancelableTaskLoader;
import goodluck.CrashReporter;
import goodluck.DeleteTasksTask;
import goodluck.ConversationAdapter;
import goodluck.Ids;
import goodluck.MenuLayouts;
import goodluck.ResourceIdMap;
import goodluck.ScheduledTaskCursorLoader;
import goodluck.ScheduledTaskSelectionAction;
import goodluck.SelectionCursorAdapter;
import goodluck.SkipNextTask;
import goodluck.StringRes;
import goodluck.TaskListFragment;
import goodluck.TaskTable;
import goodluck.TimeFormatter;
import goodluck.TimeStyle;
import goodluck.ViewUtils;
import goodluck.WorkaroundException;

import java.util.Calendar;

public final class ScheduledTaskListFragment extends TaskListFragment {

	public ScheduledTaskListFragment() {
		super(true);
	}

	/**
	 * Menu items stay null until onCreateOptionsMenu runs; setMenuState checks menuCopy before
	 * touching any of them.
	 */
	private MenuItem menuAdd;
	private MenuItem menuEdit;
	private MenuItem menuSkipNext;
	private MenuItem menuCopy;

	protected ConversationAdapter createTaskAdapter() {
		return new ConversationAdapter(this, this.selectedIds);
	}

	@Override
	protected SelectionCursorAdapter createAdapter() {
		return createTaskAdapter();
	}

	@Override
	protected CursorLoader createCursorLoader(String filterText) {
		return new ScheduledTaskCursorLoader(filterText);
	}

	protected ScheduledTaskSelectionAction createSelectionAction() {
		return new ScheduledTaskSelectionAction(this, this.selectedIds);
	}
	
	@Override
	protected DeleteTasksTask createDeleteTask() {
		// The selection action is built over the same selectedIds set as the adapter, so deletion
		// acts on what the list shows as checked.
		return createSelectionAction();
	}

	// Interfaces
	@Override
	public void onDialogButton(AlertDialogFragment dialog, int requestCode, int which) {
		switch(requestCode) {
		case 21:
			// Only the positive button of the skip-next confirmation runs the task, against the
			// single item selected when the button is pressed.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				SkipNextTask task = new SkipNextTask(this, getSingleSelectedId());
				runTask(task, new Void[0]);
			}
			break;
		default:
			super.onDialogButton(dialog, requestCode, which);
			break;
		}
	}

	// #region Options menu

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuLayouts.scheduledTasks, menu);
		menuAdd = menu.findItem(Ids.menuTaskAdd);
		menuEdit = menu.findItem(Ids.menuTaskEdit);
		menuSkipNext = menu.findItem(Ids.menuTaskSkipNext);
		menuCopy = menu.findItem(Ids.menuTaskCopy);
		// The main activity's getString is called only as a probe. If it throws, the fragment
		// state and the menu items just found are logged and sent to the crash reporter, and menu
		// creation still goes on to super.
		try {
			this.getMainActivity().getString(StringRes.activityHint);
		}
		catch (Throwable t) {
			StringBuilder message = new StringBuilder();
			message.append("Scheduled (");
			message.append(getClass().getCanonicalName());
			message.append(") not added to any activity!\n");
	
			message.append("getGenericActivity="+this.getMainActivity()+ "\n");
			message.append("isAdded="+isAdded()+ "\n");
			message.append("mItemTaskAdd="+menuAdd+ "\n");
			message.append("mItemTaskEdit="+menuEdit+ "\n");
			message.append("mItemTaskSkipNext="+menuSkipNext+ "\n");
			message.append("mItemTaskCopy="+menuCopy+ "\n");
			String report = message.toString();
	
				
			AppLog.logError(report);
			CrashReporter.reportCurrentThreadCrash(new WorkaroundException(report, t));
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void onLoadFinished(Loader aLoader, Cursor newCursor) {
		// The title shows the number of rows the loader returned.
		getActivity().setTitle(
				getString(    		
						StringRes.scheduledTitle, 
						newCursor.getCount()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (ResourceIdMap.getMappedId(item.getItemId())) {
		case 269484052:
			Intent intent = new Intent(getActivity(), ActivityClasses.newTaskActivity);
			this.startActivity(intent);
			break;
		case 269484058:
			{
				// Builds the confirmation text from the task's next occurrence, formatted relative
				// to the calendar from CalendarFactory.getDefaultCalendar, and shows it with
				// request code 21 so onDialogButton can match the answer.
				Task task = TaskTable.getHelper().getTask(getSingleSelectedId());
				Calendar pendingDate = task.nextOccurrence();
				String pendingText = TimeFormatter.formatRelativeTime(getActivity(), pendingDate, CalendarFactory.getDefaultCalendar(), TimeStyle.LONG);
				String confirmText = getString(StringRes.scheduledNextFormat, pendingText);
		
				AlertDialogFragment confirmationPrompt = new AlertDialogFragment();
				confirmationPrompt.setMessage(confirmText);
				confirmationPrompt.setPositiveButtonRes(StringRes.okButton);
				confirmationPrompt.setNegativeButtonRes(StringRes.cancelButton);
				confirmationPrompt.showForFragment(this, 21);
			}
			break;
		case 269484055:
		case 269484056:
			{
				// Both items run the same loader. Its flag is true only when the raw item id is
				// the copy item, which is how the loader tells the two apart.
				CancelableTaskLoader copyTask = new CancelableTaskLoader(this, getSingleSelectedId(), item.getItemId() == Ids.menuTaskCopy);
				runTask(copyTask, new Void[0]);
			}
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.setEmptyText(StringRes.noScheduledTasks);
		
		// One 10dp value, converted to pixels, sets both the gap between rows (drawn with a
		// transparent divider) and the list padding on all four sides.
		int padding = ViewUtils.dpToPx(getResources(), 10.0F);
		this.getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
		this.getListView().setDividerHeight(padding);
		this.getListView().setPadding(padding, padding, padding, padding);
		
		// Showing the list clears the planner's notifications.
		PlannerService.cancelNotifications();
	}

	@Override
	protected void setMenuState(boolean hasCheckedItems, boolean oneCheckedItem) {
		Task task = null;
		// A single checked id whose task no longer loads is treated as no single selection, both
		// here and in the base class.
		if (oneCheckedItem) {
			task = TaskTable.getHelper().getTask(getSingleSelectedId());
			if (task == null) {
				oneCheckedItem = false;
			}
		}
		super.setMenuState(hasCheckedItems,  oneCheckedItem);
		if (menuCopy != null) {
			menuAdd.setVisible(!hasCheckedItems);
			menuEdit.setVisible(oneCheckedItem);
			menuCopy.setVisible(oneCheckedItem);
			// Short-circuiting keeps nextOccurrence from being called when no single task is
			// loaded. Skip-next is offered only when the task has a next run.
			menuSkipNext.setVisible(oneCheckedItem&&(task.nextOccurrence()!=null));
		}
	}

	@Override
	public void doNothing() {
	}

	// endregion

}
