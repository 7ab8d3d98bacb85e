/*
 * Backup helper for SQLite's sqlite_sequence table, held as one lazily created instance. When a
 * backup is restored, upsertSequence writes each table's counter row back into it.
 */
package goodluck;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite's own "sqlite_sequence" table, backed up so restored tables keep counting ids from where
 * they were. SQLite creates it, so it defines no columns.
 */
public final class SequenceTable extends TableBackup
{
	/**
	 * Synchronized, so two threads that call this together still get the same instance.
	 */
	public static synchronized SequenceTable getHelper()
	{
		if (instance == null)
			instance = new SequenceTable();
		return instance;
	}

	@Override
	protected final void defineColumns()
	{
	}

	/**
	 * Updates the counter of the named table, or inserts it when the table has none yet.
	 */
	public final boolean upsertSequence(SQLiteDatabase db, ContentValues cv)
	{
		final String name = cv.getAsString("name");
		// The insert runs only when the update changed no row, because || stops at the first true.
		// db.insert returns -1 on failure, so the result is true when either step stored the row.
		return db.update(getTableName(), cv, "name = ?", new String[] { name }) > 0 || db.insert(getTableName(), null, cv) >= 0;
	}

	private SequenceTable()
	{
		super("sqlite_sequence", "item");
	}

	private static SequenceTable instance;
}
