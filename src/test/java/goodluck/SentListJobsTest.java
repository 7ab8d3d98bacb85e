/*
 * Exercises the sending-history screen and the records behind it. Rows are written through
 * SmsSender.recordHistory and then given their result by calling markSent, markDelivered and
 * handleSentError directly, so no planner or radio is involved. Screens are opened and driven
 * through ScheduledListJobsTest's TaskListActivity helper, and that class's freshDatabase and
 * closeScreens run before and after each test. statusReport builds the report bytes passed to the
 * result calls, and details opens one row's dialog and flattens its text views for contains
 * checks.
 */
package goodluck;

import static goodluck.ScheduledListJobsTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.SentTaskListActivity;
import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;

/** J17: the sending history, from SentTaskListActivity's launch through its filters, details, copy, reschedule and delete. */
@RunWith(AppTestRunner.class)
public class SentListJobsTest {

	@Before
	public void freshDatabase() {
		// A throwaway ScheduledListJobsTest instance is made only to reuse its database reset, so
		// both screens' tests start from the same state.
		new ScheduledListJobsTest().freshDatabase();
	}

	@After
	public void closeScreens() {
		new ScheduledListJobsTest().closeScreens();
	}

	/** A history row as the planner and a sender write it: the saved task, its SentTask, then the result. */
	static Sent send(String name, String text, String number, SmsRoute route) {
		// The task is saved, then read back from the table so the SentTask is built from the
		// stored row.
		long id = ScheduledListJobsTest.saveTask(name, text, number, 60000L, CalendarUnit.NONE);
		Task task = TaskTable.getHelper().getTask(id);
		// The route is set only in memory, so it reaches the history row but is never saved to the
		// task table here.
		task.setChannel(route);
		return new Sent(new SentTask(task, number, null));
	}

	/**
	 * Pairs a SentTask with its history row id and the time value the result calls are given;
	 * building one always writes a history row.
	 */
	static class Sent {
		final SentTask task;
		final long id, exec;

		Sent(SentTask task) {
			this.task = task;
			// Recording happens in the constructor, so id is the row the result calls must target.
			this.id = SmsSender.recordHistory(task);
			// Read after recordHistory and passed as the time argument to markSent, markDelivered
			// and handleSentError.
			this.exec = task.getDeliveredAt().getTimeInMillis();
		}
	}

