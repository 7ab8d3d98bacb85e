/*
 * Holds an outgoing message's id, address, route, body and priority. It writes them to a Parcel
 * after a type id that subclasses override. From connectivity flags it decides whether the
 * message's route is blocked. An id of -1 marks a message not yet stored, and resolveRoute reads
 * the route and address to pick the first blocking condition.
 */
package com.brivobex.msgflow.business.objects;

import android.os.Parcel;
import android.os.Parcelable;

import goodluck.AppPreferences;
import goodluck.Colors;
import goodluck.MessageCreator;
import goodluck.NetworkState;
import goodluck.ReflectionUtils;
import goodluck.SmsRoute;

public class Message implements Parcelable {

	public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();

	private long messageId;
	private String address;
	private SmsRoute channel;
	private String body;
	private int priority;

	/**
	 * Starts at the id, so the type id that writeToParcel writes first must already be consumed
	 * from the parcel before this runs.
	 */
	public Message(final Parcel in) {
		this.messageId = in.readLong();
		this.address = in.readString();
		this.channel = SmsRoute.fromName(in.readString());
		this.body = in.readString();
		this.priority = in.readInt();
	}

	public Message(final long messageId) {
		priority = Colors.lightGray;
		address = "";
		channel = SmsRoute.DEFAULT;

		this.messageId = messageId;
	}

	/**
	 * reset sets the id to -1, so isNew is true for messages built this way.
	 */
	public Message() {
		priority = Colors.lightGray;
		address = "";
		channel = SmsRoute.DEFAULT;

		reset();
	}

	public void copyFrom(final Message copy) {
		this.messageId = copy.messageId;
		this.address = copy.address;
		this.channel = copy.channel;
		this.body = copy.body;
		this.priority = copy.priority;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The type id written first to a parcel, which MessageCreator reads to pick the subtype.
	 */
	protected int getParcelType() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj instanceof Message) {
			Message message = (Message)obj;

			// All five fields must match; address and body go through equalsSafe, the route is
			// compared by identity.
			result = this.messageId == message.messageId &&
					ReflectionUtils.equalsSafe(this.address, message.address) &&
					this.channel == message.channel &&
					ReflectionUtils.equalsSafe(this.body, message.body) &&
					this.priority == message.priority;
		}

		return result;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final String getBody() {
		return this.body;
	}

	public final long getMessageId() {
		return this.messageId;
	}

	public final String getAddress() {
		return this.address;
	}

	public final SmsRoute getChannel() {
		return this.channel;
	}

	/**
	 * Checks in order and returns the first match: the route's own network need, then the
	 * LOC_ADDR_ marker in the address, else NONE. offline is true only when roaming and the
	 * preference is off. Example: a PHONE_MONO route with network true, roaming true and the
	 * preference off returns ROAMING. The address must be non-null here.
	 */
	public NetworkState resolveRoute(boolean network, boolean internet, boolean roaming, boolean online) {
		final boolean offline = roaming && !AppPreferences.isSaveEnabled();

		switch (this.channel.network) {
			case INTERNET:
				if (!internet) {
					return NetworkState.INTERNET;
				}
				if (offline && online) {
					return NetworkState.ROAMING;
				}
				break;

			case PHONE_MONO:
			case PHONE_MULTI:
				if (!network) {
					return NetworkState.NETWORK;
				}
				if (offline) {
					return NetworkState.ROAMING;
				}
				break;
		}

		if (this.address.contains("LOC_ADDR_")) {
			if (!internet) {
				return NetworkState.INTERNET;
			}
			if (offline && online) {
				return NetworkState.ROAMING;
			}
		}

		return NetworkState.NONE;
	}

	public final boolean isNew() {
		return this.messageId == -1;
	}

	public final void setPriority(final int priority) {
		this.priority = priority;
	}

	public final void setBody(final String body) {
		this.body = body;
	}

	public final void setAddress(final String newAddr) {
		this.address = newAddr;
	}

	protected final void reset() {
		this.messageId = -1;
	}

	public final void setChannel(final SmsRoute channel) {
		this.channel = channel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getParcelType());
		dest.writeLong(this.messageId);
		dest.writeString(this.address);
		// The route goes out as its label and comes back through SmsRoute.fromName.
		dest.writeString(this.channel.label);
		dest.writeString(this.body);
		dest.writeInt(this.priority);
	}

	// Intentionally empty.
	public void noOp() {}
}
