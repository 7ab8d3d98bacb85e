/*
 * Lists sent tasks using a message adapter and a cursor loader filtered by five checkable menu
 * items, and offers details, copy-to-clipboard and reschedule actions on a single selection.
 * Toggling a filter flips its check mark, posts the refresh runnable on the base class handler,
 * and restarts the loader, which rebuilds its flags from the menu. showTaskInfoDialog reads the
 * selected sent task, parses its stored SMS PDU for a discharge time, clamps the shown timestamps
 * against that time, and displays the result in an AlertDialogFragment. The options menu is kept
 * in a field and exposed through a static accessor.
 */
package com.brivobex.msgflow.fragments.common;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.PlannerService;

import goodluck.AlertDialogFragment;
import goodluck.AppLog;
import goodluck.CalendarFactory;
import goodluck.ClipboardAccess;
import goodluck.ContactMethod;
import goodluck.CrashReporter;
import goodluck.DeleteTasksTask;
import goodluck.Ids;
import goodluck.MenuLayouts;
import goodluck.MessageListAdapter;
import goodluck.PhoneNumbers;
import goodluck.ResourceIdMap;
import goodluck.SelectionCursorAdapter;
import goodluck.SentTaskCursorLoader;
import goodluck.SentTaskDao;
import goodluck.SentTaskListRefresher;
import goodluck.SentTaskSelectionAction;
import goodluck.SmsPdu;
import goodluck.SmsStatus;
import goodluck.StringRes;
import goodluck.TaskListFragment;
import goodluck.TimeFormatter;
import goodluck.TimeStyle;
import goodluck.ViewUtils;
import goodluck.WorkaroundException;

import java.util.Calendar;

public class SentTaskListFragment extends TaskListFragment {

	/**
	 * Menu item fields are null until onCreateOptionsMenu; createCursorLoader and setMenuState
	 * each check one of them before reading the rest.
	 */
	private MenuItem menuTaskDetails;
	private MenuItem menuCopyToClipboardItem;
	private MenuItem menuReschedule;
	private Menu optionsMenu;

	private MenuItem menuCopyToClipboard;

	private MenuItem menuFilterUnknown;
	private MenuItem menuFilterSms;
	private MenuItem menuFilterTest;
	private MenuItem menuFilterUssd;
	private MenuItem menuFilterFlash;
	
	protected MessageListAdapter createMessageAdapter() {
		return new MessageListAdapter(this, this.selectedIds);
	}

	@Override
	protected SelectionCursorAdapter createAdapter() {
		return createMessageAdapter();
	}

	@Override
	protected CursorLoader createCursorLoader(String filterText) {
		// Before the menu exists, an empty flag array is passed. Afterwards the loader gets five
		// flags in the order unknown, SMS, flash, test, USSD, which differs from the order of the
		// fields.
		boolean[] flags = (menuFilterUssd == null) ? new boolean[] {} : new boolean[] {
				menuFilterUnknown.isChecked(),
				menuFilterSms.isChecked(),
				menuFilterFlash.isChecked(),
				menuFilterTest.isChecked(),
				menuFilterUssd.isChecked()	
		};
		return new SentTaskCursorLoader(filterText, flags);
	}

