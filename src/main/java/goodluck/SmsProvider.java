/*
 * Writes message rows into the system SMS content provider. insertSentMessage adds a row to the
 * sent box, marked as outbox and pending, and returns its URI. Later calls pass that URI to
 * updateTimestamp and updateStatus to change the same row.
 */
package goodluck;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

public class SmsProvider {
    private final static void ensureAccess() {
    }

    public final static Uri insertSentMessage(String number, String body) {
        ensureAccess();
        final ContentValues values = new ContentValues();
        values.put(SmsColumns.addressColumn, number);
        values.put(SmsColumns.bodyColumn, body);
        values.put(SmsColumns.typeColumn, SmsColumns.typeOutbox);
        values.put(SmsColumns.statusColumn, SmsColumns.statusPending);
        // The returned URI addresses the new row; a provider that refuses the insert can return
        // null.
        return FlowApplication.getInstance().getContentResolver()
                .insert(Uri.parse("content://sms/sent"), values);
    }

    public final static void updateTimestamp(Uri messageUri) {
        ensureAccess();
        // When the date-sent column name is null or empty, no update is made.
        if (!TextUtils.isEmpty(SmsColumns.dateSentColumn)) {
            final ContentValues values = new ContentValues();
            values.put(SmsColumns.dateSentColumn, System.currentTimeMillis());
            FlowApplication.getInstance().getContentResolver().update(messageUri, values, null, null);
        }
    }

    public final static void updateStatus(Uri messageUri, int type, int status) {
        ensureAccess();
        final ContentValues values = new ContentValues();
        values.put(SmsColumns.typeColumn, type);
        values.put(SmsColumns.statusColumn, status);
        // Type and status are written in one update, so a caller must supply both.
        FlowApplication.getInstance().getContentResolver().update(messageUri, values, null, null);
    }
}
