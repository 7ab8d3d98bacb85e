/*
 * Base class for route senders plus the static bookkeeping they share. getSender picks the sender
 * for a route, send wraps the subclass's sendTask and turns any throwable into false, and the
 * static helpers update the SentTaskDao row when results arrive. Each helper then shows a status
 * notification when asked and wakes PlannerService for follow-ups or retries.
 */
package goodluck;

import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.services.PlannerService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the senders of one route. The history and status helpers are static, because the SMS
 * results arrive in a static handler.
 */
public abstract class SmsSender {

	/**
	 * Request codes of the result PendingIntents; a random start keeps codes of a former process
	 * from being reused.
	 */
	protected static final AtomicInteger messageIdSeed = new AtomicInteger(BitUtils.random.nextInt());

	/**
	 * A sender (SIM slot) given for an SMS route goes through the multi-SIM layer when one was
	 * detected. Returns null for a route without a sender.
	 */
	public static SmsSender getSender(SmsRoute route, String sender) {
		switch (route) {
		case SMS:
		case FLASH_SMS:
			// An empty sender always gives a plain SmsManagerSender. With a sender given, a null
			// MultiSimManager instance also falls back to it.
			final MultiSimManager multiSim = TextUtils.isEmpty(sender) ? null : MultiSimManager.getInstance();
			return multiSim != null ? multiSim : new SmsManagerSender();
		case USSD:
			return new CallSender();
		case TEST:
			return new SimulatedSmsSender();
		default:
			// Any route not listed, including UNKNOWN, has no sender, so callers must handle null.
			return null;
		}
	}

	protected static long recordHistory(SentTask task) {
		// The id returned by save becomes the HistoryId that the result intents carry.
		return SentTaskDao.getHelper().save(task);
	}

	protected static void markSent(long id, long execTime, boolean ack, byte[] pdu) {
		// The row is updated first, so the notification and the planner check both read the new
		// state.
		SentTaskDao.getHelper().markPartsSent(id, execTime, pdu);
		showStatus(id, execTime, ack, null);
		startPlannerForFollowUp(id, execTime);
	}

	protected static void markDelivered(long id, long execTime, boolean ack, byte[] pdu) {
		SentTaskDao.getHelper().markPartsDelivered(id, execTime, pdu);
		showStatus(id, execTime, ack, null);
		startPlannerForFollowUp(id, execTime);
	}

	/**
	 * The extra text is stored as the row's debug text; info, when given, replaces the status text
	 * of the notification.
	 */
	protected static void handleSentError(long id, long execTime, SmsStatus status, String info, boolean ack, byte[] pdu, String extra) {
		SentTaskDao.getHelper().markError(id, execTime, status, pdu, extra);
		showStatus(id, execTime, ack, info);
		// A failed row with retries left is due for the planner retry_delay after its error.
		final SentTask row = SentTaskDao.getHelper().findSentTaskById(id);
		// For example, retry count 1 of 3 allowed, scheduled at T and a 60000 ms delay start the
		// planner at T + 60000. A row that is gone, not in error or out of retries schedules
		// nothing.
		if (row != null && row.getSendStatus().isError() && row.getRetryCount() < row.getAllowedRetries()) {
			PlannerService.startServiceAt(row.getScheduledAt().getTimeInMillis() + row.getRetryDelay());
		}
	}

	/**
	 * Once all parts are sent (or delivered), the row's follow-up message may be due.
	 */
	private static void startPlannerForFollowUp(long id, long execTime) {
		final SmsStatus state = SentTaskDao.getHelper().getRealState(id, execTime);
		// Any state other than SENT or DELIVERED, such as a send still missing parts, does not
		// wake the planner.
		if (state == SmsStatus.SENT || state == SmsStatus.DELIVERED) {
			PlannerService.startNow();
		}
	}

	/**
	 * With ack set, the status notice shows the row's current state.
	 */
	private static void showStatus(long id, long execTime, boolean ack, String info) {
		// With ack false, nothing is shown and the row is not read again.
		if (ack) {
			final SentTaskDao dao = SentTaskDao.getHelper();
			// Without info, the text is the description getRealState gives, so it follows the
			// row's combined state and not just this one event.
			PlannerService.showNoticeNotification(3, BaseApplication.getInstance().getString(StringRes.stickyTaskFormat, dao.getTaskNameById(id)),
					info != null ? info : dao.getRealState(id, execTime).getDescription(1, 1), PlannerService.statusNotice, "status",
					NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.VISIBILITY_PRIVATE, null);
		}
	}

	/**
	 * Errors thrown by sendTask are logged and count as a failed send.
	 */
	public boolean send(SentTask task) {
		boolean result = false;
		try {
			result = sendTask(task);
		} catch (Throwable t) {
			AppLog.logErrorStackTrace(t);
		}
		return result;
	}

	public abstract boolean supportsDualSim();

	public abstract SendError buildResult(String address, boolean aggressive);

	protected abstract boolean isReady();

	protected abstract boolean sendTask(SentTask task) throws Exception;

	public void noOp() {
	}
}
