/*
 * Drives the planner and the senders end to end under Robolectric. Each test saves tasks through
 * PlannerJobsTest's helpers, runs the planner, then reads what the shadow SmsManager, the started
 * activities and the alarms recorded. Radio results are replayed by firing the PendingIntents the
 * shadow SmsManager captured and then running the queue service, so a history row's status moves
 * past SENDING only after radioResult. Result handling can finish after a call returns, so row
 * checks go through waitFor, which keeps pumping the main looper.
 */
package goodluck;

import static goodluck.PlannerJobsTest.lastHistoryId;
import static goodluck.PlannerJobsTest.runPlanner;
import static goodluck.PlannerJobsTest.saveTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.IntentQueueService;
import com.brivobex.msgflow.services.PlannerService;

/** J19 senders per route, J20 sent/delivered results. */
@RunWith(AppTestRunner.class)
public class SenderJobsTest {

	/**
	 * The Robolectric application, set again in setUp, used for system services, preferences and
	 * the shadow that records started services and activities.
	 */
	Application app;

	@Before
	public void setUp() {
		// Resets shared test state before the network type and the SMS service are set up, so
		// every test starts from the same point.
		PlannerJobsTest.freshState();
		app = RuntimeEnvironment.getApplication();
		// LTE gives the planner a network; sentResultStartsThePlannerForTheFollowUpMessage
		// switches to NETWORK_TYPE_UNKNOWN to make a follow-up wait.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		PlannerJobsTest.smsService();
		// The default SmsManager's shadow keeps its last multipart send, so clearing it here means
		// getLastSentMultipartTextMessageParams reflects a send made in the current test.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 150 rounds, idling the main looper and sleeping 20 ms each, so posted work
		// gets about 150 × 20 = 3000 ms to finish.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Checked once more after the loop so a timeout fails the test instead of passing
		// silently.
		assertTrue(done.getAsBoolean());
	}

	/** The radio reports a result: the PendingIntent's broadcast reaches IntentReceiver, which starts IntentQueueService. */
	void radioResult(PendingIntent intent, int resultCode, Intent extras) throws Exception {
		// The broadcast carries what the radio would report, such as Activity.RESULT_OK or
		// SmsManager.RESULT_ERROR_RADIO_OFF, plus optional extras like a pdu.
		intent.send(app, resultCode, extras);
		// Idling first lets the broadcast reach its receiver; the queue service is then run here
		// so the result is handled inside this call.
		ShadowLooper.idleMainLooper();
		PlannerJobsTest.runQueueService(app);
	}

	boolean plannerStarted() {
		// getAllStartedServices keeps every start, so any PlannerService start earlier in the test
		// also makes this true.
		return shadowOf(app).getAllStartedServices().stream().anyMatch(i -> PlannerService.class.getName().equals(i.getComponent().getClassName()));
	}

	static int parts(long id, String column) {
		android.database.Cursor cur = SentTaskDao.getHelper().queryById(id, new String[] { column });
		try {
			// Returns -1 when no row matches, so a waitFor condition keeps polling instead of
			// throwing on a missing row.
			return cur.moveToFirst() ? cur.getInt(0) : -1;
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			cur.close();
		}
	}

	/** Saves an overdue task whose two lines go out as a message and its follow-up. */
	static void saveTwoStepTask() {
		// Due one second ago, so the next planner run picks it up.
		Task task = saveTask(SmsRoute.SMS, "Step one\nStep two", System.currentTimeMillis() - 1000, "+15550001");
		// With LINE wrap and a width of 1, each line becomes its own message: the first run sends
		// "Step one" and leaves "Step two" for a later run.
		task.setWrapMode(TextSplitUnit.LINE);
		task.setLineWidth(1);
		// Saved again because the setters only changed the in-memory task.
		TaskTable.getHelper().saveTask(task, false);
	}