	private void showTaskInfoDialog() {
		SentTask task = SentTaskDao.getHelper().findSentTaskById(getSingleSelectedId());
		StringBuilder message = new StringBuilder();
		message.append(getString(StringRes.sentStateFormat,
				getString(task.getChannel().code)));
		// Recipients are listed only for channels whose phone type is not NONE.
		if (task.getChannel().phoneType != ContactMethod.NONE) {
			message.append("\n");
			message.append(getString(StringRes.recipientsFormat,
					PhoneNumbers.formatPhoneNumber(task.getRecipients())));
		}
		message.append("\n\n");
		message.append(getString(StringRes.sentAtFormat,
				TimeFormatter.formatFullDateTime(task.getSentAt(),
						TimeStyle.SHORT)));
		message.append("\n");
		Calendar dischargedAt = null;
		switch (task.getChannel()) {
		case FLASH_SMS:
		case SMS:
			// Only SMS and flash SMS tasks with stored data that parses get a discharge time; in
			// every other case dischargedAt stays null.
			if (task.hasData()) {
				SmsPdu pdu = SmsPdu.parse(task.getData());
				if (pdu != null) {
					dischargedAt = pdu.dischargeTimestamp;
					// A discharge time whose time zone has different rules, or that is earlier
					// than the send time, is logged silently along with the send, delivery,
					// discharge and service-centre timestamps; the dialog is still shown.
					if (!dischargedAt.getTimeZone().hasSameRules(task.getSentAt().getTimeZone())
							|| dischargedAt.before(task.getSentAt())) {
						AppLog.logSilently(new StringBuilder().
								append("***** TIMEZONE_DIFF *****\n").
								append("*** ExecutedFirst:\n").                     
								append("\ttimestamp=").append(task.getSentAt().getTimeInMillis()).append("\n").
								append("\tdate_time=").append(TimeFormatter.formatTimestampFull(task.getSentAt(), true, true)).append("\n").
								append("*** ExecutedLast:\n").
								append("\ttimestamp=").append(task.getDeliveredAt() == null ? null : task.getDeliveredAt().getTimeInMillis()).append("\n").
								append("\tdate_time=").append(task.getDeliveredAt() == null ? null : TimeFormatter.formatTimestampFull(task.getDeliveredAt(), true, true)).append("\n").
								append("*** Discharge:\n").
								append("\ttimestamp=").append(pdu.dischargeTimestamp.getTimeInMillis()).append("\n").
								append("\tdate_time=").append(TimeFormatter.formatTimestampFull(pdu.dischargeTimestamp, true, true)).append("\n").
								append("*** Smsc:\n").
								append("\ttimestamp=").append(pdu.serviceCenterTimestamp.getTimeInMillis()).append("\n").
								append("\tdate_time=").append(TimeFormatter.formatTimestampFull(pdu.serviceCenterTimestamp, true, true)).append("\n").
								append("*************************").
								toString());
					}
					
					// The discharge time is never earlier than the send time: a discharge at 900
					// ms against a send at 1000 ms becomes 1000 ms.
					if (dischargedAt.before(task.getSentAt())) {
						dischargedAt =  task.getSentAt();
					}
					
				}
			}
			break;
		default:
			break;
		}
		StringBuilder body = new StringBuilder();
		// Completed sends (not in progress, not an error and not cancelled) show read and creation
		// times. The else branch covers the rest when a scheduled time exists.
		if (!task.getSendStatus().isInProgress() && !task.getSendStatus().isError() && task.getSendStatus() != SmsStatus.CANCELLED) {
			if (task.getReadAt() != null) {
				// A read time after the discharge is replaced by the midpoint of send and
				// discharge: a send at 1000 ms and a discharge at 3000 ms give 2000 ms.
				if (task.getReadAt().after(dischargedAt)) {
					task.setReadAt(CalendarFactory.createCalendarAt((task.getSentAt().getTimeInMillis()+dischargedAt.getTimeInMillis())/2));
				}
				message.append(getString(StringRes.scheduledAtFormat,
						TimeFormatter.formatFullDateTime(task.getReadAt(),
								TimeStyle.SHORT)));
				message.append("\n");

				if (task.getCreatedAt() != null) {
					// A creation time after the discharge is pulled back to the discharge time.
					if (task.getCreatedAt().after(dischargedAt)) {
						task.setCreatedAt(dischargedAt);
					}
					message.append(getString(StringRes.createdAtFormat,
							TimeFormatter.formatFullDateTime(task.getCreatedAt(),
									TimeStyle.SHORT)));
					message.append("\n");
				}
			}
		} else if (task.getScheduledAt() != null) {
			// For sends in progress, failed or not delivered the error time is clamped to the discharge time,
			// and any error text moves into a sub-message.
			if (task.getScheduledAt().after(dischargedAt)) {
				task.setScheduledAt(dischargedAt);
			}
			message.append(getString(StringRes.scheduledFormat,
					TimeFormatter.formatFullDateTime(task.getScheduledAt(),
							TimeStyle.SHORT)));
			message.append("\n\n");
			message.append(getString(StringRes.sendStatusFormat, task
					.getSendStatus().toString()));
			message.append("\n\n");
			if (task.getErrorText() != null) {
				body.append(task.getErrorText());
			}
		}
		AlertDialogFragment details = new AlertDialogFragment();
		details.setTitle(getString(StringRes.destinationTitle,
				task.getDestination()));
		// Trimming drops the trailing newlines left by the last appended section.
		details.setMessage(message.toString().trim());
		// The details sub-message appears only when an error text was collected.
		if (body.length() > 0) {
			details.setSubMessage(getString(StringRes.detailsTitle),
					body.toString(), Color.BLACK);
		}
		details.show(getFragmentManager());
	}

	public SentTaskListFragment() {
		super(true);
		// The refresh runnable is created once here and reused by every postRefresh call.
		this.refreshRunnable = new SentTaskListRefresher(this);
	}

	private Runnable refreshRunnable;

	private final void postRefresh() {
		// Posts through the handler field from TaskListFragment, so the refresh runs later from
		// the handler's queue rather than inside the calling method.
		this.handler.post(refreshRunnable);
	}

