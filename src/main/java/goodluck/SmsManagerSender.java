/*
 * Sends a task's text through Android's SmsManager and turns the later result broadcasts back into
 * history updates. sendTask splits the text, stores the pre-KitKat system message row, saves the
 * history row and then hands the parts over with one sent and one delivered PendingIntent per
 * part. Each intent carries the history id, the execution time, the notify flag and the message
 * URI. onSmsResult reads those extras back and calls the static SmsSender helpers for sent,
 * delivered or failed, then updates the stored system message to match. measure, reached through
 * buildResult, describes a text's length and part count.
 */
package goodluck;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.services.IntentQueueService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class SmsManagerSender extends SmsSender {

	/**
	 * Fetched once per instance. isReady and supportsDualSim both read it.
	 */
	protected final TelephonyManager telephony = SystemServices.getTelephonyManager();

	/**
	 * Returns null, not an empty list, when SMS delivery reports are off. sendParts relies on that
	 * null to decide its retry. The ack flag here comes from isAcknowledged, while sent intents
	 * use isDelivered.
	 */
	protected static ArrayList<PendingIntent> buildDeliveredIntents(long historyId, SentTask task, ArrayList<String> parts) {
		// Both intent sets carry getDeliveredAt as ExecTime, so the sent and delivered results of
		// one send refer to the same history entry.
		return AppPreferences.isSmsEnabled() ? createPendingIntents(FlowEvent.SMS_DELIVERED, parts, historyId, task.getDeliveredAt().getTimeInMillis(),
				task.isAcknowledged(), task.getAttachmentUri()) : null;
	}

	/**
	 * Each intent gets a fresh request code from messageIdSeed. Broadcasts that differ only in
	 * extras would otherwise count as the same PendingIntent, and one part's extras would
	 * overwrite another's.
	 */
	protected static final PendingIntent createPendingIntent(FlowEvent act, int seq, long histId, long exec, boolean ack, String uri) {
		final Intent intent = IntentQueueService.createActionIntent(act);
		intent.putExtra("Position", seq);
		intent.putExtra("HistoryId", histId);
		intent.putExtra("ExecTime", exec);
		// The ShowNotif value comes back in onSmsResult as ack, where a missing extra counts as
		// true.
		intent.putExtra("ShowNotif", ack);
		if (uri != null) intent.putExtra("SaveUri", uri);
		// FLAG_ONE_SHOT lets each intent fire only once. getAndIncrement wraps from
		// Integer.MAX_VALUE to MIN_VALUE, so the codes keep changing even after overflow.
		return PendingIntent.getBroadcast(FlowApplication.getInstance(), messageIdSeed.getAndIncrement(), intent, PendingIntent.FLAG_ONE_SHOT);
	}

	/**
	 * One intent per part, with Position running 0 to n-1 in part order. sendMultipartTextMessage
	 * pairs intents with parts by index.
	 */
	protected static final ArrayList<PendingIntent> createPendingIntents(FlowEvent act, ArrayList<String> parts, long histId, long exec, boolean ack,
			String uri) {
		final ArrayList<PendingIntent> result = new ArrayList<PendingIntent>();
		// An empty parts list gives an empty intent list.
		for (int i = 0; i < parts.size(); i++)
			result.add(createPendingIntent(act, i, histId, exec, ack, uri));
		return result;
	}

	protected static ArrayList<PendingIntent> buildSentIntents(long histId, SentTask task, ArrayList<String> parts) {
		return createPendingIntents(FlowEvent.SMS_SENT, parts, histId, task.getDeliveredAt().getTimeInMillis(), task.isDelivered(), task.getAttachmentUri());
	}

	/**
	 * Splits task.getAddress() into parts and stores the part count as the task's partsTotal value.
	 */
	protected static final ArrayList<String> divideMessage(SmsManager sman, SentTask task) {
		final ArrayList<String> parts = sman.divideMessage(task.getAddress());
		// The count is set before sendTask calls recordHistory, so the saved history row already
		// holds the number of parts.
		task.setPartsTotal(parts.size());
		return parts;
	}

	@SuppressWarnings("deprecation")
	public static final void onSmsResult(Intent intent) {
		// A missing result_code reads as 0. Activity.RESULT_OK is -1, so a missing code takes the
		// failure branch.
		final int code = intent.getIntExtra("result_code", 0);
		// A missing HistoryId or ExecTime reads as 0, and the helpers are then given row 0.
		final long id = intent.getLongExtra("HistoryId", 0);
		final long exec = intent.getLongExtra("ExecTime", 0);
		final boolean ack = intent.getBooleanExtra("ShowNotif", true);
		// The pdu can be null, and it is handed on as it is to the mark and error helpers.
		byte[] pdu = intent.getByteArrayExtra("pdu");
		final Uri uri;
		// The stored message URI is only used before KitKat; later versions always get null here.
		if (PreKitKatFlags.preKitKat) {
			final String saveUri = intent.getStringExtra("SaveUri");
			uri = (saveUri == null ? null : Uri.parse(saveUri));
		} else
			uri = null;
		// Only the delivered and sent events are handled; any other event matches no case and
		// changes nothing.
		switch (FlowEvent.fromAction(intent.getAction())) {
		case SMS_DELIVERED:
			if (code == Activity.RESULT_OK) {
				AppLog.logInfo("History " + id + " delivered!");
				// The history row is updated first, and only then is the system message marked
				// complete with a fresh timestamp.
				markDelivered(id, exec, ack, pdu);
				if (uri != null) {
					SmsProvider.updateTimestamp(uri);
					SmsProvider.updateStatus(uri, SmsColumns.typeSent, SmsColumns.statusComplete);
				}
			} else {
				AppLog.logInfo("Cannot deliver history " + id + "!");
				logFailure(intent);
				// A failed delivery is always recorded as CANCELLED. Send failures map the result
				// code through fromErrorCode instead.
				handleSentError(id, exec, SmsStatus.CANCELLED, null, ack, pdu, CrashReporter.describeIntent(intent));
				if (uri != null) SmsProvider.updateStatus(uri, SmsColumns.typeSent, SmsColumns.statusFailed);
			}
			break;
		case SMS_SENT:
			if (code == Activity.RESULT_OK) {
				AppLog.logInfo("History " + id + " sent!");
				markSent(id, exec, ack, pdu);
				// A sent part leaves the system message as sent but pending, waiting for its
				// delivery report.
				if (uri != null) SmsProvider.updateStatus(uri, SmsColumns.typeSent, SmsColumns.statusPending);
			} else {
				AppLog.logInfo("Cannot send history " + id + "!");
				logFailure(intent);
				// fromErrorCode turns the broadcast result code into the status stored on the row.
				handleSentError(id, exec, SmsStatus.fromErrorCode(code), null, ack, pdu, CrashReporter.describeIntent(intent));
				// A failed send also moves the system message to the failed type, whereas a failed
				// delivery above keeps the sent type.
				if (uri != null) SmsProvider.updateStatus(uri, SmsColumns.typeFailed, SmsColumns.statusFailed);
			}
			break;
		}
	}

	private static void logFailure(Intent intent) {
		AppLog.logError(CrashReporter.describeIntent(intent));
	}

	/**
	 * Before KitKat only. A new task gets a fresh sent-message row whose URI is kept on the task.
	 * An older task has its existing row moved back to outbox and pending.
	 */
	protected static final void saveDeliveryRecord(SentTask task) {
		// sendTask runs this before building the intents, because the sent and delivered intents
		// read getAttachmentUri for their SaveUri extra.
		if (PreKitKatFlags.preKitKat) {
			if (task.isNew()) {
				task.setAttachmentUri(SmsProvider.insertSentMessage(task.getRecipients(), task.getAddress()));
			} else {
				final String oldUri = task.getAttachmentUri();
				if (oldUri != null) SmsProvider.updateStatus(Uri.parse(oldUri), SmsColumns.typeOutbox, SmsColumns.statusPending);
			}
		}
	}

	protected static final void sendParts(SmsManager sman, SentTask task, ArrayList<String> parts, long histId) {
		ArrayList<PendingIntent> sents = buildSentIntents(histId, task, parts);
		ArrayList<PendingIntent> delivs = buildDeliveredIntents(histId, task, parts);
		try {
			// The null service centre argument makes SmsManager use the default centre.
			sman.sendMultipartTextMessage(task.getRecipients(), null, parts, sents, delivs);
		} catch (NullPointerException nex) {
			// Only when delivery intents are null, the send is retried once with an empty list in
			// their place.
			if (delivs == null) sman.sendMultipartTextMessage(task.getRecipients(), null, parts, sents, new ArrayList<PendingIntent>());
		}
	}

	protected SmsManagerSender() {
		super();
	}

	public SmsLengthInfo measure(String text, boolean unicode) {
		// calculateLength returns message count, code units used, code units left and encoding.
		// For example, 10 plain characters give 1, 10, 150, so the text reads 1 message, 10 of
		// 160.
		final int[] dat = SmsMessage.calculateLength(text, false);
		// Without this, an empty text could report one message; forcing 0 makes the plural form
		// read zero messages.
		if (text.length() <= 0) dat[0] = 0; // patch for blank messages
		final SmsLengthInfo result = new SmsLengthInfo(dat);
		final Resources res = FlowApplication.getInstance().getResources();
		int resId;
		if (unicode) {
			resId = PluralRes.smsLengthUnicode;
		} else {
			resId = PluralRes.smsLength;
		}
		// The quantity dat[0] picks the plural form, and the arguments are the message count, the
		// units used and the total capacity used plus left. For example, 170 plain characters give
		// 2, 170, 306.
		result.setMessage(res.getQuantityString(resId, dat[0], dat[0], dat[1], dat[1] + dat[2]));
		return result;
	}

	@Override
	protected boolean isReady() {
		// Ready only when the device has a phone radio.
		return telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean supportsDualSim() {
		// Needs a phone radio and a known network type, so a device with no network registered
		// reports false.
		return isReady() && telephony.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	@Override
	protected boolean sendTask(SentTask task) throws IllegalAccessException, InvocationTargetException {
		// The default SmsManager sends through the default subscription, never through a chosen
		// SIM slot.
		final SmsManager sman = SmsManager.getDefault();
		final ArrayList<String> parts = divideMessage(sman, task);
		saveDeliveryRecord(task);
		// The history row is saved before sending, because its id goes into every PendingIntent
		// that onSmsResult later reads.
		final long histId = recordHistory(task);
		sendParts(sman, task, parts, histId);
		// True means the parts were handed to SmsManager. The outcome arrives later through
		// onSmsResult.
		return true;
	}

	@Override
	public void noOp() {
	}

	@Override
	public SendError buildResult(String address, boolean aggressive) {
		// The aggressive flag is passed as measure's unicode flag, which chooses only the plural
		// resource.
		return measure(address, aggressive);
	}
}
