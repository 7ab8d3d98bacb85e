/*
 * Builds the cursor loader for the scheduled task list: the constructor fixes table, columns and a
 * date-ascending order, and adds a three-way LIKE filter only when a filter text is given. The
 * rows come from the database that BackupManager supplies.
 */
package goodluck;

import android.text.TextUtils;

/**
 * Scheduled tasks by time: 0 id, 1 name, 2 time in ms, 3 message, 4 recipients, 5 route name,
 * 6 status code, 7 color, 8 repeat unit name. A filter text matches name, message or recipients.
 */
public class ScheduledTaskCursorLoader extends QueryCursorLoader {

	public ScheduledTaskCursorLoader(String filterText) {
		super(TaskTable.TABLE, new String[] { "_id", "name", "date", "message", "recipients", "type", "state", "color", "frequency" }, "date ASC");
		// A null or empty filter skips init, so every task is returned in date order.
		if (!TextUtils.isEmpty(filterText)) {
			final String like = SqlText.toLikePattern(filterText, true);
			// The same pattern is bound three times, one for each ? in the clause, in the order
			// name, message, recipients.
			init("name LIKE ? OR message LIKE ? OR recipients LIKE ?", new String[] { like, like, like }, null, null);
		}
	}

	@Override
	protected DatabaseHelper getDatabaseHelper() {
		return BackupManager.getInstance();
	}
}
