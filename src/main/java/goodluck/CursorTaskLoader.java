/*
 * Base of the loaders that fill the task's number list with rows in the fixed column layout. The
 * task, the filter and a private copy of the typed numbers are fixed at construction.
 * loadAdditionalNumbers builds the rows for typed numbers that subclasses return.
 */
package goodluck;

import android.database.MatrixCursor;
import android.support.v4.content.CursorLoader;

import com.brivobex.msgflow.business.objects.Task;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Loads the numbers offered for a task: columns 0 id, 1 contact id, 2 name, 3 normalized number,
 * 4 number, 5 phone type code, 6 custom label. Numbers typed by the user come as rows with
 * negative ids.
 */
public abstract class CursorTaskLoader extends CursorLoader {
	protected static final String[] COLUMNS = { "_id", "contact_id", ContactColumns.DISPLAY_NAME_COLUMN, ContactColumns.DATA_COLUMN, "data1",
			"data2", "data3" };

	protected final Task task;
	protected final FilterType filter;
	private final ArrayList<String> additionalNumbers;

	protected CursorTaskLoader(Task task, FilterType filter, Collection<String> additionalNumbers) {
		super(FlowApplication.getInstance());
		this.task = task;
		this.filter = filter;
		// Copied, as the fragment keeps changing its set.
		this.additionalNumbers = new ArrayList<String>(additionalNumbers);
	}

	/**
	 * The typed numbers that contain the search text (null for any) and pass the filter.
	 */
	protected final MatrixCursor loadAdditionalNumbers(String search) {
		final MatrixCursor result = new MatrixCursor(COLUMNS);
		// Row ids count down from -1 (the first kept number gets -1, the next -2), so typed rows
		// never take a positive id.
		long id = 0;
		for (String typed : additionalNumbers) {
			final String number = PhoneNumbers.normalizePhoneNumber(typed);
			// The text search matches the number as typed, while the tag check uses its normalized
			// form. ALL keeps every number, SELECTED keeps only those the task has, and any other
			// filter keeps only those it lacks. Contact id is 0, the typed text serves as the
			// name, and both number columns hold the normalized number.
			if ((search == null || typed.contains(search)) && (filter == FilterType.ALL || task.hasTag(number) == (filter == FilterType.SELECTED)))
				result.addRow(new Object[] { --id, 0, typed, number, number, PhoneNumberType.OTHER.code, null });
		}
		return result;
	}
}
