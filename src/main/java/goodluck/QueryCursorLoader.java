/*
 * CursorLoader that queries a table directly on the helper's readable database rather than through
 * a content provider. init stores the selection and grouping. loadInBackground runs the query and
 * can gather every _id into a shared set. It then fills the cursor and registers the loader's
 * ForceLoadContentObserver, so a content change on the cursor triggers a reload.
 */
package goodluck;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;

public abstract class QueryCursorLoader extends CursorLoader {

	private final LinkedList<WeakReference<Cursor>> openCursors = new LinkedList<WeakReference<Cursor>>();
	private final HashSet<Long> ids = new HashSet<Long>();
	private boolean collectIds = false;
	private final Loader<Cursor>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

	protected final String[] columns;
	protected final String table;
	protected final String orderBy;
	protected String selection;
	protected String[] selectionArgs;
	protected String groupBy;
	protected String having;

	protected QueryCursorLoader(String table, String[] columns, String orderBy) {
		
		super(BaseApplication.getInstance());
		this.table = table;
		this.columns = columns;
		this.orderBy = orderBy;
	}

	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	
	protected abstract DatabaseHelper getDatabaseHelper();

	public HashSet<Long> getIds() {
		
		return ids;
	}
	
	protected void init(String selection, String[] selectionArgs, String groupBy, String having) {
		
		// The guard tests selection, so a first call that passed a null selection leaves init
		// callable again.
		if (this.selection != null) {
			throw new WorkaroundException("Init function cannot be called more than once!");
		}
		
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.groupBy = groupBy;
		this.having = having;
	}

	@Override
	public Cursor loadInBackground() {
		
		long start = System.currentTimeMillis();

		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	
		if (cursor != null) {

			if (collectIds) {
	
				// The set is cleared before each scan so it holds only the latest result; getIds
				// hands out this same live set.
				ids.clear();
				
				if (cursor.moveToFirst()) {
					
					int idColumn = cursor.getColumnIndex("_id");
					
					// The scan stops early if the loader is abandoned or reset, which leaves a
					// partial set.
					do {

						long id = cursor.getLong(idColumn);
						ids.add(id);
						
					} while (cursor.moveToNext() && !isAbandoned() && !isReset());
				}
				
				// Rewinds to the first row because the scan left the cursor past the end.
				cursor.moveToFirst();
			}
			
			// forces the cursor window to fill while still on the background thread
			cursor.getCount();
			cursor.registerContentObserver(observer);
		}

		AppLog.logInfo(table + " loaded in " + (System.currentTimeMillis() - start) + " ms");
		
		return cursor;
	}

	public final void setCollectIds(boolean collectIds) {
		
		this.collectIds = collectIds;
	}
	
	public void noOp() { };
}
