/*
 * Base for one SQLite table reached through a DatabaseHelper: subclasses declare columns and
 * indexes in defineColumns, and this class builds the DDL and wraps queries and writes. The schema
 * is filled only when createTable finds the column list empty and calls defineColumns. The insert,
 * update and delete methods each call notifyTableChanged after running, even when no row changed,
 * so observers registered under this table name hear of it. Reads use the helper's readable
 * database and writes its writable one, unless the caller passes a database, as createTable and
 * upgrades do.
 */
package goodluck;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

public abstract class DatabaseTable {
	
	private final DatabaseHelper helper;
	private final TableSchema schema;

	/**
	 * The schema starts with only the table name; columns and indexes arrive later through
	 * defineColumns.
	 */
	public DatabaseTable(DatabaseHelper helper, String tableName) {
		
		this.helper = helper;
		schema = new TableSchema(tableName);
	}

	protected final void addColumn(ColumnDef column) {
		
		schema.addColumn(column);
	}

	protected final void addIndex(IndexDef index) {
		
		schema.addIndex(index);
	}
	
	public final void registerObserver(DataChangeListener observer) {
		
		getHelper().registerListener(getTableName(), observer);
	}
	
	protected final SQLiteStatement compile(String sql) {
		
		return getWritableDb().compileStatement(sql);
	}

	/**
	 * For example ColumnDef("key", TEXT, false, true) appends "key TEXT NOT NULL UNIQUE"; a
	 * non-null default follows as " DEFAULT " plus the raw text.
	 */
	private final void appendColumnDef(StringBuilder sql, ColumnDef column) {

		sql.append(column.name);
		sql.append(" ");
		sql.append(column.type.name());

		if (!column.nullable) {
			sql.append(" NOT NULL");
		}

		if (column.unique) {
			sql.append(" UNIQUE");
		}

		if (column.defaultValue != null) {
			sql.append(" DEFAULT ");
			sql.append(column.defaultValue);
		}
	}

	protected final void createIndex(SQLiteDatabase db, IndexDef index) {

		createIndex(db, index, false);
	}

	/**
	 * The index name is derived as idx_<table>_<column>, so the same column twice gives the same
	 * name. IndexDef("key", true) on jms_keyvalues with ifNotExists gives "CREATE INDEX IF NOT
	 * EXISTS idx_jms_keyvalues_key ON jms_keyvalues(key COLLATE NOCASE)".
	 */
	protected final void createIndex(SQLiteDatabase db, IndexDef index, boolean ifNotExists) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE INDEX ");

		if (ifNotExists) {
			sql.append("IF NOT EXISTS ");
		}

		sql.append("idx_");
		sql.append(getTableName());
		sql.append("_");
		sql.append(index.column );

		sql.append(" ON ");
		sql.append(getTableName());
		sql.append("(");
		sql.append(index.column);
		
		if (index.nocase) {
			sql.append(" COLLATE NOCASE");
		}
		
		sql.append(")");

