/*
 * Builds the cursor loader for sent-message history. The constructor fixes the columns and the
 * newest-first order, then collects WHERE clauses and their arguments side by side: first the
 * optional text filter, then the optional route filter. The clauses are joined with AND and passed
 * to init only when there is at least one, so the argument order always matches the order of the ?
 * marks.
 */
package goodluck;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Sent messages, newest first: 0 id, 1 task name, 2 message, 3 number, 4 color, 5 status code,
 * 6 time, 7 route name, 8 gateway, 9 first time, 10 total parts, 11 parts sent, 12 parts
 * delivered. A filter text matches name, message or number; the flags (unknown, SMS, flash, test,
 * USSD) pick the routes shown, no flags show all.
 */
public class SentTaskCursorLoader extends QueryCursorLoader {
	/**
	 * Index i of the flags array selects FLAG_ROUTES[i], and the route's label is the value
	 * compared with the type column.
	 */
	private static final SmsRoute[] FLAG_ROUTES = { SmsRoute.UNKNOWN, SmsRoute.SMS, SmsRoute.FLASH_SMS, SmsRoute.TEST, SmsRoute.USSD };

	public SentTaskCursorLoader(String filterText, boolean[] flags) {
		super("sent_tasks", new String[] { "_id", "task_name", "message", "recipient", "color", "status", "last_exec_time", "type", "gateway",
				"first_exec_time", "parts_total", "parts_sent", "parts_delivered" }, "first_exec_time DESC");
		final ArrayList<String> where = new ArrayList<String>();
		final ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(filterText)) {
			final String like = SqlText.toLikePattern(filterText, true);
			where.add("(task_name LIKE ? OR message LIKE ? OR recipient LIKE ?)");
			args.add(like);
			args.add(like);
			args.add(like);
		}
		// An empty flags array adds no route clause. A non-empty array with nothing set adds the
		// clause 0, which matches no rows at all.
		if (flags.length > 0) {
			final ArrayList<String> marks = new ArrayList<String>();
			// Flags past the fifth are ignored, because the loop stops at the shorter of the two
			// arrays.
			for (int i = 0; i < flags.length && i < FLAG_ROUTES.length; i++)
				if (flags[i]) {
					marks.add("?");
					// For example, flags {false, true, false, false, true} give "type IN (?,?)"
					// with the SMS and USSD labels bound.
					args.add(FLAG_ROUTES[i].label);
				}
			where.add(marks.isEmpty() ? "0" : "type IN (" + TextUtils.join(",", marks) + ")");
		}
		// With a filter text and SMS chosen, the clause reads "(task_name LIKE ? OR message LIKE ?
		// OR recipient LIKE ?) AND type IN (?)" and the arguments are like, like, like and the SMS
		// label.
		if (!where.isEmpty())
			init(TextUtils.join(" AND ", where), args.toArray(new String[args.size()]), null, null);
	}

	@Override
	protected DatabaseHelper getDatabaseHelper() {
		return BackupManager.getInstance();
	}
}