	/** A status report PDU (SMSC address, report type, reference, recipient +12025550100, SMSC and discharge times in UTC, status). */
	static byte[] statusReport(long discharge) {
		// Fields are read in UTC so the encoded time does not depend on the machine's zone.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(discharge);
		byte[] time = new byte[7];
		int[] v = { utc.get(Calendar.YEAR) % 100, utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH),
				utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND), 0 };
		for (int i = 0; i < 7; i++)
			time[i] = (byte) ((v[i] % 10) << 4 | v[i] / 10);
		byte[] head = { 7, (byte) 0x91, 0x44, (byte) 0x97, 0x27, 0, 0, 0x10, 6, 1, 11, (byte) 0x91, 0x21, 0x20, 0x55, 0x05, 0x01, (byte) 0xF0 };
		// 18 head bytes plus two 7-byte times make 33; the same time is copied twice, so both
		// times in the report equal discharge.
		byte[] pdu = new byte[head.length + 15];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(time, 0, pdu, head.length, 7);
		System.arraycopy(time, 0, pdu, head.length + 7, 7);
		return pdu;
	}

	static String texts(View view) {
		// Collects text depth first, one line per TextView, so a dialog's whole layout can be
		// searched with contains; views that are neither TextView nor ViewGroup add nothing.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** Selects one row, opens its details dialog and returns its texts. */
	static String details(ScheduledListJobsTest.TaskListActivity screen, int position) {
		// Tapping selects the row, which is what makes the details item visible.
		screen.tapRow(position);
		assertTrue(screen.menu.findItem(Ids.menuTaskDetails).isVisible());
		assertTrue(screen.select(Ids.menuTaskDetails));
		// Idling lets the dialog be shown before it is fetched.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String text = texts(dialog.getWindow().getDecorView());
		dialog.dismiss();
		// Tapping again clears the selection, so the next call starts with nothing selected.
		screen.tapRow(position);
		return text;
	}

	/** A history record written to a parcel reads back as the same record. */
	@Test
	public void sentTaskReadsBackFromAParcel() {
		SentTask sent = send("Alpha", "Hello there", "+15550001111", SmsRoute.SMS).task;
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading, or createFromParcel would start past the
		// written data.
		parcel.setDataPosition(0);
		SentTask copy = (SentTask) SentTask.CREATOR.createFromParcel(parcel);
		assertEquals(sent.getTaskId(), copy.getTaskId());
		// getAddress gives back the message text, not the number.
		assertEquals("Hello there", copy.getAddress());
		assertEquals(SmsStatus.SENDING, copy.getSendStatus());
	}

	@Test
	public void historyShowsFiltersCopiesReschedulesAndDeletes() throws Exception {
		Sent delivered = send("Alpha", "Hello there", "+15550001111", SmsRoute.SMS);
		// Alpha is marked sent, then delivered with a report whose times equal its exec.
		SmsSender.markSent(delivered.id, delivered.exec, false, null);
		SmsSender.markDelivered(delivered.id, delivered.exec, false, statusReport(delivered.exec));
		Sent failed = send("Beta", "Second", "+15550002222", SmsRoute.TEST);
		// Beta, on the TEST route, fails with ERROR_SMS_NO_SERVICE and carries no report.
		SmsSender.handleSentError(failed.id, failed.exec, SmsStatus.ERROR_SMS_NO_SERVICE, null, false, null, "SIMULATED");

		final ScheduledListJobsTest.TaskListActivity screen = new ScheduledListJobsTest.TaskListActivity(SentTaskListActivity.class, 2);
		assertEquals("Sent (2)", screen.activity.getTitle().toString());
		// Newest first: Beta, recorded last, sits at position 0.
		View newest = screen.list.getChildAt(0), older = screen.list.getChildAt(1);
		assertEquals("Beta", ScheduledListJobsTest.text(newest, Ids.address));
		assertEquals("No service", ScheduledListJobsTest.text(newest, Ids.status));
		assertEquals("Hello there", ScheduledListJobsTest.text(older, Ids.body));
		assertEquals("Delivered", ScheduledListJobsTest.text(older, Ids.status));

		// Route filter: SMS off leaves the test-route row.
		assertTrue(screen.select(Ids.menuFilterSms));
		screen.awaitRows(1);
		assertEquals("Beta", ScheduledListJobsTest.text(screen.list.getChildAt(0), Ids.address));
		// Selecting the filter again turns SMS back on and both rows return.
		assertTrue(screen.select(Ids.menuFilterSms));
		screen.awaitRows(2);

		// Copy the text of one row.
		screen.tapRow(1);
		assertTrue(screen.menu.findItem(Ids.menuCopyToClipboardItem).isVisible());
		assertTrue(screen.select(Ids.menuCopyToClipboardItem));
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hello there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

		// Reschedule opens the editor with a new task of that message.
		assertTrue(screen.select(Ids.menuTaskReschedule));
		Intent editor = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(NewTaskActivity.class.getName(), editor.getComponent().getClassName());
		Task task = editor.getParcelableExtra("Task");
		assertTrue(task.isNew());
		assertEquals("Hello there", task.getAddress());
		// The new task carries the old text and the old number as a tag, and isNew shows it has
		// not been stored.
		assertTrue(task.hasTag("+15550001111"));
		assertFalse("selection cleared", screen.menu.findItem(Ids.menuTaskReschedule).isVisible());

		// Select all and delete.
		screen.tapRow(0);
		assertTrue(screen.select(Ids.menuSelectAll));
		await(() -> !screen.progressShown());
		// The delete waits until the selection work ends and details is hidden, so it acts on
		// every selected row.
		await(() -> !screen.menu.findItem(Ids.menuTaskDetails).isVisible());
		assertTrue(screen.select(Ids.menuDelete));
		// confirm accepts the delete prompt before the list is expected to empty.
		screen.confirm();
		screen.awaitRows(0);
		assertNull(SentTaskDao.getHelper().findSentTaskById(delivered.id));
		// Waiting for the progress to end keeps the background delete from running past the test.
		await(() -> !screen.progressShown());
	}

	@Test
	public void detailsShowTimesOrErrorByStatus() throws Exception {
		Sent delivered = send("Alpha", "Hello there", "+15550001111", SmsRoute.SMS);
		SmsSender.markSent(delivered.id, delivered.exec, false, null);
		// The delivered report's times are 1 s after exec.
		SmsSender.markDelivered(delivered.id, delivered.exec, false, statusReport(delivered.exec + 1000L));
		// A delivery report that failed, from an SMSC whose clock is a minute behind.
		Sent cancelled = send("Gamma", "Third", "+15550003333", SmsRoute.SMS);
		SmsSender.markSent(cancelled.id, cancelled.exec, false, null);
		SmsSender.handleSentError(cancelled.id, cancelled.exec, SmsStatus.CANCELLED, null, false,
				statusReport(cancelled.exec - 60000L), "report failed");
		Sent failed = send("Beta", "Second", "+15550002222", SmsRoute.SMS);
		// fromErrorCode(4) yields ERROR_SMS_NO_SERVICE, as the Status line checked below shows.
		SmsSender.handleSentError(failed.id, failed.exec, SmsStatus.fromErrorCode(4), null, false, null, "radio details");

		ScheduledListJobsTest.TaskListActivity screen = new ScheduledListJobsTest.TaskListActivity(SentTaskListActivity.class, 3);
		// Built with the same formatter and style as the dialog, so the check holds whatever the
		// locale's format.
		String sent = TimeFormatter.formatFullDateTime(delivered.task.getSentAt(), TimeStyle.SHORT);
		// Position 2 is the oldest row, the delivered one; 1 is the cancelled row and 0 the failed
		// one.
		String text = details(screen, 2);
		assertTrue(text, text.contains("To Alpha"));
		assertTrue(text, text.contains("Type: SMS"));
		assertTrue(text, text.contains("Recipients: "));
		assertTrue(text, text.contains("Sent at: " + sent));
		assertTrue(text, text.contains("Scheduled at: "));
		assertTrue(text, text.contains("Created: "));
		// A delivered row shows no Status line, while both error rows show theirs with their
		// message text.
		assertFalse(text, text.contains("Status: "));

		text = details(screen, 1);
		assertTrue(text, text.contains("To Gamma"));
		assertTrue(text, text.contains("Status: CANCELLED"));
		assertTrue(text, text.contains("report failed"));

		text = details(screen, 0);
		assertTrue(text, text.contains("Status: ERROR_SMS_NO_SERVICE"));
		assertTrue(text, text.contains("radio details"));
		assertFalse(text, text.contains("Created: "));
		// The report's recipient reads back digit for digit.
		assertEquals("12025550100", SmsPdu.parse(statusReport(delivered.exec)).originatingAddress.number);
	}
}
