/*
 * Renders each task row: its color, title, on/off toggle, one-line preview, recipient photo and
 * names, and a status line chosen from the status code, the send time and current connectivity. It
 * registers with the TaskTable helper on creation and must be released to unregister. newView
 * builds a ConversationViewHolder, sizes the alert and location icons to the status text's line
 * height and wires the toggle to an ActivationClickListener, which reads the taskId that bindView
 * stores in the holder.
 */
package goodluck;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.ColoredOvalButton;
import com.brivobex.jmsc.ui.views.RichEditText;
import com.brivobex.msgflow.business.objects.ContactData;

import java.util.Calendar;
import java.util.Set;

public class ConversationAdapter extends BaseMessageAdapter {
	/**
	 * One Bundle is reused by formatTokens for every row.
	 */
	private final Bundle args = new Bundle();

	public ConversationAdapter(TaskListFragment<?> host, Set<Long> selectedIds) {
		super(host, selectedIds);
		TaskTable.getHelper().registerObserver(this);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final SubscriptionStatus status = SubscriptionStatus.fromCode(cursor.getInt(6));
		final ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
		holder.taskId = cursor.getLong(0);
		holder.colorButton.setColor(cursor.getInt(7));
		// A null title column falls back to a label formatted with the task id.
		holder.title.setText(cursor.isNull(1) ? context.getString(StringRes.taskLabelFormat, holder.taskId) : cursor.getString(1));
		boolean isActive = status == SubscriptionStatus.ACTIVATED;
		ViewUtils.setCheckedNoAnimation(holder.activeToggle, isActive);
		final String messageText = cursor.getString(3);
		// Newlines become spaces so the preview stays on one line; formatTokens receives "<" and
		// ">" as its delimiters.
		String previewText = RichEditText.formatTokens(messageText.replace('\n', ' '), InfoField.BY_NAME, "<", ">", this.args);
		holder.preview.setText(previewText);
		final String groupText = cursor.getString(4);
		// Recipients are separated by '|', so the count is the number of separators plus one. For
		// example, "a|b|c" gives 3 and a broadcast, while a single number loads that contact's
		// photo.
		final int count = TextUtils2.countOccurrences(groupText, "|") + 1;
		final boolean isBroadcast = count > 1;
		if (isBroadcast) {
			holder.photo.setImageResource(FlagResources.iconPrimary);
			holder.photo.assignContactUri(null);
		} else {
			final String number = groupText;
			ViewUtils.loadBadgeImage(this.photoCache, holder.photo, this.enabled, number, FlagResources.iconSecondary);
			holder.photo.assignContactFromPhone(number, true);
		}
		holder.photo.setBackgroundColor(holder.colorButton.getColor());
		holder.contactName.setText(ContactData.formatContactNames(this.contactCache, true, 8, groupText));
		String countString = isBroadcast ? context.getString(StringRes.recipientCountFormat, count) : "";
		holder.countText.setText(countString);
		Calendar now = CalendarFactory.getDefaultCalendar();
		Calendar time = CalendarFactory.getDefaultCalendar();
		time.setTimeInMillis(cursor.getLong(2));
		final boolean isPast = time.before(now);
		// Suspended states show their reason. Every other status falls to default, which shows the
		// relative time unless an active, past-due task lacks the network its route or message
		// needs.
		switch (status) {
		case SUSPEND_INVALID_SENDER:
			SmsRoute senderRoute = SmsRoute.fromName(cursor.getString(5));
			String senderName = context.getString(senderRoute.code);
			holder.statusText.setText(context.getString(StringRes.routeFormat, senderName));
			break;
		case SUSPEND_ROAMING:
			holder.statusText.setText(StringRes.roamingLabel);
			break;
		case SUSPEND_UNABLE_TO_SEND:
			holder.statusText.setText(isBroadcast ? StringRes.unableToSendGroup : StringRes.unableToSend);
			break;
		default:
			if (isActive && isPast) {
				SmsRoute route = SmsRoute.fromName(cursor.getString(5));
				// An address tag in the text requires internet even on a phone route, and an
				// INTERNET route always requires it.
				boolean useInternet = InfoField.isAddressTag(messageText);
				boolean usePhone = false;
				switch (route.network) {
				case INTERNET:
					useInternet = true;
					break;
				case PHONE_MONO:
				case PHONE_MULTI:
					usePhone = true;
					break;
				}
				int statusText = 0;
				// The missing cellular radio is checked first, so a task that needs both networks
				// reports that before a missing connection.
				if (usePhone && !NetworkUtils.hasCellularNetworkType()) {
					statusText = StringRes.noCellularRadio;
				} else if (useInternet && !NetworkUtils.isNetworkConnected()) {
					statusText = StringRes.noInternet;
				}
				if (statusText != 0) {
					holder.statusText.setText(statusText);
					// This break leaves the outer switch, skipping the relative-time text.
					break;
				}
			}
			holder.statusText.setText(TimeFormatter.formatRelativeTime(context, time, now, TimeStyle.LONG));
			break;
		}
		// The past or upcoming background is applied for every status, suspended ones included.
		int bg = isPast ? BackgroundIds.past : BackgroundIds.upcoming;
		holder.statusText.setBackgroundResource(bg);
		CalendarUnit alertUnit = CalendarUnit.fromName(cursor.getString(8));
		final int alertVisibility = (alertUnit != CalendarUnit.NONE) ? View.VISIBLE : View.GONE;
		holder.alertIcon.setVisibility(alertVisibility);
		// The location icon appears whenever the raw message text contains "LOC_".
		final int locationVisibility = messageText.contains("LOC_") ? View.VISIBLE : View.GONE;
		holder.locationIcon.setVisibility(locationVisibility);
		boolean isChecked = containsId(holder.taskId);
		ViewSelection.setActivatedCompat(view, isChecked);
	}

	@Override
	public void release() {
		// Unregistering pairs with registerObserver in the constructor, so the helper stops
		// notifying this adapter.
		TaskTable.getHelper().unregisterObserver(this);
		super.release();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = this.inflater.inflate(R.layout.conversation_item, parent, false);
		ConversationViewHolder holder = new ConversationViewHolder();
		holder.photo = (QuickContactBadge) view.findViewById(R.id.conversationPhoto);
		holder.colorButton = (ColoredOvalButton) view.findViewById(R.id.conversationColorButton);
		holder.title = (TextView) view.findViewById(R.id.conversationTitle);
		holder.preview = (TextView) view.findViewById(R.id.conversationPreview);
		holder.contactName = (TextView) view.findViewById(R.id.conversationContactName);
		holder.countText = (TextView) view.findViewById(R.id.conversationCountText);
		holder.statusText = (TextView) view.findViewById(R.id.conversationStatusText);
		holder.alertIcon = view.findViewById(R.id.conversationAlertIcon);
		holder.locationIcon = view.findViewById(R.id.conversationLocationIcon);
		holder.activeToggle = (CompoundButton) view.findViewById(R.id.conversationActiveToggle);
		view.setTag(holder);
		// Both icons are made square at the status text's line height so they line up with one
		// line of text.
		final int edge = holder.statusText.getLineHeight();
		ViewGroup.LayoutParams params = holder.alertIcon.getLayoutParams();
		params.height = edge;
		params.width = edge;
		params = holder.locationIcon.getLayoutParams();
		params.height = edge;
		params.width = edge;
		holder.activeToggle.setOnClickListener(new ActivationClickListener(this.host, holder));
		// With a null cursor the view is returned unbound.
		if (cursor != null) {
			bindView(view, context, cursor);
		}
		return view;
	}
}