	protected SentTaskSelectionAction createSelectionAction() {
		return new SentTaskSelectionAction(this, this.selectedIds);
	}
	
	@Override
	protected DeleteTasksTask createDeleteTask() {
		return createSelectionAction();
	}

	// #region Options menu

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuLayouts.sentTasks, menu);
		// Kept for getOptionsMenu.
		this.optionsMenu = menu;
		menuTaskDetails = menu.findItem(Ids.menuTaskDetails);
		menuCopyToClipboardItem = menu.findItem(Ids.menuCopyToClipboardItem);
		menuReschedule = menu.findItem(Ids.menuTaskReschedule);
		menuCopyToClipboard = menu.findItem(Ids.menuCopyToClipboard);
		menuFilterUnknown = menu.findItem(Ids.menuFilterUnknown);
		menuFilterSms = menu.findItem(Ids.menuFilterSms);
		menuFilterFlash = menu.findItem(Ids.menuFilterFlash);
		menuFilterTest = menu.findItem(Ids.menuFilterTest);
		menuFilterUssd = menu.findItem(Ids.menuFilterUssd);
		// The same probe as in the scheduled list: if getString on the main activity throws, the
		// state and the menu items are logged and reported, and the menu is still passed on to
		// super.
		try {
			this.getMainActivity().getString(StringRes.activityHint);
		}
		catch (Throwable t) {
			StringBuilder message = new StringBuilder();
			message.append("Sent (");
			message.append(getClass().getCanonicalName());
			message.append(") not added to any activity!\n");
	
			message.append("getGenericActivity="+this.getMainActivity()+ "\n");
			message.append("isAdded="+isAdded()+ "\n");
			message.append("mItemTaskDetails="+menuTaskDetails+ "\n");
			message.append("mItemTaskCopyToClipboard="+menuCopyToClipboardItem+ "\n");
			message.append("mItemTaskReschedule="+menuReschedule+ "\n");
			String report = message.toString();
	
				
			AppLog.logError(report);
			CrashReporter.reportCurrentThreadCrash(new WorkaroundException(report, t));
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void onLoadFinished(Loader aLoader, Cursor newCursor) {
		getActivity().setTitle(
				getString(    		
						StringRes.sentTitle, 
						newCursor.getCount()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (ResourceIdMap.getMappedId(item.getItemId())) {
		case 269484053: {
			// Copies the message text of the single selected task and confirms with a short toast.
			String text = SentTaskDao.getHelper().getMessageById(getSingleSelectedId());
			ClipboardAccess.getInstance().setText(text);
			Toast.makeText(this.getActivity(), StringRes.copiedToast,
					Toast.LENGTH_SHORT).show();
		}
			break;

		case 269484057: {
			// Loads the selected task, refreshes its label, opens it in NewTaskActivity, and then
			// clears the selection.
			Task task = SentTaskDao.getHelper().findTaskById(getSingleSelectedId());

			task.reloadLabel();

			NewTaskActivity.launch(this.getActivity(), task);

			clearSelection();
		}
			break;

		case 269484054: {
			showTaskInfoDialog();
		}
			break;
		case 269484036:
		case 269484037:
		case 269484038:	
		case 269484039:
		case 269484040:
			postRefresh();
			// The check mark is flipped before restartLoader so the new loader reads the toggled
			// state.
			item.setChecked(!item.isChecked());
			restartLoader();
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
		
		this.setEmptyText(StringRes.noSentTasks);
		
		// One 10dp value, converted to pixels, sets both the transparent divider height and the
		// list padding on every side.
		int padding = ViewUtils.dpToPx(getResources(), 10.0F);
		this.getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
		this.getListView().setDividerHeight(padding);
		this.getListView().setPadding(padding, padding, padding, padding);

		// Showing the list clears the planner's notifications.
		PlannerService.cancelNotifications();
	}

	@Override
	protected void setMenuState(boolean hasCheckedItems, boolean oneCheckedItem) {
		super.setMenuState(hasCheckedItems, oneCheckedItem);
		// The items are updated only once the menu exists. Details, copy-item and reschedule need
		// exactly one checked item, while the general copy action shows only when nothing is
		// checked.
		if (menuReschedule != null) {
			menuTaskDetails.setVisible(oneCheckedItem); 
			menuCopyToClipboardItem.setVisible(oneCheckedItem);
			menuReschedule.setVisible(oneCheckedItem);
			menuCopyToClipboard.setVisible(!hasCheckedItems);
		}
	}

	/**
	 * Static accessor for the menu saved in onCreateOptionsMenu; it is null before the menu is
	 * created.
	 */
	public static Menu getOptionsMenu(SentTaskListFragment fragment) {
		return fragment.optionsMenu;
	}

	@Override
	public void doNothing() {
	}

	// endregion
}
