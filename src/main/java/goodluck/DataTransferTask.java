/*
 * Carries out the backup or restore chosen through DataTransferDialogs, with the file and
 * direction fixed at construction. The message built in the background is shown as a long toast.
 */
package goodluck;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

/**
 * Writes the data file (backup) or reads it back (restore) off the UI thread, then toasts the
 * outcome. Past tasks in a restored file are not an error.
 */
class DataTransferTask extends AsyncTask<Void, Void, String> {
	private final File file;
	private final boolean restore;

	DataTransferTask(File file, boolean restore) {
		this.file = file;
		this.restore = restore;
	}

	@Override
	protected String doInBackground(Void... params) {
		final BaseApplication app = BaseApplication.getInstance();
		// A backup yields either the success text with the file path or the failure text.
		if (!restore)
			return BackupManager.getInstance().backupTo(file)
					? app.getString(StringIds.exportSuccess, file.getAbsolutePath()) : app.getString(StringIds.exportFailed);
		try {
			BackupManager.getInstance().restoreFrom(file);
		} catch (BackupException e) {
			// A non-fatal BackupException falls through to the success message, so the import is
			// still reported as done.
			if (e.isFatal()) {
				AppLog.logErrorStackTrace(e);
				return app.getString(StringIds.importFailed);
			}
		} catch (Throwable t) {
			AppLog.logErrorStackTrace(t);
			return app.getString(StringIds.importFailed);
		}
		return app.getString(R.string.dataImportDone);
	}

	@Override
	protected void onPostExecute(String message) {
		// Runs on the UI thread and uses the application context, so the toast does not depend on
		// an activity still being open.
		Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
	}
}
