/*
 * Loader that collects the column 4 strings from the contacts cursor for rows whose column 1 id
 * appears among the members returned for the given id. The member ids are gathered into a set
 * first, then a single pass over the contacts cursor keeps the matching rows. The result is null
 * when the member query returns null or no rows; otherwise it is a set that may be empty.
 */
package goodluck;

import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashSet;

public class MatchingContactsLoader extends AsyncTaskLoader<HashSet<String>> {
    private final MemberIdQuery lookup;
    private final Cursor contactCursor;

    public MatchingContactsLoader(long id, Cursor contacts) {
        super(FlowApplication.getInstance());
        lookup = new MemberIdQuery(id);
        contactCursor = contacts;
    }

    @Override
    public HashSet<String> loadInBackground() {
        ThreadNamer.nameThread(this, TaskState.STARTED);
        HashSet<String> result = null;
        final Cursor members = lookup.query();
        if (members != null) {
            if (members.moveToFirst()) {
                HashSet<Long> ids = new HashSet<Long>();
                do
                    ids.add(members.getLong(1));
                while (members.moveToNext());
                result = new HashSet<String>();
                // A null or empty contacts cursor leaves the result as an empty set rather than
                // null.
                if (contactCursor != null && contactCursor.moveToFirst())
                    do {
                        long id = contactCursor.getLong(1);
                        if (ids.contains(id)) {
                            result.add(contactCursor.getString(4));
                        }
                    } while (contactCursor.moveToNext());
            }

            // Only the member cursor opened here is closed; the contacts cursor was passed in and
            // is left open.
            members.close();
        }
        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return result;
    }

    public void noOp() {
    }
}
