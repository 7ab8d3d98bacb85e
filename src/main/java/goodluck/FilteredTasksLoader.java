/*
 * Builds a contacts-provider phone query from a search text and a filter, then puts the typed
 * numbers in front through a MergeCursor. The constructor fixes the uri, projection, selection,
 * args and sort order once; loadInBackground only runs them.
 */
package goodluck;

import android.database.Cursor;
import android.database.MergeCursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brivobex.msgflow.business.objects.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The contacts' phone numbers that match the search text and the filter, after the typed numbers.
 * Returns null when the contacts cannot be read.
 */
public class FilteredTasksLoader extends CursorTaskLoader {
	private final String searchQuery;

	public FilteredTasksLoader(Task task, String searchQuery, FilterType filter, Collection<String> additionalNumbers) {
		super(task, filter, additionalNumbers);
		// An empty search becomes null, so no LIKE clause is added and loadAdditionalNumbers gets
		// null.
		this.searchQuery = TextUtils.isEmpty(searchQuery) ? null : searchQuery;
		final ArrayList<String> where = new ArrayList<String>();
		final ArrayList<String> args = new ArrayList<String>();
		if (this.searchQuery != null) {
			// One pattern is bound three times: to the name, the phonetic name and the number.
			final String like = SqlText.toLikePattern(searchQuery, true);
			where.add("(" + ContactColumns.DISPLAY_NAME_COLUMN + " LIKE ? OR " + ContactColumns.PHONETIC_COLUMN + " LIKE ? OR data1 LIKE ?)");
			Collections.addAll(args, like, like, like);
		}
		if (filter != FilterType.ALL) {
			where.add("data1 " + (filter == FilterType.SELECTED ? "IN (" : "NOT IN (") + TextUtils.join(",", Collections.nCopies(task.tagCount(), "?")) + ")");
			args.addAll(task.getTags());
		}
		setUri(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		setProjection(COLUMNS);
		// Clauses are joined with AND. A search plus SELECTED with two tags needs five args. With
		// no search and ALL, the selection is null and there are no args.
		setSelection(where.isEmpty() ? null : TextUtils.join(" AND ", where));
		setSelectionArgs(args.toArray(new String[args.size()]));
		setSortOrder(ContactColumns.DISPLAY_NAME_COLUMN + " COLLATE LOCALIZED ASC");
	}

	@Override
	public Cursor loadInBackground() {
		try {
			// The typed numbers come first, then the provider rows.
			return new MergeCursor(new Cursor[] { loadAdditionalNumbers(searchQuery), super.loadInBackground() });
		} catch (SecurityException e) {
			AppLog.logErrorStackTrace(e);
			return null;
		}
	}
}
