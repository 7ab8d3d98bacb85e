/*
 * Queries the data table for the group-membership rows of a single group id.
 */
package goodluck;

import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * The members of one contact group: 0 data id, 1 contact id. Returns null when the contacts cannot
 * be read.
 */
final class MemberIdQuery {
	private final long groupId;

	MemberIdQuery(long groupId) {
		this.groupId = groupId;
	}

	Cursor query() {
		try {
			// The mime type and the group id are both bound as args; the caller owns the cursor
			// and must close it.
			return FlowApplication.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID },
					ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?",
					new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) }, null);
		} catch (RuntimeException e) {
			// Failures are logged and turned into the null result.
			AppLog.logErrorStackTrace(e);
			return null;
		}
	}
}
