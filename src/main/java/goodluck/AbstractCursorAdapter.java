/*
 * Base for cursor adapters that start with no cursor and return the cursor itself, moved to the
 * row, as the item for each position.
 */
package goodluck;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class AbstractCursorAdapter extends CursorAdapter {

    public AbstractCursorAdapter(final Context context) {
        // A null cursor and flags 0 mean there is no data until a cursor is swapped in, with no
        // auto-requery and no content observer.
        super(context, null, 0);
    }

    public final Cursor cursorAt(final int position) {
        return getCursorAt(position);
    }

    @Override
    public Object getItem(final int position) {
        return getCursorAt(position);
    }

    public Cursor getCursorAt(final int position) {
        return (Cursor) super.getItem(position);
    }

    public abstract void release();

}
