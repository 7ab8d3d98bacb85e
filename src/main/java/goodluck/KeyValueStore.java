/*
 * Stores string and byte-array values by text key in a two-column table, keeping bytes as Base64
 * text. putValue tries an update first and inserts only when that did not change exactly one row.
 * getValue reads with a limit of 1 and returns null when there is no row or on any error.
 * getInstance lazily creates one shared instance and ignores the helper it is passed on later
 * calls.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

public final class KeyValueStore extends DatabaseTable {
	
	private static KeyValueStore instance;

	public static final KeyValueStore getInstance(DatabaseHelper database) {
		
		if (KeyValueStore.instance == null)
			KeyValueStore.instance = new KeyValueStore(database);

		return KeyValueStore.instance;
	}
	
	public KeyValueStore(DatabaseHelper database) {
		super(database, "jms_keyvalues");
	}

	@Override
	protected void defineColumns() {
		
		// key is NOT NULL and UNIQUE; value may be null.
		addColumn(new ColumnDef("key", ColumnType.TEXT, false, true));
		addColumn(new ColumnDef("value", ColumnType.TEXT, true));
		addIndex(new IndexDef("key", true));
	}
	
	public void remove(String key) {
		
		delete("key = ?", new String[]{key});
	}
	
	public byte[] getBytes(String key) {
		
		String value = getValue(key);
		// Flag 0 is Base64.DEFAULT, the same flag putBytes encodes with.
		return value == null ? null : Base64.decode(value, 0);
	}
	
	public String getValue(String key) {

		Cursor cursor = null;
		
		try {
			cursor = query(Projections.valueColumns, "key = ?", new String []{ key }, null, "1");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch(Throwable e) {
			AppLog.logErrorStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		// IF NOT EXISTS adds the table to a database that lacks it and leaves an existing one and
		// its rows as they are.
		createTable(database, true);
	}

	public void putBytes(String key, byte[] value) {
		
		String encoded = Base64.encodeToString(value, 0);
		putValue(key, encoded);
	}
	
	public void putValue(String key, String value) {

		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);

		// Because key is unique, the update changes at most one row; a count of 0 means the key is
		// new and a row is inserted.
		if (update(cv, "key = ?", new String[]{ key }) != 1) {
			insert(cv);
		}
	}

	@Override
	public void noOp() { }
}
