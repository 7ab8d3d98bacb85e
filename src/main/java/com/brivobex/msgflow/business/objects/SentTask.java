/*
 * Extends a message with the record of one send attempt: task and recipient data, status,
 * timestamps, part counts, retry settings and a raw byte payload. It can be built empty, rebuilt
 * from a Parcel, or filled from a Task, whose text is wrapped into the address and an optional
 * extra line. Timestamps of zero or less are held as null, which lets writeToParcel encode null as
 * -1 and read it back as null. equals and copyFrom throw instead of working.
 */
package com.brivobex.msgflow.business.objects;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import goodluck.CalendarFactory;
import goodluck.PreKitKatFlags;
import goodluck.SmsStatus;
import goodluck.TextSplitUnit;
import goodluck.WorkaroundException;

import java.util.Calendar;
import java.util.List;

public class SentTask extends Message {

	private final long taskId;
	private final String destination;
	private final String recipients;
	private TextSplitUnit state;
	private int errorCode;
	private SmsStatus sendStatus;
	private Calendar sentAt;
	private Calendar deliveredAt;
	private Calendar readAt;
	private Calendar createdAt;
	private Calendar scheduledAt;
	private String errorText;
	private int partsTotal;
	private int partsSent;
	private int partsDelivered;
	private boolean delivered;
	private boolean acknowledged;
	private int allowedRetries;
	private int retryCount;
	private long retryDelay;
	private byte[] data;
	private String extra;
	private String attachmentUri;

	/**
	 * After the Message fields, reads the SentTask fields in the order writeToParcel writes them;
	 * the defaults set first are all overwritten.
	 */
	public SentTask(Parcel in) {
		super(in);

		errorText = null;
		partsDelivered = 0;
		partsSent = 0;
		partsTotal = 1;
		state = TextSplitUnit.NONE;
		sendStatus = SmsStatus.UNKNOWN;

		this.taskId = in.readLong();
		this.destination = in.readString();
		this.recipients = in.readString();
		this.state = TextSplitUnit.fromName(in.readString());
		this.errorCode = in.readInt();
		this.sendStatus = SmsStatus.fromCode(in.readInt());
		// The setters null any calendar at or before zero, so the -1 written for a missing time
		// comes back as null.
		setSentAt(CalendarFactory.createCalendarAt(in.readLong()));
		setDeliveredAt(CalendarFactory.createCalendarAt(in.readLong()));
		setReadAt(CalendarFactory.createCalendarAt(in.readLong()));
		setCreatedAt(CalendarFactory.createCalendarAt(in.readLong()));
		setScheduledAt(CalendarFactory.createCalendarAt(in.readLong()));
		this.partsTotal = in.readInt();
		this.partsSent = in.readInt();
		this.partsDelivered = in.readInt();
		this.delivered = in.readInt() == 1;
		this.acknowledged = in.readInt() == 1;
		this.allowedRetries = in.readInt();
		this.retryCount = in.readInt();
		this.retryDelay = in.readLong();
		// The attachment field is present only when PreKitKatFlags.preKitKat is set, so writer and
		// reader must see the same flag value.
		if (PreKitKatFlags.preKitKat) {
			this.attachmentUri = in.readString();
		}
		// The length written ahead of the bytes sizes the array, which readByteArray then fills.
		this.data = new byte[in.readInt()];

		in.readByteArray(this.data);
	}

	/**
	 * Calls Message(), so messageId is -1 and isNew is true; data starts empty so writeToParcel
	 * can take its length.
	 */
	public SentTask(long taskId, String destination, String recipients) {
		errorText = null;
		partsDelivered = 0;
		partsSent = 0;
		partsTotal = 1;
		state = TextSplitUnit.NONE;
		sendStatus = SmsStatus.UNKNOWN;

		this.taskId = taskId;
		this.destination = destination;
		this.recipients = recipients;
		this.data = new byte[0];
	}

	/**
	 * messageId comes from task.getCompletedAt(), taskId from task.getMessageId(), and recipients
	 * holds msgBody.
	 */
	public SentTask(Task task, String msgBody, Bundle bundle) {
		super(task.getCompletedAt());

		errorText = null;
		partsDelivered = 0;
		partsSent = 0;
		partsTotal = 1;
		state = TextSplitUnit.NONE;
		sendStatus = SmsStatus.UNKNOWN;

		this.taskId = task.getMessageId();
		this.destination = task.getDisplayText();
		this.recipients = msgBody;

		// Wraps msgBody with limit 1. The first line becomes the address, so the list must be
		// non-empty. A second line, if any, goes to extra, and only then are state and errorCode
		// taken from the task's wrap mode and line width.
		List<String> lines = task.wrapText(msgBody, bundle, 1);

		setAddress(lines.get(0));

		if (lines.size() > 1) {
			this.extra = lines.get(1);
			this.state = task.getWrapMode();
			this.errorCode = task.getLineWidth();
		}

		setChannel(task.getChannel());
		setBody(task.getBody());
		setPriority(task.getPriority());
		this.sendStatus = SmsStatus.SENDING;
		setSentAt(CalendarFactory.getDefaultCalendar());
		// deliveredAt gets the same Calendar instance as sentAt, so changing one changes the
		// other.
		setDeliveredAt(this.sentAt);
		setReadAt(null);
		setCreatedAt(null);
		setScheduledAt(null);
		// delivered mirrors task.isSticky() and acknowledged mirrors task.isActive().
		this.delivered = task.isSticky();
		this.acknowledged = task.isActive();
		this.allowedRetries = task.getAllowedRetries();
		this.retryCount = task.getRetryCount();
		this.retryDelay = task.getRetryDelay();
		this.data = new byte[0];
	}

