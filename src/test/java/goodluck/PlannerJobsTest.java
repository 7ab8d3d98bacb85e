/*
 * Tests the planner service end to end under Robolectric: a test saves tasks through TaskTable,
 * starts PlannerService with the intent Android would deliver, and waits until the service stops
 * itself. It then checks what the planner left behind: the default SmsManager shadow, the task row
 * and sent_tasks history, the next AlarmManager alarm, the notifications, and the counts in the
 * "jmsc_tmp" preferences. Every test gets a new Application, but the app's singletons are static,
 * so setUp must call freshState before anything touches a table or a system service. The boot
 * tests reach the planner through an ACTION_BOOT_COMPLETED broadcast, and the dismissal tests go
 * through a notification's deleteIntent and IntentQueueService.
 */
package goodluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.IntentQueueService;
import com.brivobex.msgflow.services.PlannerService;

/** J18 planner, J21 boot, J23 planner notifications. */
@RunWith(AppTestRunner.class)
public class PlannerJobsTest {

	/**
	 * One day in milliseconds (24 × 3600 × 1000), the step a daily task with interval 1 must
	 * advance by.
	 */
	static final long DAY = 86400000L;

	Application app;
	TelephonyManager telephony;

	/** Singletons of the previous test hold its closed database and system services: drop them. */
	static void freshState() {
		// Each listed class keeps its singleton in a static field named "instance". Nulling it
		// stops a test from reaching the object bound to the previous test's closed database.
		for (Class<?> c : new Class<?>[] { BackupManager.class, TaskTable.class, SentTaskDao.class, TemplateTable.class, SequenceTable.class, KeyValueStore.class })
			ReflectionHelpers.setStaticField(c, "instance", null);
		// Every static field of SystemServices is cleared, whatever its name, so no manager cached
		// from an earlier Application is handed out again.
		for (java.lang.reflect.Field f : SystemServices.class.getDeclaredFields())
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				ReflectionHelpers.setStaticField(f, null);
		// The flag and the instance are reset together, so "initialized" never claims an instance
		// that has just been dropped.
		ReflectionHelpers.setStaticField(MultiSimManager.class, "initialized", false);
		ReflectionHelpers.setStaticField(MultiSimManager.class, "instance", null);
	}

