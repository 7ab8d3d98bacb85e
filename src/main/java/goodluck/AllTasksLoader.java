/*
 * Supplies the task's number list from typed numbers alone, with no contact query.
 */
package goodluck;

import android.database.Cursor;

import com.brivobex.msgflow.business.objects.Task;

import java.util.Collection;

/**
 * For routes without a contact source: only the typed numbers.
 */
public class AllTasksLoader extends CursorTaskLoader {

	public AllTasksLoader(Task task, FilterType filter, Collection<String> additionalNumbers) {
		super(task, filter, additionalNumbers);
	}

	@Override
	public Cursor loadInBackground() {
		// A null search text skips the text match, so only the filter type decides which typed
		// numbers appear.
		return loadAdditionalNumbers(null);
	}
}