	/** The planner sends an overdue one-line task to number and the radio reports it off; returns the failed history row. */
	long sendWithRadioOff(String number) throws Exception {
		saveTask(SmsRoute.SMS, "Hello", System.currentTimeMillis() - 1000, number);
		runPlanner(PlannerService.createIntent());
		// Read right after the planner run, because that run wrote the row the radio result
		// belongs to.
		long id = lastHistoryId();
		// The only part's sent intent gets RESULT_ERROR_RADIO_OFF, which callers then see on the
		// row as ERROR_SMS_RADIO_OFF.
		radioResult(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0), SmsManager.RESULT_ERROR_RADIO_OFF, null);
		return id;
	}

	SmsStatus status(long id) {
		// Reloads the row on every call, so waitFor conditions see whatever the queue service last
		// wrote.
		return SentTaskDao.getHelper().findSentTaskById(id).getSendStatus();
	}

	@Test
	public void plannerSendsEachRouteThroughItsSender() throws Exception {
		// CALL_PHONE lets the USSD route start its call; the single active subscription, id 7 in
		// slot 1, is the one the dual task's body "1" sends through, as the subscription-7
		// assertions show.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).setCarrierName("Second").buildSubscriptionInfo());
		// Times 1 ms apart, all in the past, fix the order USSD, TEST, SMS, which is why their
		// history rows are 1, 2 and 3.
		long now = System.currentTimeMillis() - 1000;
		saveTask(SmsRoute.USSD, "*100#", now); // USSD needs no recipient
		Task test = saveTask(SmsRoute.TEST, "Test text", now + 1, "+15550002");
		Task dual = saveTask(SmsRoute.SMS, "Second SIM", now + 2, "+15550003");
		dual.setBody("1");
		TaskTable.getHelper().saveTask(dual, false);
		runPlanner(PlannerService.createIntent());
		// USSD dials the code.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("*100#", call.getData().getSchemeSpecificPart());
		// The USSD row is SENT as soon as the call starts; no radio result is replayed for it.
		assertEquals(SmsStatus.SENT, status(1));
		// TEST pretends the message was sent.
		assertEquals(SmsStatus.SENT, status(2));
		assertEquals(test.getMessageId(), SentTaskDao.getHelper().findSentTaskById(2).getTaskId());
		assertNull("a one-off task is finished", TaskTable.getHelper().getTask(test.getMessageId()));
		// SIM slot 1 sends through its subscription's SmsManager.
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentMultipartTextMessageParams();
		assertEquals("+15550003", sent.getDestinationAddress());
		assertEquals(Arrays.asList("Second SIM"), sent.getParts());
		// Row 3 is the SMS send; it gets no radio result here, so only its existence is checked.
		assertEquals(3, lastHistoryId());
	}

	@Test
	public void sentAndDeliveredResultsMarkTheHistoryRow() throws Exception {
		// commit writes synchronously, so the planner reads the enabled preference on this run.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(StringIds.prefSmsEnabled), true).commit();
		// A 200-character body is longer than one SMS and goes out as the two parts asserted
		// below, each with its own sent and delivery PendingIntent.
		char[] text = new char[200];
		Arrays.fill(text, 'a');
		saveTask(SmsRoute.SMS, new String(text), System.currentTimeMillis() - 1000, "+15550001");
		runPlanner(PlannerService.createIntent());
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(2, sms.getParts().size());
		long id = lastHistoryId();
		assertEquals(SmsStatus.SENDING, status(id));
		radioResult(sms.getSentIntents().get(0), Activity.RESULT_OK, null);
		radioResult(sms.getSentIntents().get(1), Activity.RESULT_OK, null);
		// Requiring both SENT and parts_sent of 2 means the row must have counted each part's
		// result, not just the first.
		waitFor(() -> status(id) == SmsStatus.SENT && parts(id, "parts_sent") == 2);
		radioResult(sms.getDeliveryIntents().get(0), Activity.RESULT_OK, null);
		radioResult(sms.getDeliveryIntents().get(1), Activity.RESULT_OK, null);
		// Delivery is checked the same way, needing both parts' reports.
		waitFor(() -> status(id) == SmsStatus.DELIVERED && parts(id, "parts_delivered") == 2);
	}

	@Test
	public void sendFailureMarksTheRowFailed() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(StringIds.prefSmsEnabled), true).commit();
		saveTask(SmsRoute.SMS, "One", System.currentTimeMillis() - 1000, "+15550001");
		runPlanner(PlannerService.createIntent());
		long first = lastHistoryId();
		// Kept now because the second send replaces the shadow's last-sent params.
		PendingIntent firstDelivery = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDeliveryIntents().get(0);
		saveTask(SmsRoute.SMS, "Two", System.currentTimeMillis() - 1000, "+15550002");
		runPlanner(PlannerService.createIntent());
		long second = lastHistoryId();
		// The first message's report says not delivered; the second one cannot be sent.
		radioResult(firstDelivery, Activity.RESULT_CANCELED, new Intent().putExtra("pdu", new byte[] { 7 }));
		waitFor(() -> status(first) == SmsStatus.CANCELLED);
		// The last send is the second message, so this sent intent belongs to it.
		radioResult(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0), SmsManager.RESULT_ERROR_NO_SERVICE, null);
		waitFor(() -> status(second) == SmsStatus.ERROR_SMS_NO_SERVICE);
		assertEquals(1, SentTaskDao.getHelper().findSentTaskById(first).getData().length);
		assertNull(SentTaskDao.getHelper().findSentTaskById(second).getData()); // no report of its own
	}

	@Test
	public void sentResultStartsThePlannerForTheFollowUpMessage() throws Exception {
		saveTwoStepTask();
		runPlanner(PlannerService.createIntent());
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// Only the first line goes out on this run.
		assertEquals(Arrays.asList("Step one"), sms.getParts());
		radioResult(sms.getSentIntents().get(0), Activity.RESULT_OK, null);
		waitFor(this::plannerStarted);
		// Without a network the follow-up waits a minute and the planner stops.
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		runPlanner(PlannerService.createIntent());
		// With NETWORK_TYPE_UNKNOWN nothing new is sent, so the last params still hold "Step one".
		assertEquals(Arrays.asList("Step one"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		long retry = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		// retry is the next alarm's distance from now; allowing 50 000 to 60 000 ms covers time
		// spent between the planner setting the alarm and this clock reading.
		assertTrue(retry > 50000 && retry <= 60000);
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		runPlanner(PlannerService.createIntent());
		// Back on LTE the next run sends the second line.
		assertEquals(Arrays.asList("Step two"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
	}

	@Test
	public void cancellingPendingTasksDropsTheFollowUpAndTheRetry() throws Exception {
		// A failed row is made first so the clear faces both a due retry and a pending follow-up.
		long failed = sendWithRadioOff("+15550002");
		saveTwoStepTask();
		runPlanner(PlannerService.createIntent());
		long sent = lastHistoryId();
		// This OK result is for the two-step task's first message from the second planner run.
		radioResult(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0), Activity.RESULT_OK, null);
		waitFor(() -> status(failed) == SmsStatus.ERROR_SMS_RADIO_OFF && status(sent) == SmsStatus.SENT);
		android.content.ContentValues past = new android.content.ContentValues();
		past.put("error_time", 0);
		// Without a past error_time, findNextTask could be null only because the retry is still in
		// the future, and the check below would prove nothing about the clear.
		SentTaskDao.getHelper().update(failed, past); // its retry is due
		// runInBackground is called on the test thread, so the clear has finished before the
		// assertion.
		new ClearPendingTasksTask(null).runInBackground();
		assertNull(SentTaskDao.getHelper().findNextTask());
	}

	@Test
	public void failedSendSchedulesThePlannerForItsRetry() throws Exception {
		long id = sendWithRadioOff("+15550001");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The retry alarm can be set after radioResult returns, so the test waits for it.
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		SentTask row = SentTaskDao.getHelper().findSentTaskById(id);
		assertEquals(SmsStatus.ERROR_SMS_RADIO_OFF, row.getSendStatus());
		// The alarm is set for the row's scheduled time plus its retry delay.
		assertEquals(row.getScheduledAt().getTimeInMillis() + row.getRetryDelay(), alarm.triggerAtTime);
		// The alarm goes off once the retry delay has passed: the message is sent again on the same row.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		android.content.ContentValues past = new android.content.ContentValues();
		// Moving error_time back by one retry delay makes the retry already due when the planner
		// runs, without waiting real time.
		past.put("error_time", row.getScheduledAt().getTimeInMillis() - row.getRetryDelay());
		SentTaskDao.getHelper().update(id, past);
		// Runs the planner with the intent saved in the alarm's PendingIntent, as if the alarm had
		// fired.
		runPlanner(shadowOf(alarm.operation).getSavedIntent());
		assertEquals("+15550001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The resend reuses the failed row, which turns RESENDING with a retry_count of 1.
		assertEquals(SmsStatus.RESENDING, status(id));
		assertEquals(1, parts(id, "retry_count"));
	}
}
