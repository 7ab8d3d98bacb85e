/*
 * Maps Task objects to rows of one SQLite table through the TableBackup base. defineColumns
 * declares the schema, and saveTask and readTask convert field by field. The query methods pick
 * single rows through readFirst, which always closes the cursor. Writes that pass notify restart
 * the planner service so it sees the new state. All callers share one instance.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.PlannerService;

/**
 * Single shared access point for the "scheduled_tasks" table. Recipients are stored joined by '|'.
 */
public final class TaskTable extends TableBackup
{
	public static final String TABLE = "scheduled_tasks";

	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static synchronized TaskTable getHelper()
	{
		// synchronized keeps two first callers from making two instances.
		if (instance == null)
			instance = new TaskTable();
		return instance;
	}

	private static Task readTask(Cursor cursor)
	{
		// Columns are looked up by name, so their position in the cursor does not matter.
		final Task task = new Task(cursor.getLong(cursor.getColumnIndex("_id")));
		task.setText(cursor.getString(cursor.getColumnIndex("name")));
		task.setStartTimeMillis(cursor.getLong(cursor.getColumnIndex("date")));
		task.setAddress(cursor.getString(cursor.getColumnIndex("message")));
		final String recipients = cursor.getString(cursor.getColumnIndex("recipients"));
		// The stored string is the tags joined by '|'; split takes a regex, hence the escape.
		// Example: "555|666" gives two tags, while null or "" gives none, which is what saving an
		// empty tag list writes.
		if (!TextUtils.isEmpty(recipients))
			task.addTags(recipients.split("\\|"));
		task.setChannel(SmsRoute.fromName(cursor.getString(cursor.getColumnIndex("type"))));
		task.setStatus(SubscriptionStatus.fromCode(cursor.getInt(cursor.getColumnIndex("state"))));
		task.setPriority(cursor.getInt(cursor.getColumnIndex("color")));
		task.setBody(cursor.getString(cursor.getColumnIndex("gateway")));
		task.setFrequency(CalendarUnit.fromName(cursor.getString(cursor.getColumnIndex("frequency"))));
		task.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
		task.setDayMask(cursor.getInt(cursor.getColumnIndex("day_mask")));
		task.setDayOfMonth(cursor.getInt(cursor.getColumnIndex("day_of_month")));
		task.setEndType(RecurrenceEndType.fromName(cursor.getString(cursor.getColumnIndex("end_type"))));
		task.setLimit(cursor.getLong(cursor.getColumnIndex("end_limit")));
		task.setWrapMode(TextSplitUnit.fromName(cursor.getString(cursor.getColumnIndex("split_type"))));
		task.setLineWidth(cursor.getInt(cursor.getColumnIndex("split_value")));
		// Both flags are stored as 1 or 0, and any value other than 1 reads as false.
		task.setSticky(cursor.getInt(cursor.getColumnIndex("notif_sent")) == 1);
		task.setActive(cursor.getInt(cursor.getColumnIndex("notif_delivered")) == 1);
		task.setAllowedRetries(cursor.getInt(cursor.getColumnIndex("allowed_retries")));
		task.setRetryDelay(cursor.getLong(cursor.getColumnIndex("retry_delay")));
		return task;
	}

