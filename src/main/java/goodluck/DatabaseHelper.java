/*
 * Base SQLite helper that builds its schema from a list of DatabaseTable migrations, which a
 * subclass supplies through loadMigrations and addMigration. It also lets callers register
 * listeners for each table. Create, upgrade and drop first make sure the list is loaded, then walk
 * it in insertion order, handling the key-value store table after the migrations. Upgrade always
 * ends with ANALYZE, and analyzeIfDue limits ANALYZE to once an hour unless forced.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Maps a table name to its listeners; the concurrent map plus synchronized sets let threads
	 * register, remove and notify without an outer lock.
	 */
	private final ConcurrentHashMap<String, Set<DataChangeListener>> listeners = new ConcurrentHashMap<String, Set<DataChangeListener>>();

	/**
	 * Insertion order here sets the order in which tables are created, dropped and upgraded.
	 */
	private final LinkedList<DatabaseTable> migrations = new LinkedList<DatabaseTable>();

	protected abstract void loadMigrations();

	/**
	 * Runs before the super constructor sees the name. It appends the suffix if it is missing and
	 * renames a file stored under the bare name to the suffixed name, so existing data carries
	 * over. The rename result is not checked.
	 */
	private static final String migrateDatabaseFile(String name) {
		if (!name.endsWith(""))
			name += "";
		File oldDb = BaseApplication.getInstance().getDatabasePath(name.substring(0, name.length() - "".length()));
		if (oldDb.exists()) {
			File newDb = BaseApplication.getInstance().getDatabasePath(name);
			oldDb.renameTo(newDb);
		}
		return name;
	}

	public DatabaseHelper(Context context, final String databaseName, final int databaseVersion) {
		super(context, migrateDatabaseFile(databaseName), null, databaseVersion);
	}

	final void registerListener(String tableName, DataChangeListener listener) {
		Set<DataChangeListener> listeners = this.listeners.get(tableName);
		if (listeners == null) {
			listeners = Collections.synchronizedSet(new HashSet<DataChangeListener>());
			// putIfAbsent settles a race: if another thread stored a set first, that set is used,
			// so no registration is lost.
			final Set<DataChangeListener> registered = this.listeners.putIfAbsent(tableName, listeners);
			if (registered != null)
				listeners = registered;
		}

		listeners.add(listener);
	}

	protected final void addMigration(DatabaseTable migration) {
		migrations.add(migration);
	}

	/**
	 * Opens the database (creating or upgrading it as needed), then drops and recreates every
	 * table, discarding existing data.
	 */
	public final void initialize() {
		SQLiteDatabase db = getWritableDatabase();
		dropAndRecreate(db);
	}

	protected final void dropAndRecreate(SQLiteDatabase db) {
		AppLog.logInfo("Dropping DB...");
		ensureMigrationsLoaded();
		for (DatabaseTable migration : migrations)
			migration.dropTable(db);
		AppLog.logInfo("DB dropped!");

		onCreate(db);
	}

	@SuppressLint("NewApi")
	@Override
	public String getDatabaseName() {
		// Ice Cream Sandwich and later use the platform getter; older levels read the private
		// mName field by reflection and return null if that fails.
		if (SdkVersions.hasIceCreamSandwich)
			return super.getDatabaseName();
		else {
			String name = null;
			try {
				Field databaseNameField = SQLiteOpenHelper.class.getDeclaredField("mName");
				databaseNameField.setAccessible(true);
				name = (String) databaseNameField.get(this);
			} catch (Throwable t) {
				AppLog.logErrorStackTrace(t);
			}
			return name;
		}
	}

	private final void ensureMigrationsLoaded() {
		// Loads only while the list is empty, so a subclass whose loadMigrations adds nothing is
		// called again on every use.
		if (migrations.isEmpty())
			loadMigrations();
	}

	public final void analyzeIfDue(boolean forceAnalyze) {
		// Example: with the last analyze 30 minutes ago, the difference is below HOUR_IN_MILLIS,
		// so the method returns without running.
		if (!forceAnalyze && System.currentTimeMillis() - TempPreferences.getLastAnalyzeTime() < DateUtils.HOUR_IN_MILLIS)
			return;
		analyze(getWritableDatabase());
	}

	public final void analyze(SQLiteDatabase db) {
		db.execSQL("ANALYZE");
		TempPreferences.setLastAnalyzeTime();
	}

	final void notifyListeners(String tableName) {
		Set<DataChangeListener> listeners = this.listeners.get(tableName);
		if (listeners == null)
			return;

		// Iterates over a snapshot array, so listeners may register or unregister inside onChanged
		// without breaking the loop.
		for (DataChangeListener l : listeners.toArray(new DataChangeListener[0])) {
			l.onChanged();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.logInfo("Creating DB...");
		ensureMigrationsLoaded();
		for (DatabaseTable migration : migrations)
			migration.createTable(db);

		// The key-value store table is created after all migrations.
		KeyValueStore.getInstance(this).createTable(db, true);
		AppLog.logInfo("DB created!");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrade only logs; the schema is left as it is.
		AppLog.logInfo("Downgrade database from v" + oldVersion + "" + newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		AppLog.logInfo("Opening DB...");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logInfo("Upgrade database from v" + oldVersion + "" + newVersion);
		ensureMigrationsLoaded();
		for (DatabaseTable migration : migrations)
			migration.onUpgrade(db, oldVersion, newVersion);

		KeyValueStore.getInstance(this).onUpgrade(db, oldVersion, newVersion);

		// Refreshes statistics after the upgrade, which also resets the time used by analyzeIfDue.
		analyze(db);
	}

	final void unregisterListener(String tableName, DataChangeListener listener) {
		Set<DataChangeListener> listeners = this.listeners.get(tableName);
		if (listeners == null)
			return;

		listeners.remove(listener);

	}

	public void noOp() {
	}

}