	@Before
	public void setUp() {
		// Must come first: the lines below and every test body reach the tables and
		// SystemServices.
		freshState();
		app = RuntimeEnvironment.getApplication();
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// LTE makes the radio look present. Tests of the no-network path switch to
		// NETWORK_TYPE_UNKNOWN before running the planner.
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		smsService();
		// The shadow keeps the last multipart send on the default SmsManager across tests, so it
		// is cleared here. Otherwise the assertNull checks could see an earlier test's message.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** Robolectric has no SMS service to name the default SMS subscription (SmsManager.divideMessage asks it): give the default manager subscription 1. */
	static void smsService() {
		// The field is private, so it is set by reflection. setUp calls this for every test before
		// any send.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
	}

	/** Saves a task as the editor does (preferences loaded, TaskTable.saveTask). */
	static Task saveTask(SmsRoute route, String text, long start, String... numbers) {
		Task task = new Task();
		// Preferences are loaded before the setters, so the values passed in override whatever
		// defaults loading puts on the task.
		task.loadPreferences();
		task.setAddress(text);
		task.addTags(numbers);
		task.setChannel(route);
		task.setStartTimeMillis(start);
		// Saving with false inserts a new row and returns its id. A non-positive id fails the test
		// at once.
		long id = TaskTable.getHelper().saveTask(task, false);
		assertTrue(id > 0);
		// The task is re-read from the table, so callers get the stored values, including the id
		// that getMessageId returns.
		return TaskTable.getHelper().getTask(id);
	}

	/** Starts the planner with the intent Android delivers and waits until it stops itself. */
	static PlannerService runPlanner(Intent intent) throws InterruptedException {
		// create() runs onCreate and startCommand(0, 1) runs onStartCommand with start id 1. The
		// planner's work can go on after this returns, which is why the loop below waits.
		PlannerService service = Robolectric.buildService(PlannerService.class, intent).create().startCommand(0, 1).get();
		// Polls at most 250 times with a 20 ms sleep, about 5 s in all. Each round idles the main
		// looper so work posted back to the main thread can run and reach stopSelf.
		for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Fails with a message instead of letting assertions run against a planner that is still
		// working.
		assertTrue("planner finished", shadowOf(service).isStoppedBySelf());
		// One more idle runs anything posted just before stopSelf, such as alarm or notification
		// calls, before the caller's asserts.
		ShadowLooper.idleMainLooper();
		return service;
	}

	/** The id of the newest sent_tasks row, or -1. */
	static long lastHistoryId() {
		// Passes null as the first query argument and orders by _id descending, so the first row,
		// if any, is the newest history entry.
		Cursor cur = SentTaskDao.getHelper().query(null, "_id DESC");
		try {
			// An empty table gives -1. findSentTaskById is then called with an id that no row has.
			return cur.moveToFirst() ? cur.getLong(cur.getColumnIndex("_id")) : -1;
		} finally {
			// Closed in finally so the cursor is released even if the column lookup throws.
			cur.close();
		}
	}

	/** Runs IntentQueueService with the last intent that started it (the planner may have been started since). */
	static void runQueueService(Application app) {
		Intent queued = null;
		// Later matches overwrite earlier ones, so the newest IntentQueueService start wins even
		// when planner starts were recorded after it.
		for (Intent started : shadowOf(app).getAllStartedServices())
			if (IntentQueueService.class.getName().equals(started.getComponent().getClassName()))
				queued = started;
		// Only onCreate and onStartCommand run here. Callers then poll the preferences, because
		// the queue's effect may land later.
		Robolectric.buildService(IntentQueueService.class, queued).create().startCommand(0, 1);
	}

	ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		// peekNextScheduledAlarm leaves the alarm scheduled, so several checks may read it.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void plannerSendsDueTaskAdvancesItAndSetsItsNextAlarm() throws Exception {
		// One second in the past, so the task is due as soon as the planner runs.
		long start = System.currentTimeMillis() - 1000;
		Task task = saveTask(SmsRoute.SMS, "Hello", start, "+15550001");
		task.setFrequency(CalendarUnit.DAY);
		task.setInterval(1);
		// The second save updates the row re-read by saveTask, which now repeats daily with
		// interval 1.
		TaskTable.getHelper().saveTask(task, false);
		runPlanner(PlannerService.createIntent());
		assertEquals("+15550001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("Hello", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
		SentTask history = SentTaskDao.getHelper().findSentTaskById(lastHistoryId());
		// The history row is tied to the task through getTaskId and holds SENDING after the
		// planner's run.
		assertEquals(SmsStatus.SENDING, history.getSendStatus());
		assertEquals(task.getMessageId(), history.getTaskId());
		// Daily, interval 1: start = now − 1000 moves to now − 1000 + 86 400 000, one occurrence
		// ahead and already in the future.
		assertEquals(start + DAY, TaskTable.getHelper().getTask(task.getMessageId()).getStartCalendar().getTimeInMillis());
		// The exact wake-up alarm for the next occurrence restarts the planner.
		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(start + DAY, alarm.triggerAtTime);
		// The alarm's PendingIntent must target PlannerService, so the next occurrence starts the
		// planner again.
		assertEquals(PlannerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNetworkSuspendsTaskRetriesInAMinuteAndNotifies() throws Exception {
		// An unknown network type is what this test uses to make the planner see no radio.
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		Task task = saveTask(SmsRoute.SMS, "Hello", System.currentTimeMillis() - 1000, "+15550001");
		runPlanner(PlannerService.createIntent());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals(SubscriptionStatus.SUSPEND_RADIO_MISSING, TaskTable.getHelper().getTask(task.getMessageId()).getStatus());
		// Notice id 2 carries the network error text here; the dismissal tests below also reset
		// its count under NotifCount_2.
		assertEquals(app.getString(StringRes.network), notifications().getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		// Milliseconds from now to the retry alarm. It must lie in (50 000, 60 000], which allows
		// up to 10 s between the planner setting the alarm and this line.
		long retry = nextAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(retry > 50000 && retry <= 60000);
	}

	@Test
	public void bootSuspendsLongOverdueTasksAndSchedulesTheNext() throws Exception {
		// Two hours overdue when the boot broadcast arrives, against a second task one hour ahead.
		Task overdue = saveTask(SmsRoute.SMS, "Old", System.currentTimeMillis() - 2 * 3600000L, "+15550001");
		Task later = saveTask(SmsRoute.SMS, "Later", System.currentTimeMillis() + 3600000L, "+15550002");
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		// The boot receiver must have started PlannerService. Its own intent is then run, as the
		// system would.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PlannerService.class.getName(), started.getComponent().getClassName());
		runPlanner(started);
		assertEquals(SubscriptionStatus.DEACTIVATED, TaskTable.getHelper().getTask(overdue.getMessageId()).getStatus());
		// The overdue task is deactivated rather than sent, so no SMS goes out.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		// The only active task left is the later one, so the next alarm is its start time.
		assertEquals(later.getStartCalendar().getTimeInMillis(), nextAlarm().triggerAtTime);
	}

	@Test
	public void bootDeactivatesTasksLongBlockedByAMissingRadio() throws Exception {
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		Task blocked = saveTask(SmsRoute.SMS, "Old", System.currentTimeMillis() - 3 * 3600000L, "+15550001");
		// The first run leaves the three-hour-overdue task suspended for the missing radio. The
		// boot run below must deactivate it from that status too.
		runPlanner(PlannerService.createIntent());
		assertEquals(SubscriptionStatus.SUSPEND_RADIO_MISSING, TaskTable.getHelper().getTask(blocked.getMessageId()).getStatus());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		runPlanner(shadowOf(app).getNextStartedService());
		assertEquals(SubscriptionStatus.DEACTIVATED, TaskTable.getHelper().getTask(blocked.getMessageId()).getStatus());
	}

	@Test
	public void dismissingTheErrorNoticeResetsOnlyItsOwnCount() throws Exception {
		// A task blocked by the network posts error notice 2; sent once the network is back, its sticky status notice 3.
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// The task is saved while the network is unknown, so the first planner run below is
		// blocked and posts notice 2.
		saveTask(SmsRoute.SMS, "Hello", System.currentTimeMillis() - 1000, "+15550001");
		runPlanner(PlannerService.createIntent());
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// The second run, with LTE back, sends the task that the first run left suspended.
		runPlanner(PlannerService.createIntent());
		assertEquals("+15550001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// Per-notification counts live in this preference file under "NotifCount_" plus the
		// notification id. The default -1 marks a missing key.
		SharedPreferences counts = app.getSharedPreferences("jmsc_tmp", 0);
		assertEquals(1, counts.getInt("NotifCount_3", -1));
		// Sending the deleteIntent stands in for the user swiping notice 2 away.
		notifications().getNotification(2).deleteIntent.send();
		ShadowLooper.idleMainLooper();
		// The receiver only queues the work, so IntentQueueService is run with the intent it was
		// started with.
		runQueueService(app);
		// Polls up to 100 × 20 ms, about 2 s, for the reset, which may finish after
		// runQueueService returns.
		for (int i = 0; i < 100 && counts.getInt("NotifCount_2", -1) != 0; i++)
			Thread.sleep(20);
		assertEquals(0, counts.getInt("NotifCount_2", -1));
		assertEquals(1, counts.getInt("NotifCount_3", -1));
	}

	@Test
	public void plannerNoticesArePostedAndDismissingResetsTheCount() throws Exception {
		// A sticky USSD task without the CALL_PHONE permission: status notice, then the invalid-sender error.
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
		Task task = saveTask(SmsRoute.USSD, "*100#", System.currentTimeMillis() - 1000, "+15550001");
		runPlanner(PlannerService.createIntent());
		assertEquals(SubscriptionStatus.SUSPEND_INVALID_SENDER, TaskTable.getHelper().getTask(task.getMessageId()).getStatus());
		assertEquals(app.getString(StringRes.stickyTaskFormat, task.getDisplayText()),
				notifications().getNotification(3).extras.getString(Notification.EXTRA_TITLE));
		Notification error = notifications().getNotification(2);
		// The error text is the unavailable format filled with the USSD route's display string.
		assertEquals(app.getString(StringRes.unavailableFormat, app.getString(SmsRoute.USSD.code)), error.extras.getString(Notification.EXTRA_TEXT));
		// number is 1, the first occurrence of this error since the count was reset.
		assertEquals(1, error.number);
		// Dismissal: IntentReceiver -> IntentQueueService -> TempPreferences.
		error.deleteIntent.send();
		ShadowLooper.idleMainLooper();
		runQueueService(app);
		SharedPreferences counts = app.getSharedPreferences("jmsc_tmp", 0);
		for (int i = 0; i < 100 && counts.getInt("NotifCount_2", -1) != 0; i++)
			Thread.sleep(20);
		assertEquals(0, counts.getInt("NotifCount_2", -1));
	}
}
