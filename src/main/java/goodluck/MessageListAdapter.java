/*
 * Binds sent-message rows to list items, reading each row's address, body, color, status, date and
 * contact from fixed cursor columns into a reused ViewHolder. The adapter registers with
 * SentTaskDao's helper on construction so that data changes reach onChanged. release unregisters
 * it before stopping the caches. Contact names and photos come from the inherited caches, which
 * fill asynchronously and trigger a reload when ready.
 */
package goodluck;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.ColoredOvalButton;
import com.brivobex.msgflow.business.objects.ContactData;

import java.util.Calendar;
import java.util.Set;

public class MessageListAdapter extends
        BaseMessageAdapter {

    public MessageListAdapter(final TaskListFragment<?> fragment,
            final Set<Long> selectedIds) {
        super(fragment, selectedIds);
        // Pairs with unregisterObserver in release; without release, the helper keeps a reference
        // to this adapter.
        SentTaskDao.getHelper().registerObserver(this);
    }

    @Override
    public void bindView(final View view, final Context context,
            final Cursor cursor) {

        // The tag was set in newView, so every view passed here must have come from newView.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Column 0 is the row id, which is used again below to decide the activated state.
        viewHolder.messageId = cursor.getLong(0);
        viewHolder.colorButton.setColor(cursor.getInt(4));

        final String address = cursor.getString(1);
        viewHolder.addressView.setText(address);

        viewHolder.bodyView.setText(cursor.getString(2));

        final String status;
        final int statusIndicatorColor;
        // Column 5 holds the status code; columns 10, 11 and 12 hold the total, sent and delivered
        // part counts.
        final SmsStatus smsStatus = SmsStatus.fromCode(cursor.getInt(5));
        switch (smsStatus) {
        case DELIVERED: {
            final int totalParts = cursor.getInt(10);
            final int partsDelivered = cursor.getInt(12);

            status = smsStatus.getDescription(totalParts, partsDelivered);
            // Partial delivery shows the SENT color: with 3 parts and 2 delivered, 2 >= 3 is
            // false, so SENT's category is used, while the text still comes from getDescription.
            if (partsDelivered >= totalParts) {
                statusIndicatorColor = SmsStatus.DELIVERED.getCategory();
            }
            else {
                statusIndicatorColor = SmsStatus.SENT.getCategory();
            }
            break;
        }

        case RESENDING: {
            status = context.getString(StringRes.resending);
            statusIndicatorColor = SmsStatus.SENDING.getCategory();
            break;
        }

        case SENDING: {
            status = context.getString(StringRes.sending);
            statusIndicatorColor = SmsStatus.SENDING.getCategory();
            break;
        }

        case SENT: {
            final int totalParts = cursor.getInt(10);
            final int partsSent = cursor.getInt(11);

            status = smsStatus.getDescription(totalParts, partsSent);
            // The same rule applies one step earlier: with 3 parts and only 1 sent, the indicator
            // still shows the SENDING color.
            if (partsSent >= totalParts) {
                statusIndicatorColor = SmsStatus.SENT.getCategory();
            }
            else {
                statusIndicatorColor = SmsStatus.SENDING.getCategory();
            }
            break;
        }

        // Every other status gets the ERROR_UNKNOWN indicator color, with text picked by the inner
        // switch.
        default: {
            final int statusTextRes;
            switch (smsStatus) {
            case CANCELLED:
                statusTextRes = StringRes.cancelled;
                break;

            case ERROR_SMS_FDN_CHECK_FAILURE:
                statusTextRes = StringRes.errorFdnCheckFailure;
                break;

            case ERROR_SMS_GENERIC_FAILURE:
                statusTextRes = StringRes.errorGenericFailure;
                break;

            case ERROR_SMS_LIMIT_EXCEEDED:
                statusTextRes = StringRes.errorLimitExceeded;
                break;

            case ERROR_SMS_NO_SERVICE:
                statusTextRes = StringRes.errorNoService;
                break;

            case ERROR_SMS_NULL_PDU:
                statusTextRes = StringRes.errorNullPdu;
                break;

            case ERROR_SMS_RADIO_OFF:
                statusTextRes = StringRes.errorRadioOff;
                break;

            // ERROR_UNKNOWN shares the generic failure text; only statuses not listed here get
            // statusUnknown.
            case ERROR_UNKNOWN:
                statusTextRes = StringRes.errorGenericFailure;
                break;

            default:
                statusTextRes = StringRes.statusUnknown;
                break;
            }

            status = mContext.getString(statusTextRes);
            statusIndicatorColor = SmsStatus.ERROR_UNKNOWN.getCategory();
            break;
        }
        }

        final Calendar date = CalendarFactory.getDefaultCalendar();
        // Column 6 is the timestamp; Math.abs reads a stored value such as -1000 as 1000.
        date.setTimeInMillis((Math.abs(cursor.getLong(6))));

        viewHolder.statusView.setText(status);
        viewHolder.statusView.setBackgroundColor(statusIndicatorColor);
        viewHolder.dateView.setText(TimeFormatter.formatRelativeTime(mContext,
                date, CalendarFactory.getDefaultCalendar(), TimeStyle.LONG));

        final String number = cursor.getString(3);
        // Loads the badge photo through photoCache for the number in column 3; enabled comes from
        // the confirm preference read at construction.
        ViewUtils.loadBadgeImage(this.photoCache, viewHolder.contactBadge,
                this.enabled, number, FlagResources.iconSecondary);

        viewHolder.contactBadge.assignContactFromPhone(number, true);
        viewHolder.contactBadge.setBackgroundColor(viewHolder.colorButton
                .getColor());

        // getAsync can return null while the lookup is pending; the bare number is shown until the
        // cache callback reloads the list.
        final ContactData contact = (ContactData) this.contactCache
                .getAsync(number);
        final String name;
        if (contact != null) {
            name = context.getString(StringRes.numberWithName, number,
                    contact.getName());
        }
        else {
            name = number;
        }

        viewHolder.contactNameView.setText(name);

        // Rows whose id is in the selected set are drawn activated.
        ViewSelection.setActivatedCompat(view, containsId(viewHolder.messageId));
    }

    @Override
    public void release() {
        SentTaskDao.getHelper().unregisterObserver(this);
        super.release();
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {
        final View view = this.inflater.inflate(Layouts.messageListItem, parent,
                false);

        final ViewHolder viewHolder = new ViewHolder();
        // @formatter:off
        viewHolder.contactBadge = (QuickContactBadge) view
                .findViewById(Ids.contactBadge);
        viewHolder.colorButton = (ColoredOvalButton) view
                .findViewById(Ids.colorButton);
        viewHolder.addressView = (TextView) view.findViewById(Ids.address);
        viewHolder.bodyView = (TextView) view.findViewById(Ids.body);
        viewHolder.contactNameView = (TextView) view
                .findViewById(Ids.contactName);
        viewHolder.dateView = (TextView) view.findViewById(Ids.date);
        viewHolder.statusView = (TextView) view.findViewById(Ids.status);
        // @formatter:on

        view.setTag(viewHolder);

        // newView can be called with a null cursor, so it binds only when a cursor is present.
        if (cursor != null) {
            bindView(view, context, cursor);
        }

        return view;
    }

}