	@Override
	protected final void defineColumns()
	{
		addColumn(new ColumnDef("name", ColumnType.TEXT, true));
		addColumn(new ColumnDef("date", ColumnType.LONG, false));
		addColumn(new ColumnDef("message", ColumnType.TEXT, false));
		addColumn(new ColumnDef("recipients", ColumnType.TEXT, false));
		addColumn(new ColumnDef("type", ColumnType.TEXT, false));
		// The default state is the code of SubscriptionStatus.DEFAULT, written as text for the
		// column definition.
		addColumn(new ColumnDef("state", ColumnType.INTEGER, false, String.valueOf(SubscriptionStatus.DEFAULT.code)));
		addColumn(new ColumnDef("color", ColumnType.INTEGER, false));
		addColumn(new ColumnDef("gateway", ColumnType.TEXT, true));
		addColumn(new ColumnDef("frequency", ColumnType.TEXT, true));
		addColumn(new ColumnDef("interval", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("day_mask", ColumnType.INTEGER, false, "-1"));
		addColumn(new ColumnDef("day_of_month", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("end_type", ColumnType.TEXT, true));
		addColumn(new ColumnDef("end_limit", ColumnType.LONG, false, "0"));
		addColumn(new ColumnDef("split_type", ColumnType.TEXT, true));
		addColumn(new ColumnDef("split_value", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("notif_sent", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("notif_delivered", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("allowed_retries", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("retry_delay", ColumnType.LONG, false, "30000"));
		// These indexes match the columns the queries below filter on (state) and order by (date).
		addIndex(new IndexDef("date"));
		addIndex(new IndexDef("state"));
	}

	/**
	 * Returns null when no row matches or the read fails; the failure is logged.
	 */
	public final Task getTask(long id)
	{
		// The cursor from queryById is closed inside readFirst.
		return readFirst(queryById(id, null));
	}

	/**
	 * An unnamed task is stored without a name, so it shows the label of its own id. Returns the new or the updated row id, or -1 on failure. With notify, the planner is
	 * restarted to pick up the change.
	 */
	public final long saveTask(Task task, boolean notify)
	{
		final ContentValues cv = new ContentValues();
		cv.put("name", task.getText());
		cv.put("date", task.getStartCalendar().getTimeInMillis());
		cv.put("message", task.getAddress());
		cv.put("recipients", TextUtils.join("|", task.getTags()));
		cv.put("type", task.getChannel().label);
		cv.put("state", task.getStatus().code);
		cv.put("color", task.getPriority());
		cv.put("gateway", task.getBody());
		cv.put("frequency", task.getFrequency().label);
		cv.put("interval", task.getInterval());
		cv.put("day_mask", task.getDayMask());
		cv.put("day_of_month", task.getDayOfMonth());
		cv.put("end_type", task.getEndType().label);
		cv.put("end_limit", task.getLimit());
		cv.put("split_type", task.getWrapMode().label);
		cv.put("split_value", task.getLineWidth());
		// Booleans are written as 1 or 0, which readTask turns back with == 1.
		cv.put("notif_sent", task.isSticky());
		cv.put("notif_delivered", task.isActive());
		cv.put("allowed_retries", task.getAllowedRetries());
		cv.put("retry_delay", task.getRetryDelay());
		long result;
		// A new task is inserted and the id from insert is returned. Otherwise the row with
		// getMessageId is updated and that id is returned, or -1 if update reports failure.
		if (task.isNew())
			result = insert(cv);
		else if (!update(result = task.getMessageId(), cv))
			result = -1;
		// The planner is started even when the write failed.
		if (notify)
			PlannerService.startNow();
		return result;
	}

	public final boolean deleteTask(long id)
	{
		return deleteById(id);
	}

	public final boolean updateTaskState(long id, SubscriptionStatus state, boolean notify)
	{
		final ContentValues cv = new ContentValues();
		cv.put("state", state.code);
		final boolean result = update(id, cv);
		// The planner is started whether or not the update succeeded.
		if (notify)
			PlannerService.startNow();
		return result;
	}

	/**
	 * The earliest active task. The planner also gets tasks suspended for a missing radio, which
	 * it retries.
	 */
	public final Task getNextTask(boolean forPlanner)
	{
		// Both branches sort by date ascending with a limit of 1, so only the earliest matching
		// row is read; with no match readFirst returns null.
		return forPlanner
				? readFirst(query(null, "state IN (?, ?)", new String[] { String.valueOf(SubscriptionStatus.ACTIVATED.code),
						String.valueOf(SubscriptionStatus.SUSPEND_RADIO_MISSING.code) }, "date ASC", "1"))
				: readFirst(query(null, "state = ?", new String[] { String.valueOf(SubscriptionStatus.ACTIVATED.code) }, "date ASC", "1"));
	}

	/**
	 * The earliest active task whose message uses a location field.
	 */
	public final Task findNextLocationTask()
	{
		// In LIKE, '_' matches any one character; the ESCAPE clause makes '\_' a literal
		// underscore, so text containing LOC_ matches but LOCX does not.
		return readFirst(query(null, "state = ? AND message LIKE ? ESCAPE '\\'",
				new String[] { String.valueOf(SubscriptionStatus.ACTIVATED.code), "%LOC\\_%" }, "date ASC", "1"));
	}

	/**
	 * Deactivates active tasks, and tasks suspended for a missing radio, that were due more than
	 * tolerance ms ago; returns their count.
	 */
	public final int suspendPastTasks(long tolerance)
	{
		final ContentValues cv = new ContentValues();
		cv.put("state", SubscriptionStatus.DEACTIVATED.code);
		// The cutoff is taken at the call: with tolerance 60000 and the clock at T, rows dated
		// before T - 60000 change state. The count is what update returns.
		return update(cv, "state IN (?, ?) AND date < ?", new String[] { String.valueOf(SubscriptionStatus.ACTIVATED.code),
				String.valueOf(SubscriptionStatus.SUSPEND_RADIO_MISSING.code), String.valueOf(System.currentTimeMillis() - tolerance) });
	}

	/**
	 * The id the next inserted task gets, used in the label of a new task.
	 */
	public final long getNextId()
	{
		// sqlite_sequence holds the largest id handed out for the table, and deleting rows does
		// not lower it. With no row yet, MAX gives NULL, IFNULL turns that into 0, and the result
		// is 1.
		final SQLiteStatement st = compile("SELECT IFNULL(MAX(seq), 0) + 1 FROM sqlite_sequence WHERE name = ?");
		try
		{
			st.bindString(1, getTableName());
			return st.simpleQueryForLong();
		}
		finally
		{
			// The compiled statement is closed even when the query throws.
			st.close();
		}
	}

	private static Task readFirst(Cursor cur)
	{
		Task task = null;
		try
		{
			// moveToFirst is false on an empty cursor, which leaves task null.
			if (cur != null && cur.moveToFirst())
				task = readTask(cur);
		}
		catch (Throwable t)
		{
			// A failure while reading is logged and gives null rather than an exception.
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			// The cursor is closed on every path, so callers hand it over and never close it
			// themselves.
			if (cur != null)
				cur.close();
		}
		return task;
	}

	private TaskTable()
	{
		super(TABLE, "scheduled_task");
	}

	@Override
	public void noOp()
	{
	}

	private static TaskTable instance;
}
