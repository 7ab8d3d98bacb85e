/*
 * Base for tables that take part in backup: it writes every row of its table as XML, inserts
 * restored rows and caches compiled statements per query. writeTable emits one element named after
 * the table, one rowTag element per row and one child per non-null column. BackupXmlHandler later
 * uses those child names as column names.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public abstract class TableBackup extends DatabaseTable {

	private final String rowTag;

	private final HashMap<SentTaskQuery, SQLiteStatement> statements = new HashMap<SentTaskQuery, SQLiteStatement>();

	protected TableBackup(String table, String rowTag) {
		super(BackupManager.getInstance(), table);
		this.rowTag = rowTag;
	}

	protected final void writeTable(SQLiteDatabase db, XmlSerializer xml) throws IOException {
		AppLog.logInfo("Backup table " + getTableName());
		// Selects every column, so the backup follows the current schema.
		final Cursor csr = db.rawQuery("SELECT * FROM " + getTableName(), null);
		if (csr != null) {
			try {
				// An empty table writes no element at all.
				if (csr.moveToFirst()) {
					final String[] fields = csr.getColumnNames();
					int fieldCount = csr.getColumnCount();
					xml.startTag("", getTableName());
					do {
						xml.startTag("", rowTag);
						for (int i = 0; i < fieldCount; i++)
							if (!csr.isNull(i)) {
								xml.startTag("", fields[i]);
								switch (SqliteCompat.getColumnType(csr, i)) {
								case Cursor.FIELD_TYPE_INTEGER:
								case Cursor.FIELD_TYPE_FLOAT:
								case Cursor.FIELD_TYPE_STRING:
									xml.text(csr.getString(i));
									break;
								case Cursor.FIELD_TYPE_BLOB:
									// Blobs become Base64 text, and the DEFAULT flag inserts line
									// breaks into long values.
									xml.text(Base64.encodeToString(csr.getBlob(i), Base64.DEFAULT));
									break;
								// Other column types produce an empty element.
								default:
									break;
								}
								xml.endTag("", fields[i]);
							}
						xml.endTag("", rowTag);
					} while (csr.moveToNext());
					xml.endTag("", getTableName());
				}
			} finally {
				csr.close();
			}
		}
	}

	protected boolean insertRow(SQLiteDatabase db, int version, ContentValues cv) {
		// insert returns -1 on failure, so any non-negative row id counts as success; version is
		// ignored here.
		return db.insert(getTableName(), null, cv) >= 0;
	}

	/**
	 * Compiles each query once per table instance and reuses it; synchronized so that two threads
	 * cannot compile the same query twice.
	 */
	protected final synchronized SQLiteStatement getStatement(SentTaskQuery query) {
		SQLiteStatement result = statements.get(query);
		if (result == null) {
			result = compile(query.sql);
			statements.put(query, result);
		}
		return result;
	}

	@Override
	public void noOp() {
	}
}
