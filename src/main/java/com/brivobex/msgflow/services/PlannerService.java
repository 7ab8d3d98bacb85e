package com.brivobex.msgflow.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.common.PrefFragment;
import com.brivobex.msgflow.receivers.IntentReceiver;

import goodluck.ActivityClasses;
import goodluck.ActivityLink;
import goodluck.AppLog;
import goodluck.AppPreferences;
import goodluck.AppSupport;
import goodluck.BackupManager;
import goodluck.ContactDataCache;
import goodluck.ContactMethod;
import goodluck.FlowApplication;
import goodluck.FlowEvent;
import goodluck.NetworkState;
import goodluck.NetworkUtils;
import goodluck.NotificationBuilder;
import goodluck.NotificationUtils;
import goodluck.PrefUris;
import goodluck.SentTaskDao;
import goodluck.SmsSender;
import goodluck.StartupType;
import goodluck.StringRes;
import goodluck.SubscriptionStatus;
import goodluck.TaskTable;
import goodluck.WakeLockService;

import java.util.Collection;
import java.util.Collections;

/**
 * Service sending out messages represented by tasks in the local database.
 */
public final class PlannerService extends WakeLockService {

	public static ActivityLink errorNotice = new ActivityLink(ActivityClasses.scheduledTaskListActivity, StringRes.scheduledTasksTitle);

	public static ActivityLink statusNotice = new ActivityLink(ActivityClasses.sentTaskListActivity, StringRes.sentTasksTitle);

	/**
	 * The first reason set sticks until doWork clears it after the post-boot cleanup.
	 */
	private static StartupType startReason = StartupType.UNKNOWN;

	/**
	 * Id 2 is the error notice and id 3 the sticky status notice; a new notice with the same id
	 * replaces the old one.
	 */
	public static final void cancelNotifications() {
		NotificationUtils.cancelNotification(2);
		NotificationUtils.cancelNotification(3);
	}

	public static final Intent createIntent() {
		return new Intent(FlowApplication.getInstance(),PlannerService.class);
	}

	public static final void setStartReason(StartupType reason) {
		if(startReason == StartupType.UNKNOWN) {
			startReason = reason;
		}
	}

	public static void showNoticeNotification(
			int notificationId,
			String title,
			String text,
			ActivityLink link,
			String category,
			int priority,
			int visibility,
			Collection<String> persons,
			NotificationCompat.Action... actions) {
		String subText = null;
		// With empty text, the link title becomes the text; otherwise it is shown as the subtext.
		if(TextUtils.isEmpty(text)) {
			text = link.title;
		} else {
			subText = link.title;
		}
		showNotification(notificationId, title, text, subText, link.intent, category, priority, visibility, persons, actions);
	}

	public static void showNotification(
			int notifId,
			String title,
			String text,
			String subText,
			Intent intent,
			String category,
			int priority,
			int visibility,
			Collection<String> persons,
			NotificationCompat.Action... actions) {
		NotificationBuilder nb = NotificationUtils.createNotification(notifId, null, title, text);
		if(!TextUtils.isEmpty(subText)) {
			nb.setSubText(subText);
		}
		nb.setBadgeNumber();
		nb.setDefaultSound();
		nb.setContentIntentFrom(intent);
		// Dismissing the notification posts NOTIF_DISMISSED with its id, which resets that
		// notification's count.
		nb.setDeleteIntent(IntentQueueService.createPendingIntent(IntentQueueService.createActionIntentWithId(FlowEvent.NOTIF_DISMISSED, notifId)));
		// The default list actions are added only when the caller passes none; any given actions
		// replace them.
		if(actions.length == 0) {
			nb.addAction(android.R.drawable.ic_menu_agenda, FlowApplication.getInstance().getString(StringRes.scheduledTasks),
					AppSupport.createPendingIntent(ActivityClasses.scheduledTaskListActivity));
			nb.addAction(android.R.drawable.ic_menu_recent_history, FlowApplication.getInstance().getString(StringRes.sentTasks),
					AppSupport.createPendingIntent(ActivityClasses.sentTaskListActivity));
		}
		for(NotificationCompat.Action action : actions) {
			nb.addAction(action);
		}
		if(!TextUtils.isEmpty(category)) {
			nb.setCategory(category);
		}
		nb.setPriority(priority);
		nb.setVisibility(visibility);
		if(persons != null) {
			for(String tag : persons) {
				// Each tag is added as a tel: URI.
				nb.addPerson("tel:" + tag);
			}
		}
		nb.showNotification();
	}

	public static final void startNow() {
		startServiceAt(0L);
	}

	public static final void startServiceAt(long when) {
		startOrSchedule(createIntent(), when);
	}

	private ContactDataCache contactCache;

	private int startId = 1;

	@Override
	public void reset() {
	}

