/*
 * Counts, for each contact group, how many listed numbers belong to its members and qualify for
 * the direction. It first tallies the qualifying numbers per contact from the given cursor. It
 * then walks every group membership row and adds those tallies to each group. Last, it fetches the
 * id and title of the groups that got any. The counts array is kept as state and read by the
 * caller after query.
 */
package goodluck;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.brivobex.msgflow.business.objects.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The contact groups of the listed numbers: 0 id, 1 title. Outgoing counts, per group, the
 * numbers not yet in the task (to add), otherwise those in it (to remove); only groups with such
 * numbers are returned.
 */
final class GroupCountsQuery {
	private final Cursor numbers;
	private final Task task;
	private final boolean outgoing;
	/**
	 * Reused across calls: cleared at the start of each query and keyed by group id.
	 */
	private final LongSparseArray<AtomicInteger> counts = new LongSparseArray<AtomicInteger>();

	GroupCountsQuery(Cursor numbers, Task task, boolean outgoing) {
		this.numbers = numbers;
		this.task = task;
		this.outgoing = outgoing;
	}

	/**
	 * Returns null when no group qualifies or the contacts cannot be read.
	 */
	Cursor query() {
		// Maps a contact id to its number of qualifying numbers.
		final HashMap<Long, Integer> perContact = new HashMap<Long, Integer>();
		if (numbers != null && numbers.moveToFirst())
			do {
				// Column 4 is the number and column 1 the contact id; outgoing keeps the numbers
				// the task lacks. A contact 7 with two such numbers gives perContact {7: 2}.
				if (task.hasTag(numbers.getString(4)) != outgoing) {
					final Integer n = perContact.get(numbers.getLong(1));
					perContact.put(numbers.getLong(1), n == null ? 1 : n + 1);
				}
			} while (numbers.moveToNext());
		// Cleared even when the number cursor is null or empty, so stale counts never leak into
		// the result.
		counts.clear();
		Cursor m = null;
		try {
			// Every group membership: 0 group id, 1 contact id.
			m = FlowApplication.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, ContactsContract.Data.CONTACT_ID },
					ContactsContract.Data.MIMETYPE + " = ?", new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE }, null);
			while (m != null && m.moveToNext()) {
				final Integer n = perContact.get(m.getLong(1));
				// A contact in several groups adds its tally to each one: contact 7 in groups 1
				// and 3 gives counts {1: 2, 3: 2}.
				if (n != null) {
					final AtomicInteger c = counts.get(m.getLong(0));
					if (c == null)
						counts.put(m.getLong(0), new AtomicInteger(n));
					else
						c.addAndGet(n);
				}
			}
			// No member of any group had a qualifying number.
			if (counts.size() == 0)
				return null;
			final ArrayList<String> ids = new ArrayList<String>();
			for (int i = 0; i < counts.size(); i++)
				ids.add(String.valueOf(counts.keyAt(i)));
			// There is one placeholder per counted group id, and titles are sorted ascending; the
			// caller must close this cursor.
			return FlowApplication.getInstance().getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
					new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE },
					ContactsContract.Groups._ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[ids.size()]),
					ContactsContract.Groups.TITLE + " ASC");
		} catch (RuntimeException e) {
			AppLog.logErrorStackTrace(e);
			return null;
		} finally {
			// The membership cursor is closed on every path, including the early returns.
			if (m != null)
				m.close();
		}
	}

	LongSparseArray<AtomicInteger> getCounts() {
		return counts;
	}
}
