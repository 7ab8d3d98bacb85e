/*
 * Loader that returns the column 4 values of cursor rows whose column 5 type code matches the
 * given type. For CUSTOM, a row also needs its column 6 label to occur within the given name once
 * parenthesized numbers are removed. Like the count loader, it rescans whenever the row count
 * changes mid-scan. The result is null for a null or empty cursor.
 */
package goodluck;

import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashSet;

public class TypedNumbersLoader extends AsyncTaskLoader<HashSet<String>> {
    private final PhoneNumberType type;
    private final Cursor cursor;
    private final String strippedName;

    public TypedNumbersLoader(PhoneNumberType type, String name, Cursor cursor) {
        super(FlowApplication.getInstance());
        this.type = type;
        // Removes a parenthesized number and the spaces around it, e.g. "Work (3)" becomes "Work",
        // so the name can be matched against bare labels.
        strippedName = name.replaceAll("\\s*\\(\\d+\\)\\s*", "");
        this.cursor = cursor;
    }

    @Override
    public HashSet<String> loadInBackground() {
        return loadFiltered();
    }

    public HashSet<String> loadFiltered() {
        ThreadNamer.nameThread(this, TaskState.STARTED);
        HashSet<String> result = null;
        final Cursor c = cursor;
        if (c != null && c.getCount() > 0) {
            int count;
            // Scan again whenever the cursor's row count changes during iteration
            do {
                count = c.getCount();
                // A fresh set on each pass drops rows gathered by a pass that has to be repeated.
                result = new HashSet<String>();
                if (c.moveToFirst())
                    do {
                        final PhoneNumberType androidType = PhoneNumberType.fromCode(c.getInt(5));
                        if (type == androidType) {
                            boolean add = true;
                            if (type == PhoneNumberType.CUSTOM) {
                                final String custom = c.getString(6);
                                // This is a substring test, not equality: e.g. the label "Work"
                                // also matches the stripped name "Work Mobile".
                                if (!strippedName.contains(custom))
                                    add = false;
                            }
                            if (add)
                                result.add(c.getString(4));
                        }
                        // Same countdown as the count loader: reaching exactly 0 ends the scan,
                        // and -1 or a leftover positive count repeats it.
                        count--;
                    } while (c.moveToNext() && count >= 0);
            } while (count != 0);
        }

        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return result;
    }

    public void noOp() {
    }
}
