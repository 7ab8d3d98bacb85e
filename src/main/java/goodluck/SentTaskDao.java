/*
 * Stores sent messaging tasks in the sent_tasks table through the TableBackup base, as one lazily
 * created instance. save writes rows, and the mark methods then advance them. Each mark method
 * runs a shared precompiled statement while holding that statement's lock, then calls
 * updatePartsDelivered or notifyTableChanged. findNextTask prefers a row whose message_next is
 * ready once all its parts are sent or delivered, and otherwise falls back to a failed row that is
 * due for retry. The row id of a ready message_next is kept in pendingId, so that
 * clearPendingMessageNext can clear it later.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;

import com.brivobex.msgflow.business.objects.SentTask;
import com.brivobex.msgflow.business.objects.Task;

public final class SentTaskDao extends TableBackup
{

	/**
	 * Maps the current cursor row to a Task by column name, so the cursor must hold every named
	 * column; callers query with a null projection. The start time comes from
	 * CalendarFactory.getDefaultCalendar, not from the row. notif_sent and notif_delivered count
	 * as true only when they equal 1.
	 */
	private static final Task readTask(Cursor cursor)
	{
		final Task task = new Task(cursor.getLong(cursor.getColumnIndex("task_id")));
		task.setText(cursor.getString(cursor.getColumnIndex("task_name")));
		task.setStartTime(CalendarFactory.getDefaultCalendar());
		task.addTag(cursor.getString(cursor.getColumnIndex("recipient")));
		task.setChannel(SmsRoute.fromName(cursor.getString(cursor.getColumnIndex("type"))));
		task.setBody(cursor.getString(cursor.getColumnIndex("gateway")));
		task.setPriority(cursor.getInt(cursor.getColumnIndex("color")));
		task.setAddress(cursor.getString(cursor.getColumnIndex("message")));
		task.setWrapMode(TextSplitUnit.fromName(cursor.getString(cursor.getColumnIndex("split_type"))));
		task.setLineWidth(cursor.getInt(cursor.getColumnIndex("split_value")));
		task.setSticky(cursor.getInt(cursor.getColumnIndex("notif_sent")) == 1);
		task.setActive(cursor.getInt(cursor.getColumnIndex("notif_delivered")) == 1);
		task.setAllowedRetries(cursor.getInt(cursor.getColumnIndex("allowed_retries")));
		task.setRetryDelay(cursor.getLong(cursor.getColumnIndex("retry_delay")));
		return task;
	}

	/**
	 * Reads the full row, and createCalendarAt turns each of the five stored time columns into a
	 * calendar. save_uri is read only under PreKitKatFlags.preKitKat, which is also the only case
	 * in which save writes it.
	 */
	private static final SentTask readSentTask(Cursor cursor)
	{
		final SentTask task = new SentTask
		(
			cursor.getLong(cursor.getColumnIndex("task_id")), 
			cursor.getString(cursor.getColumnIndex("task_name")), 
			cursor.getString(cursor.getColumnIndex("recipient"))
		);
		
		task.setAddress(cursor.getString(cursor.getColumnIndex("message")));
		task.setChannel(SmsRoute.fromName(cursor.getString(cursor.getColumnIndex("type"))));
		task.setBody(cursor.getString(cursor.getColumnIndex("gateway")));
		task.setPriority(cursor.getInt(cursor.getColumnIndex("color")));
		task.setState(TextSplitUnit.fromName(cursor.getString(cursor.getColumnIndex("split_type"))));
		task.setErrorCode(cursor.getInt(cursor.getColumnIndex("split_value")));
		task.setSendStatus(SmsStatus.fromCode(cursor.getInt(cursor.getColumnIndex("status"))));
		task.setSentAt(CalendarFactory.createCalendarAt(cursor.getLong(cursor.getColumnIndex("first_exec_time"))));
		task.setDeliveredAt(CalendarFactory.createCalendarAt(cursor.getLong(cursor.getColumnIndex("last_exec_time"))));
		task.setReadAt(CalendarFactory.createCalendarAt(cursor.getLong(cursor.getColumnIndex("sent_time"))));
		task.setCreatedAt(CalendarFactory.createCalendarAt(cursor.getLong(cursor.getColumnIndex("received_time"))));
		task.setScheduledAt(CalendarFactory.createCalendarAt(cursor.getLong(cursor.getColumnIndex("error_time"))));
		task.setPartsTotal(cursor.getInt(cursor.getColumnIndex("parts_total")));
		task.setPartsSent(cursor.getInt(cursor.getColumnIndex("parts_sent")));
		task.setPartsDelivered(cursor.getInt(cursor.getColumnIndex("parts_delivered")));
		task.setDelivered(cursor.getInt(cursor.getColumnIndex("notif_sent")) == 1);
		task.setAcknowledged(cursor.getInt(cursor.getColumnIndex("notif_delivered")) == 1);
		task.setAllowedRetries(cursor.getInt(cursor.getColumnIndex("allowed_retries")));
		task.setRetryCount(cursor.getInt(cursor.getColumnIndex("retry_count")));
		task.setRetryDelay(cursor.getLong(cursor.getColumnIndex("retry_delay")));
		if (PreKitKatFlags.preKitKat)
			task.setAttachmentUri(cursor.getString(cursor.getColumnIndex("save_uri")));
		task.setData(cursor.getBlob(cursor.getColumnIndex("last_report_pdu")));
		task.setErrorText(cursor.getString(cursor.getColumnIndex("debug")));
		return task;
	}

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static SentTaskDao getHelper()
	{
		if (instance == null)
			instance = new SentTaskDao();
		return instance; 
	}

	/**
	 * Returns the sum of rows changed by two steps. First, message_next is cleared on every row
	 * that has one. Then each row with fewer parts sent than parts_total gets allowed_retries set
	 * equal to retry_count, so findNextRetryTask, which needs retry_count < allowed_retries, no
	 * longer picks it. Example: one row with message_next and two partly sent rows return 3.
	 */
	public final int clearStaleMessageNext()
	{
		int result = 0;
		final ContentValues cv = new ContentValues();
		cv.putNull("message_next");
		result += update(cv, "message_next IS NOT NULL", null);
		result += SqliteCompat.getChangeCount(compile("UPDATE sent_tasks SET allowed_retries = retry_count WHERE parts_sent < parts_total"));
		return result;
	}

	/**
	 * A fourth argument gives a column its default. status defaults to the code of
	 * SmsStatus.UNKNOWN, the time and part counters default to 0 (parts_total to 1), and
	 * retry_delay defaults to 30000, which findNextRetryTask subtracts from the current time in
	 * milliseconds.
	 */
	@Override
	protected final void defineColumns()
	{
		addColumn(new ColumnDef("task_id", ColumnType.INTEGER, false));
		addColumn(new ColumnDef("task_name", ColumnType.TEXT, false));
		addColumn(new ColumnDef("recipient", ColumnType.TEXT, false));
		addColumn(new ColumnDef("message", ColumnType.TEXT, false));
		addColumn(new ColumnDef("type", ColumnType.TEXT, false));
		addColumn(new ColumnDef("gateway", ColumnType.TEXT, true));
		addColumn(new ColumnDef("color", ColumnType.INTEGER, false));
		addColumn(new ColumnDef("message_next", ColumnType.TEXT, true));
		addColumn(new ColumnDef("split_type", ColumnType.TEXT, true));
		addColumn(new ColumnDef("split_value", ColumnType.INTEGER, true));
		addColumn(new ColumnDef("notif_sent", ColumnType.INTEGER, false));
		addColumn(new ColumnDef("notif_delivered", ColumnType.INTEGER, false));
		addColumn(new ColumnDef("status", ColumnType.INTEGER, false, String.valueOf(SmsStatus.UNKNOWN.code)));
		addColumn(new ColumnDef("first_exec_time", ColumnType.LONG, false));
		addColumn(new ColumnDef("last_exec_time", ColumnType.LONG, false));
		addColumn(new ColumnDef("sent_time", ColumnType.LONG, false, "0"));
		addColumn(new ColumnDef("received_time", ColumnType.LONG, false, "0"));
		addColumn(new ColumnDef("error_time", ColumnType.LONG, false, "0"));
		addColumn(new ColumnDef("parts_total", ColumnType.INTEGER, false, "1"));
		addColumn(new ColumnDef("parts_sent", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("parts_delivered", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("allowed_retries", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("retry_count", ColumnType.INTEGER, false, "0"));
		addColumn(new ColumnDef("retry_delay", ColumnType.LONG, false, "30000"));
		addColumn(new ColumnDef("save_uri", ColumnType.TEXT, true));
		addColumn(new ColumnDef("last_report_pdu", ColumnType.BLOB, true));
		addColumn(new ColumnDef("debug", ColumnType.TEXT, true));
		addIndex(new IndexDef("task_id"));
		addIndex(new IndexDef("recipient", true));
		addIndex(new IndexDef("message", true));
		addIndex(new IndexDef("status"));
		addIndex(new IndexDef("first_exec_time"));
	}

	@Override
	protected final boolean insertRow(SQLiteDatabase db, int version, ContentValues cv)
	{
		// In cv, last_report_pdu arrives as a Base64 string, and it is decoded to raw bytes before
		// the base insert so the BLOB column holds bytes.
		if (cv.containsKey("last_report_pdu"))
			cv.put("last_report_pdu", Base64.decode(cv.getAsString("last_report_pdu"), Base64.DEFAULT));
		return super.insertRow(db, version, cv);
	}

	public final boolean deleteSentTask(long rowId)
	{
		return deleteById(rowId);
	}

	/**
	 * Picks the oldest failed row (status <= 0) that still has retries left and whose last error
	 * is at least retry_delay old. Example: error_time 1000 with retry_delay 30000 becomes
	 * eligible once now >= 31000. The row id goes into completedAt and the current retry_count
	 * into retryCount.
	 */
	private final Task findNextRetryTask()
	{
		Cursor cur = null;
		try
		{
			// The current time is taken once in Java and joined into the SQL, so each row's own
			// retry_delay is subtracted from that same instant. Only the first row in ascending
			// error_time order is used.
			cur = query(null, "status <= 0 AND retry_count < allowed_retries AND error_time <= (" + System.currentTimeMillis()+ " - retry_delay)", null, "error_time ASC");
			if (cur != null && cur.moveToFirst())
			{
				final Task task = readTask(cur);
				task.setStatus(SubscriptionStatus.SEND_FOLLOWING);
				task.setCompletedAt(cur.getLong(cur.getColumnIndex("_id")));
				task.setRetryCount(cur.getInt(cur.getColumnIndex("retry_count")));
				return task;
			}
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return null;
	}

	/**
	 * With subscription enabled, a row qualifies when its status is DELIVERED and parts_delivered
	 * reaches parts_total, and rows are ordered by received_time. Otherwise it needs status SENT
	 * and parts_sent reaching parts_total, ordered by sent_time. Example: with subscription off,
	 * parts_total 2, parts_sent 2 and status SENT qualify. The returned task's address is replaced
	 * by message_next.
	 */
	private final Task findNextMessageTask()
	{
		Cursor cur = null;
		
		try
		{
			final boolean subscribe = AppPreferences.isSubEnabled();
			final String countCol = subscribe ? "parts_delivered" : "parts_sent";
			final String orderCol = subscribe ? "received_time" : "sent_time";
			cur = query(null,
					"status = " + (subscribe ? SmsStatus.DELIVERED : SmsStatus.SENT).code + " AND " +
				    "message_next IS NOT NULL AND " + countCol + " >= parts_total", null, orderCol  + " ASC");
			if (cur != null && cur.moveToFirst())
			{
				final Task task = readTask(cur);
				task.setStatus(SubscriptionStatus.SEND_FOLLOWING);
				task.setAddress(cur.getString(cur.getColumnIndex("message_next")));
				// Remembered so clearPendingMessageNext clears message_next on exactly this row
				// after the follow-up is handled.
				pendingId = cur.getLong(cur.getColumnIndex("_id"));
				return task;
			}
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return null;
	}

	public final Task findNextTask()
	{
		final Task task = findNextMessageTask();
		// Ready follow-up messages win over retries. The result is null when neither query finds a
		// row, or when both throw, since each logs its error and returns null.
		return task == null ? findNextRetryTask() : task;
	}

	public final Task findTaskById(long rowId)
	{
		Task task = null;
		Cursor cur = null;
		try
		{
			// A null projection reads all columns, as readTask needs. The result stays null when
			// the id has no row or the query throws.
			cur = queryById(rowId, null);
			if (cur != null && cur.moveToFirst())
				task = readTask(cur);
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return task;
	}

	public final SentTask findSentTaskById(long rowId)
	{
		SentTask task = null;
		Cursor cur = null;
		try
		{
			cur = queryById(rowId, null);
			if (cur != null && cur.moveToFirst())
				task = readSentTask(cur);
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return task;
	}

	public final String getMessageById(long rowId)
	{
		String result = null;
		Cursor cur = null;
		try
		{
			// With a one-column projection, the value is always at cursor index 0.
			cur = queryById(rowId, ColumnProjections.MESSAGE_COLUMNS);
			if (cur != null && cur.moveToFirst())
				result = cur.getString(0);
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return result;
	}

	public final String getTaskNameById(long rowId)
	{
		String result = null;
		Cursor cur = null;
		try
		{
			cur = queryById(rowId, ColumnProjections.TASK_NAME_COLUMNS);
			if (cur != null && cur.moveToFirst())
				result = cur.getString(0);
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return result;
	}

	public final SmsStatus getRealState(long rowId, long execTime)
	{
		final SQLiteStatement ps = getStatement(SentTaskQuery.SENT_TASKS_SELECT_REAL_STATE);
		// The statement object is shared, so binding and executing happen under its lock;
		// otherwise another thread could rebind between these steps.
		synchronized (ps)
		{
			ps.bindLong(1, rowId);
			ps.bindLong(2, execTime);
			bindStatement(ps);			
			try
			{
				// The single status code comes back as a long and is mapped through
				// SmsStatus.fromCode. Both a missing row and any other error fall through to
				// UNKNOWN.
				return SmsStatus.fromCode((int)ps.simpleQueryForLong());
			}
			catch (SQLiteDoneException e) 
			{
				// No matching row
			} 
			catch (Throwable t)
			{
				AppLog.logErrorStackTrace(t);
			}
		}
		return SmsStatus.UNKNOWN;
	}

	public final boolean markPartsDelivered(long rowId, long execTime, byte[] data)
	{
		boolean result = true;
		
		final SQLiteStatement ps = getStatement(SentTaskQuery.SENT_TASKS_UPDATE_PARTS_DELIVERED_INCREMENT);
		synchronized (ps)
		{
			ps.bindLong(1, rowId);
			ps.bindLong(2, execTime);
			ps.bindLong(3, System.currentTimeMillis());
			if (data != null)
				ps.bindBlob(4, data);
			else
				ps.bindNull(4); // the shared statement keeps the previous call's bindings
			bindStatement(ps);
			// Success means the increment changed exactly one row. Zero changes, meaning no row
			// matched rowId and execTime, give false.
			result = SqliteCompat.getChangeCount(ps) == 1;
		}
		
		if (result)
		{
			// After a successful increment, the follow-up statement runs for the same row, and it
			// also notifies listeners. A failed increment only notifies.
			updatePartsDelivered(rowId, execTime);
		}
		else
		{
			notifyTableChanged();
		}
		return result;
	}

	/**
	 * Records a failure with the given status and the current time. A null info is stored as an
	 * empty string. Listeners are notified whether or not a row changed.
	 */
	public final boolean markError(long rowId, long execTime, SmsStatus status, byte[] data, String info)
	{
		boolean result = true;
		final SQLiteStatement ps = getStatement(SentTaskQuery.SENT_TASKS_UPDATE_ERROR);
		synchronized (ps)
		{
			ps.bindLong(1, rowId);
			ps.bindLong(2, execTime);
			ps.bindLong(3, status.code);
			ps.bindLong(4, System.currentTimeMillis());
			if (data != null)
				ps.bindBlob(5, data);
			else
				ps.bindNull(5); // the shared statement keeps the previous call's bindings
			ps.bindString(6, info == null ? "" : info);
			bindStatement(ps);
			result = SqliteCompat.getChangeCount(ps) == 1;
		}
		
		notifyTableChanged();
		
		return result;
	}

	public final boolean markPartsSent(long rowId, long execTime, byte[] data)
	{
		boolean result = true;
		final SQLiteStatement ps = getStatement(SentTaskQuery.SENT_TASKS_UPDATE_PARTS_SENT_INCREMENT);
		synchronized (ps)
		{
			ps.bindLong(1, rowId);
			ps.bindLong(2, execTime);
			ps.bindLong(3, System.currentTimeMillis());
			if (data != null)
				ps.bindBlob(4, data);
			else
				ps.bindNull(4); // the shared statement keeps the previous call's bindings
			bindStatement(ps);
			// As in markPartsDelivered, true only for exactly one changed row. Success then also
			// runs the parts-delivered follow-up statement.
			result = SqliteCompat.getChangeCount(ps) == 1;
		}
		if (result)
		{
			updatePartsDelivered(rowId, execTime);
		}
		else
		{
			notifyTableChanged();
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// From version 1 or 2, last_report_pdu is added first, and then the version 3 steps
		// follow: retry_delay with default 30000 and the five indexes. Any other old version
		// changes nothing.
		switch (oldVersion)
		{
		case 1:
		case 2:
			addColumn(db, new ColumnDef("last_report_pdu", ColumnType.BLOB, true));
			// Falls through to apply the later upgrade steps
		case 3:
			addColumn(db, new ColumnDef("retry_delay", ColumnType.LONG, false, "30000"));
			createIndex(db, new IndexDef("task_id"));
			createIndex(db, new IndexDef("recipient", true));
			createIndex(db, new IndexDef("message", true));
			createIndex(db, new IndexDef("status"));
			createIndex(db, new IndexDef("first_exec_time"));
			return;

		default:
			return;
		}
	}

	/**
	 * An existing row is only reset for resending: status RESENDING, part counters 0, and
	 * retry_count set to the current retry count plus one. A new row writes the full set of columns.
	 * Returns the new row id, the existing row id, or -1 when the update fails.
	 */
	public final long save(SentTask task)
	{
		final ContentValues cv = new ContentValues();
		if (!task.isNew())
		{
			task.setSendStatus(SmsStatus.RESENDING);
			cv.put("parts_sent", 0);
			cv.put("parts_delivered", 0);
			cv.put("retry_count", task.getRetryCount() + 1);
		}
		else
		{
			cv.put("task_id", task.getTaskId());
			cv.put("task_name", task.getDestination());
			cv.put("recipient", task.getRecipients());
			cv.put("message", task.getAddress());
			cv.put("type", task.getChannel().label);
			cv.put("gateway", task.getBody());
			cv.put("color", task.getPriority());
			// split_type and split_value are written only together with message_next, so a new row
			// without a follow-up leaves all three unset.
			if (task.getExtra() != null)
			{
				cv.put("message_next", task.getExtra());
				cv.put("split_type", task.getState().label);
				cv.put("split_value", task.getErrorCode());
			}
			cv.put("notif_sent", task.isDelivered());
			cv.put("notif_delivered", task.isAcknowledged());
			cv.put("first_exec_time", task.getSentAt().getTimeInMillis());
			cv.put("parts_total", task.getPartsTotal());
			cv.put("allowed_retries", task.getAllowedRetries());
			cv.put("retry_delay", task.getRetryDelay());
			if (PreKitKatFlags.preKitKat)
				cv.put("save_uri", task.getAttachmentUri());
		}
		// Both branches write status, last_exec_time and, when present, the report bytes and the
		// debug text. For an existing row, status is the RESENDING set above.
		cv.put("status", task.getSendStatus().code);
		cv.put("last_exec_time", task.getDeliveredAt().getTimeInMillis());
		if (task.hasData())
			cv.put("last_report_pdu", task.getData());
		if (!TextUtils.isEmpty(task.getErrorText()))
			cv.put("debug", task.getErrorText());
		
		long result = -1;
		if (task.isNew())
			result = insert(cv);
		else if (!update(result = task.getMessageId(), cv))
			result = -1;
		return result;
	}

	public final boolean clearPendingMessageNext()
	{
		// Clears message_next on the row last picked by findNextMessageTask. pendingId stays -1
		// until such a pick, and it is not reset here, so a second call targets the same row
		// again. Errors are logged, and the method returns false.
		boolean result = false;
		try
		{
			final ContentValues cv = new ContentValues();
			cv.putNull("message_next");
			result = update(pendingId, cv);
		}
		catch (Throwable t)
		{
			AppLog.logErrorStackTrace(t);
		}
		return result;
	}

	private final void updatePartsDelivered(long rowId, long execTime)
	{
		// Runs a follow-up update for the same row and exec time. Its change count is ignored, and
		// listeners are notified afterwards in every case.
		final SQLiteStatement ps = getStatement(SentTaskQuery.SENT_TASKS_UPDATE_PARTS_DELIVERED);
		synchronized (ps)
		{
			ps.bindLong(1, rowId);
			ps.bindLong(2, execTime);
			SqliteCompat.getChangeCount(ps);
		}
		notifyTableChanged();
	}

	/**
	 * Callers obtain the instance through getHelper. pendingId starts at -1 so no row counts as
	 * pending before findNextMessageTask picks one.
	 */
	private SentTaskDao()
	{
		super("sent_tasks", "sent_task");
		pendingId = -1;
	}


	@Override
	public void noOp()
	{
	}

	private static SentTaskDao instance;
	/**
	 * Written only by findNextMessageTask and read only by clearPendingMessageNext, so the two
	 * calls depend on each other's order.
	 */
	private long pendingId;
}
