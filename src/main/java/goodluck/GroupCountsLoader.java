/*
 * Loads, off the UI thread, the contact groups of a number list as parallel id and label arrays.
 * GroupCountsQuery does the provider work and fills per-group counts. The loader then reads each
 * group row and formats its label from those counts.
 */
package goodluck;

import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import com.brivobex.msgflow.business.objects.Task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loader whose result pairs group row ids with display labels, index for index.
 */
public class GroupCountsLoader extends AsyncTaskLoader<Pair<long[], String[]>> {
    private final GroupCountsQuery query;
    private final boolean outgoing;

    public GroupCountsLoader(Cursor numbers, Task task, boolean outgoing) {
        super(FlowApplication.getInstance());
        // The query is built once in the constructor, so the numbers cursor, task and direction
        // stay fixed for the loader's life.
        query = new GroupCountsQuery(numbers, task, outgoing);
        this.outgoing = outgoing;
    }

    /**
     * Builds parallel arrays of row ids and count labels, signed "+" when outgoing and "-"
     * otherwise. Returns null when the query fails or has no rows.
     */
    @Override
    public Pair<long[], String[]> loadInBackground() {
        // The thread is named at the start of the work and again at its end.
        ThreadNamer.nameThread(this, TaskState.STARTED);
        Pair<long[], String[]> result = null;
        final Cursor groups = query.query();
        if (groups != null) {
            if (groups.moveToFirst()) {
                // Both arrays are sized from the row count, so row i fills slot i.
                final long[] identifiers = new long[groups.getCount()];
                final String[] labels = new String[groups.getCount()];
                // Must be read after query(), which clears and refills this array.
                final LongSparseArray<AtomicInteger> counts = query.getCounts();
                final String sign = outgoing ? "+" : "-";
                int i = 0;
                do {
                    final long id = groups.getLong(0);
                    identifiers[i] = id;
                    // When the query supplies counts, they replace the row's own count in column
                    // 2. The label text still comes from column 1.
                    if (counts != null) {
                        // Every returned group id was a key in counts, since the group query
                        // selects exactly those ids, so c is set here.
                        final AtomicInteger c = counts.get(id);
                        // For example, outgoing with a count of 3 for a group titled Friends
                        // formats countWithLabel with "+3" and "Friends".
                        labels[i] = FlowApplication.getInstance().getString(StringIds.countWithLabel, sign + c.get(), groups.getString(1));
                    } else {
                        labels[i] = FlowApplication.getInstance().getString(StringIds.countWithLabel, sign + groups.getInt(2), groups.getString(1));
                    }
                    i++;
                } while (groups.moveToNext());

                result = new Pair<long[], String[]>(identifiers, labels);
            }

            // The group cursor is closed whenever one was returned, including when it has no rows.
            groups.close();
        }
        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return result;
    }

    public void noOp() {
    }
}
