/*
 * Stores named recipient templates in one table through the TableBackup base. It reads them all
 * back as RecipientKey values sorted by name, and one shared instance serves all callers.
 */
package goodluck;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Single shared access point for the "templates" table of saved recipient templates.
 */
public final class TemplateTable extends TableBackup
{
	public static synchronized TemplateTable getHelper()
	{
		if (instance == null)
			instance = new TemplateTable();
		return instance;
	}

	@Override
	protected final void defineColumns()
	{
		addColumn(new ColumnDef("name", ColumnType.TEXT, false));
		addColumn(new ColumnDef("address", ColumnType.TEXT, true));
	}

	/**
	 * All templates by name; empty when there are none or the read fails.
	 */
	public final ArrayList<RecipientKey> getTemplates()
	{
		final ArrayList<RecipientKey> result = new ArrayList<RecipientKey>();
		Cursor cur = null;
		try
		{
			cur = query(new String[] { "_id", "name", "address" }, "name ASC");
			// Values are read by position, so the projection's order _id, name, address must stay
			// in step with the RecipientKey arguments.
			while (cur != null && cur.moveToNext())
				result.add(new RecipientKey(cur.getLong(0), cur.getString(1), cur.getString(2)));
		}
		catch (Throwable t)
		{
			// A read that fails partway still returns the rows gathered before the failure.
			AppLog.logErrorStackTrace(t);
		}
		finally
		{
			if (cur != null)
				cur.close();
		}
		return result;
	}

	private TemplateTable()
	{
		super("templates", "template");
	}

	private static TemplateTable instance;
}