		db.execSQL(sql.toString());
	}
	
	/**
	 * Issues ALTER TABLE ADD COLUMN for upgrades; it does not add the column to the in-memory
	 * schema.
	 */
	protected final void addColumn(SQLiteDatabase db, ColumnDef column) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ");
		sql.append(getTableName());
		sql.append(" ADD COLUMN ");

		appendColumnDef(sql, column);
		db.execSQL(sql.toString());
	}

	final void createTable(SQLiteDatabase db) {

		createTable(db, false);
	}
	
	/**
	 * Every table gets an _id INTEGER PRIMARY KEY AUTOINCREMENT column ahead of the declared
	 * columns. Indexes are created after the table they reference, with the same ifNotExists
	 * choice, so a repeated run with true creates nothing new.
	 */
	final void createTable(SQLiteDatabase db, boolean ifNotExists) {

		AppLog.logInfo("Creating table " + getTableName());
		// Has to run before the column loop below, or a table with an unfilled schema would be
		// created with _id alone.
		ensureColumns();
		
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		
		if (ifNotExists) {
			sql.append("IF NOT EXISTS ");
		}
		
		sql.append(getTableName());
		sql.append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");

		for (ColumnDef column : schema.columns) {

			sql.append(", ");
			appendColumnDef(sql, column);
		}

		sql.append(")");
		db.execSQL(sql.toString());

		for (IndexDef index : schema.indexes) {
			createIndex(db, index, ifNotExists);
		}
	}

	/**
	 * Returns true only when exactly one row went; the numeric id is concatenated into the WHERE
	 * clause.
	 */
	protected final boolean deleteById(long id) {

		SQLiteDatabase db = getWritableDb();
		int count = db.delete(getTableName(), BaseColumns._ID + " = " + id, null);
		
		notifyTableChanged();
		return count == 1;
	}

	protected final int delete(String whereClause, String[] whereArgs) {

		SQLiteDatabase db = getWritableDb();
		int count = db.delete(getTableName(), whereClause, whereArgs);
		
		notifyTableChanged();
		return count;
	}
	
	final void dropTable(SQLiteDatabase db) {

		AppLog.logInfo("Drop table " + getTableName());
		db.execSQL("DROP TABLE IF EXISTS " + getTableName());
	}

	/**
	 * No selection is passed, so every row comes back in sortOrder.
	 */
	protected final Cursor query(SQLiteDatabase db, String[] columns, String sortOrder) {
		
		return db.query(getTableName(), columns, null, null, null, null, sortOrder);
	}
	
	protected final Cursor query(String[] columns, String sortOrder) {
		
		return query(getReadableDb(), columns, sortOrder);
	}
	
	protected final Cursor queryById(long id, String[] columns) {
		return queryById(getReadableDb(), id, columns);
	}
	
	protected final Cursor queryById(SQLiteDatabase db, long id, String[] columns) {
		
		return db.query(getTableName(), columns, BaseColumns._ID + " = " + id, null, null, null, null);
	}
	
	protected final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		return query(db, columns, selection, selectionArgs, sortOrder, null);
	}
	
	/**
	 * limit is passed through as text, as in KeyValueStore's "1".
	 */
	protected final Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String sortOrder, String limit) {
		
		return db.query(getTableName(), columns, selection, selectionArgs, null, null, sortOrder, limit);
	}
	
	protected final Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		return query(columns, selection, selectionArgs, sortOrder, null);
	}
	
	protected final Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder, String limit) {
		
		return query(getReadableDb(), columns, selection, selectionArgs, sortOrder, limit);
	}

	private final DatabaseHelper getHelper() {
		
		return helper;
	}

	protected final String getTableName() {
		
		return schema.tableName;
	}

	private final SQLiteDatabase getReadableDb() {
		
		return getHelper().getReadableDatabase();
	}
	
	private final SQLiteDatabase getWritableDb() {
		
		return getHelper().getWritableDatabase();
	}
	
	/**
	 * Calling defineColumns only while the list is empty keeps a second createTable from adding
	 * every column twice.
	 */
	private final void ensureColumns() {
		
		if (schema.columns.isEmpty()) {
			defineColumns();
		}
	}
	
	/**
	 * Returns the new row id, or -1 as SQLiteDatabase.insert reports a failure; listeners are
	 * notified either way.
	 */
	protected final long insert(ContentValues values) {
		
		SQLiteDatabase db = getWritableDb();
		long id = db.insert(getTableName(), null, values);
		
		notifyTableChanged();
		return id;
	}
	
	public void noOp() { };

	protected abstract void defineColumns();
	
	protected final void notifyTableChanged() {
		getHelper().notifyListeners(getTableName());
	}
	
	/**
	 * Does nothing by default; a subclass overrides it to change its own table on upgrade.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { };
	
	protected final boolean update(long id, ContentValues values) {
		return update(getWritableDb(), id, values);
	}
	
	/**
	 * Returns true only when exactly one row with this _id was updated.
	 */
	protected final boolean update(SQLiteDatabase db, long id, ContentValues values) {
		
		int count = db.update(getTableName(), values, BaseColumns._ID + " = " + id, null);
		
		notifyTableChanged();
		return count == 1;
	}
	
	protected final int update(ContentValues values, String whereClause, String[] whereArgs) {
		return update(getWritableDb(), values, whereClause, whereArgs);
	}

	protected final int update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
		
		int count = db.update(getTableName(), values, whereClause, whereArgs); 

		notifyTableChanged();
		return count;
	}
	
	public final void unregisterObserver(DataChangeListener observer) {

		getHelper().unregisterListener(getTableName(), observer);
	}
	
	protected final void bindStatement(SQLiteStatement statement) {
		
	};
}