	@Override
	protected int getParcelType() {
		// Type id 3 is written ahead of the Message fields.
		return 3;
	}

	@Override
	public void copyFrom(final Message copy) {
		// Always throws WorkaroundException, so a SentTask cannot be filled from another message.
		throw new WorkaroundException("Operation not implemented!");
	}

	@Override
	public boolean equals(Object o) {
		// Always throws, so a SentTask must not be compared or placed where equality checks run.
		throw new WorkaroundException("Operation not implemented!");
	}

	public Calendar getCreatedAt() {
		return this.createdAt;
	}

	public Calendar getScheduledAt() {
		return this.scheduledAt;
	}

	public Calendar getSentAt() {
		return this.sentAt;
	}

	public Calendar getDeliveredAt() {
		return this.deliveredAt;
	}

	public Calendar getReadAt() {
		return this.readAt;
	}

	public String getErrorText() {
		return this.errorText;
	}

	public int getAllowedRetries() {
		return this.allowedRetries;
	}

	public long getRetryDelay() {
		return this.retryDelay;
	}

	public byte[] getData() {
		return this.data;
	}

	public String getExtra() {
		return this.extra;
	}

	public int getPartsTotal() {
		return this.partsTotal;
	}

	public String getRecipients() {
		return recipients;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public String getAttachmentUri() {
		return this.attachmentUri;
	}

	public TextSplitUnit getState() {
		return this.state;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public SmsStatus getSendStatus() {
		return this.sendStatus;
	}

	public long getTaskId() {
		return this.taskId;
	}

	public String getDestination() {
		return destination;
	}

	public boolean hasData() {
		// False for a null or empty payload.
		return this.data != null && this.data.length > 0;
	}

	public boolean isAcknowledged() {
		return this.acknowledged;
	}

	public boolean isDelivered() {
		return this.delivered;
	}

	public void setCreatedAt(final Calendar at) {
		// Null and non-positive times both store null; the other timestamp setters follow the same
		// rule.
		this.createdAt = at == null || at.getTimeInMillis() <= 0L ? null : at;
	}

	public void setScheduledAt(final Calendar at) {
		this.scheduledAt = at == null || at.getTimeInMillis() <= 0L ? null : at;
	}

	public void setSentAt(final Calendar at) {
		this.sentAt = at == null || at.getTimeInMillis() <= 0L ? null : at;
	}

	public void setDeliveredAt(final Calendar at) {
		this.deliveredAt = at == null || at.getTimeInMillis() <= 0L ? null : at;
	}

	public void setReadAt(final Calendar at) {
		this.readAt = at == null || at.getTimeInMillis() <= 0L ? null : at;
	}

	public void setErrorText(final String errorText) {
		// Empty and null text are both stored as null.
		this.errorText = TextUtils.isEmpty(errorText) ? null : errorText;
	}

	public void setAllowedRetries(final int count) {
		this.allowedRetries = count;
	}

	public void setRetryDelay(final long retryDelay) {
		this.retryDelay = retryDelay;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}

	public void setAcknowledged(final boolean flag) {
		this.acknowledged = flag;
	}

	public void setDelivered(final boolean flag) {
		this.delivered = flag;
	}

	public void setPartsDelivered(final int count) {
		this.partsDelivered = count;
	}

	public void setPartsSent(final int count) {
		this.partsSent = count;
	}

	public void setPartsTotal(final int count) {
		this.partsTotal = count;
	}

	public void setRetryCount(final int count) {
		this.retryCount = count;
	}

	public void setAttachmentUri(final String uri) {
		this.attachmentUri = uri;
	}

	public void setAttachmentUri(final Uri uri) {
		// Stores the Uri's string form, or null for a null Uri.
		this.attachmentUri = uri != null ? uri.toString() : null;
	}

	public void setState(final TextSplitUnit state) {
		this.state = state;
	}

	public void setErrorCode(final int code) {
		this.errorCode = code;
	}

	public void setSendStatus(final SmsStatus status) {
		this.sendStatus = status;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes the type id and Message fields first. Timestamps go out as epoch
		// milliseconds or -1 when null, booleans as 1 or 0, and data as a length followed by the
		// bytes, so data must be non-null here.
		super.writeToParcel(dest, flags);
		dest.writeLong(this.taskId);
		dest.writeString(this.destination);
		dest.writeString(this.recipients);
		dest.writeString(this.state.label);
		dest.writeInt(this.errorCode);
		dest.writeInt(this.sendStatus.code);
		dest.writeLong(this.sentAt != null ? this.sentAt.getTimeInMillis() : -1);
		dest.writeLong(this.deliveredAt != null ? this.deliveredAt.getTimeInMillis() : -1);
		dest.writeLong(this.readAt != null ? this.readAt.getTimeInMillis() : -1);
		dest.writeLong(this.createdAt != null ? this.createdAt.getTimeInMillis() : -1);
		dest.writeLong(this.scheduledAt != null ? this.scheduledAt.getTimeInMillis() : -1);
		dest.writeInt(this.partsTotal);
		dest.writeInt(this.partsSent);
		dest.writeInt(this.partsDelivered);
		dest.writeInt(this.delivered ? 1 : 0);
		dest.writeInt(this.acknowledged ? 1 : 0);
		dest.writeInt(this.allowedRetries);
		dest.writeInt(this.retryCount);
		dest.writeLong(this.retryDelay);
		if (PreKitKatFlags.preKitKat) {
			dest.writeString(this.attachmentUri);
		}
		dest.writeInt(this.data.length);
		dest.writeByteArray(this.data);
	}

	// Intentionally empty.
	@Override
	public void noOp() {}
}