	@Override
	protected void doWork() {
		this.contactCache = new ContactDataCache(true, true, true);

		// Check if db needs cleaning after boot
		if(startReason == StartupType.BOOT_COMPLETED) {
			AppLog.logInfo("Removing past tasks after boot...");
			int count = TaskTable.getHelper().suspendPastTasks(DateUtils.HOUR_IN_MILLIS);
			AppLog.logInfo(count + " past tasks disabled!");
			// Cleared so later runs in the same process skip the cleanup.
			startReason = StartupType.UNKNOWN;
		}

		// Process all due tasks
		int id;
		Task task;
		// Repeats while a task is still pending after a short sleep, or while stopSelfResult
		// refuses because a newer start command arrived.
		do {
			// The start id is read before polling, so stopSelfResult(id) fails if onStartCommand
			// ran meanwhile and that newer request gets a pass.
			id = this.startId;
			task = pollNextTask();
			AppLog.logInfo("NetState=" + NetworkUtils.hasCellularNetworkType() + "/" + NetworkUtils.isNetworkConnected()
					+ "/" + NetworkUtils.isRoaming() + "/" + NetworkUtils.isMobileNetwork());
			// Runs every task whose start time has arrived; a negative time until start means
			// overdue.
			while((task != null) && (task.getTimeUntilStart() <= 0L)) {
				AppLog.logInfo("Executing task " + task.getMessageId() + " (" + task.getDisplayText() + ")");
				// Update location checks for this task
				updateLocationService(task);
				// Decide which action to take and execute
				NetworkState ns = task.resolveRoute(NetworkUtils.hasCellularNetworkType(), NetworkUtils.isNetworkConnected(),
						NetworkUtils.isRoaming(), NetworkUtils.isMobileNetwork());
				if(NetworkState.NONE == ns) {
					sendTask(task);
				} else {
					// Delivery is blocked: save status, so the task is retried in a minute instead of
					// being polled again at once
					TaskTable.getHelper().updateTaskState(task.getMessageId(), SubscriptionStatus.SUSPEND_RADIO_MISSING, false);
					// An empty array makes showNotification add the default list actions; only
					// ROAMING supplies its own settings action.
					NotificationCompat.Action[] actions = new NotificationCompat.Action[0];
					switch(ns) {
					case ROAMING:
						TaskTable.getHelper().updateTaskState(task.getMessageId(), SubscriptionStatus.SUSPEND_ROAMING, false);
						Bundle extras = new Bundle();
						PrefFragment.addDisplayPrefs(extras, StringRes.servicePrefs);
						actions = new NotificationCompat.Action[] {
								new NotificationCompat.Action(android.R.drawable.ic_menu_preferences, getString(StringRes.settingsLabel),
										AppSupport.createPendingIntent(ActivityClasses.prefActivity, PrefUris.buildPrefUri("services"), extras)) };
						break;
					}
					showNoticeNotification(2, getString(StringRes.notifyTitle), getString(ns.labelRes),
							PlannerService.errorNotice, NotificationCompat.CATEGORY_ERROR, NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC, task.getTags(), actions);
					AppLog.logInfo("Task " + task.getMessageId() + " suspended because of " + ns + "!");
				}
				// A blocked follow-up keeps no suspended state and is polled again at once
				final boolean blockedFollowUp = (NetworkState.NONE != ns) && (task.getStatus() == SubscriptionStatus.SEND_FOLLOWING);
				// Fetch the next task
				id = this.startId;
				task = pollNextTask();
				// Any other next task goes back to the loop condition; only a radio-missing
				// suspension, or the task polled after a blocked follow-up, ends the inner loop here.
				if((task == null) || (!blockedFollowUp && (task.getStatus() != SubscriptionStatus.SUSPEND_RADIO_MISSING))) {
					continue;
				}
				// A due task here is moved 60000 ms ahead in memory, so the loop ends and
				// waitForTask schedules the retry instead of spinning.
				if(task.getTimeUntilStart() <= 0L) {
					// Try again in a minute
					task.setStartTimeMillis(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
					task.setBody("");
				}
				break;
			}
			// Handle future events
			updateLocationService(task);
			// When a restart is scheduled, task is nulled so the loop condition tries to stop the
			// service.
			if(waitForTask(task)) {
				// 900000 ms is 15 minutes; the database is optimized only when the next task is
				// further away than that.
				if(task.getTimeUntilStart() > 900000L) {
					AppLog.logInfo("Optimize DB...");
					BackupManager.getInstance().analyzeIfDue(false);
				}
				task = null;
			}
			// Allow Service to stop?
		} while((task != null) || !stopSelfResult(id));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read by doWork when it picks the id to pass to stopSelfResult.
		this.startId = startId;
		if(intent != null) {
			// The intent may be null, hence the guard; otherwise the receiver's wake lock is
			// released as soon as the command arrives.
			IntentReceiver.completeWakefulIntent(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private final Task pollNextTask() {
		// Pending sent-message tasks take precedence over tasks from the table.
		Task task = SentTaskDao.getHelper().findNextTask();
		if(task == null) {
			task = TaskTable.getHelper().getNextTask(true);
		}
		return task;
	}

	private void sendTask(Task task) {
		// Show status notification for sticky tasks
		if(task.isSticky()) {
			showNoticeNotification(3, getString(StringRes.stickyTaskFormat, task.getDisplayText()),
					null, PlannerService.statusNotice, NotificationCompat.CATEGORY_STATUS, NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.VISIBILITY_PRIVATE, null);
		}
		// Select client for current type
		SmsSender sender = SmsSender.getSender(task.getChannel(), task.getBody());
		// Only a sender that can send now is used (supportsDualSim checks its radio, permission and
		// network, on any number of SIMs); any other, or none, suspends the task as an invalid sender.
		if((sender != null) && sender.supportsDualSim()) {
			boolean ok = true;
			Bundle message = new Bundle();
			Collection<String> recipients = task.getTags();
			// A route without contacts (USSD) may have no recipients: it is sent once
			if(recipients.isEmpty() && task.getChannel().phoneType == ContactMethod.NONE) {
				recipients = Collections.singleton("");
			}
			for(String recipient : recipients) {
				// The check gives the same answer for every recipient; each lookup overwrites the
				// RECIPIENT entry in the shared bundle.
				if(task.getAddress().contains("REC_")) {
					message.putParcelable("RECIPIENT", this.contactCache.get(recipient));
				}
				// Every recipient is tried even after a failure; a single failure suspends the
				// whole task.
				if(!sender.send(new SentTask(task, recipient, message))) {
					ok = false;
				}
			}
			// Handle result
			if(ok) {
				// SEND_FOLLOWING tasks clear the follow-up queue and are neither saved nor
				// deleted.
				if(task.getStatus() == SubscriptionStatus.SEND_FOLLOWING) {
					SentTaskDao.getHelper().clearPendingMessageNext();
				} else {
					task.setStatus(SubscriptionStatus.ACTIVATED);
					// Save the task if it is repeated
					if(task.advanceToNextOccurrence()) {
						TaskTable.getHelper().saveTask(task, false);
					} else {
						// Delete the task if it is not repeated
						TaskTable.getHelper().deleteTask(task.getMessageId());
					}
				}
			} else {
				TaskTable.getHelper().updateTaskState(task.getMessageId(), SubscriptionStatus.SUSPEND_UNABLE_TO_SEND, false);
				showNoticeNotification(2, getString(StringRes.notifyTitle), getString(StringRes.unableToSendText),
						PlannerService.errorNotice, NotificationCompat.CATEGORY_ERROR, NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC, task.getTags());
			}
		} else {
			AppLog.logWarning("Message type not available: " + task.getChannel().name()
					+ (TextUtils.isEmpty(task.getBody()) ? "" : " (" + task.getBody() + ")"));
			TaskTable.getHelper().updateTaskState(task.getMessageId(), SubscriptionStatus.SUSPEND_INVALID_SENDER, false);
			showNoticeNotification(2, getString(StringRes.notifyTitle),
					getString(StringRes.unavailableFormat, getString(task.getChannel().code)),
					PlannerService.errorNotice, NotificationCompat.CATEGORY_ERROR, NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC, task.getTags());
		}
	}

	/**
	 * Waits for the next task or schedules the service to restart for it.
	 * 
	 * @param task Next task, may be null.
	 * @return True if the service was scheduled to restart for the task, false
	 *         otherwise.
	 */
	private boolean waitForTask(Task task) {
		boolean result = false;
		if(task != null) {
			long delay = task.getTimeUntilStart();
			// A due or overdue task returns false, so the loop keeps the task and runs it.
			if(delay > 0L) {
				// Longer delays hand off to a scheduled restart; shorter ones sleep on this thread
				// and the loop continues.
				if(isDelayOverSecond(delay)) {
					// Take work off this thread...
					AppLog.logInfo("Next task: " + task.getMessageId());
					startServiceAt(task.getStartCalendar().getTimeInMillis());
					result = true;
				} else {
					AppLog.logInfo("Sleeping " + delay + " ms until next task");
					SystemClock.sleep(delay);
				}
			}
		}
		return result;
	}

	private void updateLocationService(Task task) {
		// Task requires location check?
		if(task != null) {
			if(AppPreferences.isSwitchOn()) {
				// Take provided task
				if(!task.getAddress().contains("LOC_")) {
					// Next location check to start?
					task = TaskTable.getHelper().findNextLocationTask();
				}
			} else {
				// Location checks disabled
				task = null;
			}
		}
		// Task ready?
		if(task != null) {
			// Calculate time to execute location check
			long millis = task.getStartCalendar().getTimeInMillis() - AppPreferences.getDelayMillis();
			// When isDueLater holds, any running check is stopped before the new one is scheduled.
			if(isDueLater(millis)) {
				LocationService.requestCheck();
			}
			LocationService.scheduleCheck(millis);
		} else {
			// No Task!
			LocationService.requestCheck();
		}
	}

}
