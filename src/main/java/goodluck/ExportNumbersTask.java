/*
 * Background task that writes the phone numbers from one cursor column to a file, keeping only the
 * numbers the given Task has tagged, and shows the outcome as a long toast. The numbers are
 * collected in a sorted set, so the file lists each number once, in ascending string order. Every
 * outcome (success with the file path, nothing to export, or failure) comes back from the
 * background step as a message string that onSuccess displays.
 */
package goodluck;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brivobex.msgflow.business.objects.Task;

import java.io.File;
import java.io.PrintWriter;
import java.util.TreeSet;

public class ExportNumbersTask extends FragmentTask<Void, Void, String> {
    private final File outputFile;
    private final Cursor cursor;
    private final int column;
    private final Task task;

    public ExportNumbersTask(Fragment fragment, String outputFile, Cursor c, int column,
                             Task task) {
        super(fragment);
        this.outputFile = FlowApplication.getFlowApplication().getFile(outputFile);
        cursor = c;
        this.column = column;
        this.task = task;
    }

    @Override
    protected String runInBackground(Void... params) {
        return exportNumbers(params);
    }

    @Override
    protected void onSuccess(String result) {
        showToast(result);
    }

    protected String exportNumbers(Void[] params) {
        final Cursor c = cursor;
        try {
            // An empty cursor skips this block and falls through to the failure message, not the
            // nothing-to-export one.
            if (c.moveToFirst()) {
                final TreeSet<String> phoneNumbers = new TreeSet<String>();
                do {
                    final String number = c.getString(column);
                    if (task.hasTag(number))
                        phoneNumbers.add(number);

                } while (c.moveToNext());

                // The file is created and written only when at least one tagged number was found.
                if (!phoneNumbers.isEmpty()) {
                    // The app dir may not exist yet on a fresh install.
                    outputFile.getParentFile().mkdirs();
                    // createNewFile only creates a missing file; opening the PrintWriter then
                    // truncates any existing content before the numbers are written.
                    outputFile.createNewFile();
                    final PrintWriter w = new PrintWriter(outputFile);
                    for (final String number : phoneNumbers) {
                        w.println(number);
                    }

                    w.flush();
                    w.close();
                    // PrintWriter keeps its write errors to itself.
                    if (w.checkError())
                        return getString(StringIds.exportFailed);
                    return getFormattedString(StringIds.exportSuccess, outputFile.getAbsolutePath());
                }

                return getString(StringIds.exportNothing);
            }

        } catch (final Throwable e) {
            // Any exception, such as an unreadable cursor column or a file that cannot be opened,
            // is logged and reported as failure.
            AppLog.logErrorStackTrace(e);
        }
        return getString(StringIds.exportFailed);
    }

    protected void showToast(String message) {
        Toast.makeText(FlowApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onBeforeExecute() {
        // Sets the progress dialog text before the background work begins.
        progressDialog.setMessage(StringIds.exportProgress);
    }

    @Override
    public void doNothing() {
    }
}
