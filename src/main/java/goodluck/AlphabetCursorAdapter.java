/*
 * Adds A-to-Z fast-scroll sections to a cursor adapter by rebuilding an AlphabetIndexer on the
 * chosen sort column each time the cursor changes. Before the first cursor, or on any indexer
 * error, lookups fall back to 0 or to no sections.
 */
package goodluck;

import android.content.Context;
import android.database.Cursor;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

public abstract class AlphabetCursorAdapter extends AbstractCursorAdapter
        implements SectionIndexer {
    /**
     * A column index in the cursor, not a column name; its values are bucketed by first letter.
     */
    private final int sortColumn;
    private AlphabetIndexer indexer;

    public AlphabetCursorAdapter(final Context context, final int sortColumn) {
        super(context);
        this.sortColumn = sortColumn;
    }

    @Override
    public void changeCursor(final Cursor cursor) {
        super.changeCursor(cursor);

        // This is built after super.changeCursor so it indexes the new cursor; the alphabet gives
        // 26 sections.
        this.indexer = new AlphabetIndexer(cursor, this.sortColumn,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    public int getPositionForSection(final int section) {
        // Stays 0 when the indexer is still null or throws.
        int result = 0;
        try {
            result = this.indexer.getPositionForSection(section);
        }
        catch (final Throwable e) {
            // IGNORED
        }
        return result;
    }

    public int getSectionForPosition(final int position) {
        int result = 0;
        try {
            result = this.indexer.getSectionForPosition(position);
        }
        catch (final Throwable e) {
            // IGNORED
        }
        return result;
    }

    public Object[] getSections() {
        Object[] result;
        try {
            result = this.indexer.getSections();
        }
        catch (final Throwable e) {
            // An empty array means no section labels are shown.
            result = new Object[0];
        }
        return result;
    }

}
