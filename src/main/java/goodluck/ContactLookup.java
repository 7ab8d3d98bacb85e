/*
 * Looks up a phone number in the contacts provider. A PhoneLookup query gives the contact id,
 * display name and stored number, then each requested flag adds one Data table query filtered by
 * that id and a MIME type. One cursor variable is reused for every query and closed after each.
 * Any exception is logged and the result built so far is returned, so a failure after a match
 * yields a contact with some fields unset rather than null.
 */
package goodluck;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brivobex.msgflow.business.objects.ContactData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Finds the contact of a phone number; the flags add the structured name, the nickname and the
 * birthday (for the age).
 */
public final class ContactLookup {

    /**
     * Raw StructuredName columns in the order setNameParts receives them: given, family, middle,
     * prefix and suffix name.
     */
    private static final String[] NAME_COLUMNS = { "data2", "data3", "data5", "data4", "data6" };

    /**
     * Returns null for an empty number, when no contact matches or the lookup fails.
     */
    public static ContactData findContact(String number, boolean withName, boolean withNickname, boolean withBirthday) {
        if (number == null || number.length() == 0)
            return null;
        final ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        ContactData result = null;
        Cursor cur = null;
        try {
            // Uri.encode keeps characters such as + or spaces from breaking the lookup path
            // segment.
            cur = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER },
                    null, null, null);
            if (cur == null || !cur.moveToFirst())
                return null;
            // Only the first matching row is used when several contacts share the number.
            result = new ContactData(cur.getLong(0));
            result.setName(cur.getString(1));
            result.setPhone(cur.getString(2));
            cur.close();
            // Nulling the cursor after each close leaves the finally block only a cursor that an
            // exception left open.
            cur = null;
            final String contactId = String.valueOf(result.getContactId());
            if (withName) {
                cur = queryData(resolver, contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, NAME_COLUMNS);
                if (cur != null && cur.moveToFirst())
                    result.setNameParts(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4));
                closeQuietly(cur);
            }
            if (withNickname) {
                // data1 holds the nickname text.
                cur = queryData(resolver, contactId, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, new String[] { "data1" });
                if (cur != null && cur.moveToFirst())
                    result.setNickname(cur.getString(0));
                closeQuietly(cur);
            }
            if (withBirthday) {
                // Columns 0 and 1 are the event date and type. The loop below reads every event
                // row, so with several full birthdays the last one wins, and a yearless date such
                // as "--05-17" is skipped. A parse failure jumps to the catch block with the
                // earlier fields kept.
                cur = queryData(resolver, contactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, new String[] { "data1", "data2" });
                // Only a full date (yyyy-MM-dd) of the birthday event gives an age.
                while (cur != null && cur.moveToNext())
                    if (cur.getInt(1) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY && cur.getString(0) != null
                            && !cur.getString(0).startsWith("-"))
                        result.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(cur.getString(0)));
                closeQuietly(cur);
            }
            // Every cursor is already closed here, and nulling it makes the finally call do
            // nothing.
            cur = null;
        } catch (Throwable t) {
            AppLog.logErrorStackTrace(t);
        } finally {
            closeQuietly(cur);
        }
        return result;
    }

    /**
     * The id and MIME type are bound as selection arguments rather than joined into the SQL text.
     */
    private static Cursor queryData(ContentResolver resolver, String contactId, String mimeType, String[] columns) {
        return resolver.query(ContactsContract.Data.CONTENT_URI, columns, ContactsContract.Data.CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?", new String[] { contactId, mimeType }, null);
    }

    private static void closeQuietly(Cursor cur) {
        // Accepts a null or already closed cursor, so it can run after an earlier close.
        if (cur != null && !cur.isClosed())
            cur.close();
    }
}
