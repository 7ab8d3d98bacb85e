/*
 * Loader that reads a text file in the background and returns the set of valid phone numbers in
 * it. Tokens are split on line breaks, tabs, commas and semicolons, trimmed, normalized and kept
 * only if valid, so duplicates collapse into one entry.
 */
package goodluck;

import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.HashSet;
import java.util.Scanner;

public class FileNumbersLoader extends AsyncTaskLoader<HashSet<String>> {
    private final String filePath;

    public FileNumbersLoader(String path) {
        super(FlowApplication.getInstance());
        filePath = path;
    }

    @Override
    public HashSet<String> loadInBackground() {
        return loadFileLines();
    }

    public HashSet<String> loadFileLines() {
        ThreadNamer.nameThread(this, TaskState.STARTED);
        final HashSet<String> result = new HashSet<String>();
        // A missing or unreadable file is logged, and whatever was collected before the error is
        // returned, so the result is never null.
        try {
            final Scanner s = new Scanner(new File(filePath));
            // Each delimiter character ends a token on its own, so "\r\n" produces an empty token
            // between the two characters.
            s.useDelimiter("[\\n\\r\\t,;]");
            while (s.hasNext()) {
                final String next = PhoneNumbers.normalizePhoneNumber(s.next().trim());
                if (PhoneNumbers.isValidPhoneNumber(next))
                    result.add(next);
            }
            s.close();
        } catch (final Throwable e) {
            AppLog.logErrorStackTrace(e);
        }
        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return result;
    }

    public void noOp() {
    }
}
