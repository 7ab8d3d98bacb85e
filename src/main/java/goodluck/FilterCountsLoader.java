/*
 * Loader that counts a cursor's phone rows by number type, taking only rows whose tag state under
 * the Task matches the direction, and builds parallel arrays of type codes and display labels that
 * combine a signed count with a type name. Standard types are counted in a sparse array keyed by
 * type code and emitted in PhoneNumberType.VALUES_ORDERED order. Custom types are counted per
 * label text in a sorted map and emitted after the standard ones, all under the CUSTOM code. The
 * result is null when the cursor is null or empty, or when no row qualifies.
 */
package goodluck;

import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;
import android.util.SparseArray;

import com.brivobex.msgflow.business.objects.Task;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FilterCountsLoader extends AsyncTaskLoader<Pair<long[], String[]>> {
    private final Cursor cursor;
    private final Task task;
    private final boolean outgoing;

    public FilterCountsLoader(Cursor c, Task task, boolean outgoing) {
        super(FlowApplication.getInstance());
        cursor = c;
        this.task = task;
        this.outgoing = outgoing;
    }

    @Override
    public Pair<long[], String[]> loadInBackground() {
        return loadCounts();
    }

    public Pair<long[], String[]> loadCounts() {
        ThreadNamer.nameThread(this, TaskState.STARTED);
        Pair<long[], String[]> result = null;
        final Cursor c = cursor;
        if (c != null && c.getCount() > 0) {
            final SparseArray<AtomicInteger> typeCounts = new SparseArray<AtomicInteger>();
            final TreeMap<String, AtomicInteger> labelCounts = new TreeMap<String, AtomicInteger>();
            int count;
            // Count again whenever the cursor's row count changes during iteration
            do {
                // count starts at the current row total and drops by one for each visited row, so
                // it ends at 0 only when exactly that many rows were read. E.g. 3 rows give 3, 2,
                // 1, 0 and the pass stands; a fourth row appearing drives it to -1, and a row
                // vanishing leaves it at 1, and either case forces a new pass.
                count = cursor.getCount();
                // Both tallies are cleared at the start of each pass, so a repeated pass does not
                // add to the counts of the one before.
                typeCounts.clear();
                labelCounts.clear();
                if (c.moveToFirst()) {
                    do {
                        final String key = c.getString(4);
                        // With outgoing true only untagged rows count; with outgoing false only
                        // tagged rows count.
                        if (task.hasTag(key) != outgoing) {
                            final PhoneNumberType type = PhoneNumberType.fromCode(c.getInt(5));
                            // CUSTOM rows are split by their label text from column 6; every other
                            // type shares one counter per type code.
                            if (type != PhoneNumberType.CUSTOM) {
                                AtomicInteger typeCounter = typeCounts.get(type.code);
                                if (typeCounter == null)
                                    typeCounts.append(type.code, new AtomicInteger(1));
                                else
                                    typeCounter.incrementAndGet();
                            } else {
                                final String custom = c.getString(6);
                                AtomicInteger labelCounter = labelCounts.get(custom);
                                if (labelCounter == null)
                                    labelCounts.put(custom, new AtomicInteger(1));
                                else
                                    labelCounter.incrementAndGet();
                            }
                        }
                        count--;
                    } while (c.moveToNext() && count >= 0);
                }
            } while (count != 0);

            final int numberOfLabels = typeCounts.size() + labelCounts.size();
            if (numberOfLabels > 0) {
                final long[] identifiers = new long[numberOfLabels];
                final String[] labels = new String[numberOfLabels];
                // The sign goes in front of each count; e.g. 3 qualifying mobile rows with
                // outgoing false give the count text "-3".
                final String sign = outgoing ? "+" : "-";
                int n = 0;
                for (final PhoneNumberType t : PhoneNumberType.VALUES_ORDERED) {
                    final AtomicInteger typeCount = typeCounts.get(t.code);
                    if (typeCount != null) {
                        identifiers[n] = t.code;
                        labels[n] = FlowApplication.getInstance().getString(StringIds.countWithLabel, sign + typeCount.get(),
                                FlowApplication.getInstance().getString(t.labelRes));
                        n++;
                    }
                }

                for (final Map.Entry<String, AtomicInteger> e : labelCounts.entrySet()) {
                    // Every custom entry carries the same CUSTOM code, so only its label text
                    // tells the entries apart.
                    identifiers[n] = PhoneNumberType.CUSTOM.code;
                    labels[n] = FlowApplication.getInstance().getString(StringIds.countWithLabel, sign + e.getValue().get(), e.getKey());
                    n++;
                }

                result = new Pair<long[], String[]>(identifiers, labels);
            }
        }

        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return result;
    }

    public void noOp() {
    }
}
