/*
 * Chains the dialogs that lead from choosing backup or restore to running DataTransferTask. Each
 * step opens an AlertDialogFragment for the fragment. onDialogResult rebuilds the File from the
 * tag and repeats the step with confirm cleared once the user has agreed, so the task starts only
 * after the last question. With confirm false, the export and import steps run the task at once.
 */
package goodluck;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.brivobex.msgflow.activities.Export;

import java.io.File;

/**
 * Backup and restore of the app's data file. Dialog answers return through onDialogResult under
 * request codes 22 (export or import), 23 (overwrite the file) and 24 (replace the data); the file
 * path travels in the dialog tag "FilePath".
 */
public final class DataTransferDialogs {

	public static void show(Fragment fragment, File file, boolean confirm) {
		AlertDialogFragment dlg = new AlertDialogFragment();
		dlg.setMessage(fragment.getString(R.string.dataTransferMessage, file.getAbsolutePath()));
		dlg.setPositiveButtonRes(R.string.dataExport);
		dlg.setNegativeButtonRes(R.string.dataImport);
		// The absolute path rides in the dialog tag, so onDialogResult can rebuild the File after
		// the answer.
		dlg.putTag("FilePath", file.getAbsolutePath());
		dlg.showForFragment(fragment, 22);
	}

	/**
	 * With confirm set, an existing file is only overwritten after the user agrees.
	 */
	public static void showExportDialog(Fragment fragment, File file, boolean confirm) {
		// Without confirm, or when no file exists yet, the backup starts at once in a background
		// task.
		if (confirm && file.exists()) {
			AlertDialogFragment dlg = new AlertDialogFragment();
			dlg.setMessageRes(StringRes.file_exists);
			dlg.setPositiveButtonRes(StringRes.overwrite);
			dlg.setNegativeButtonRes(StringRes.cancel);
			dlg.putTag("FilePath", file.getAbsolutePath());
			dlg.showForFragment(fragment, 23);
		} else
			AsyncTaskCompat.executeAsyncTask(new DataTransferTask(file, false), new Void[0]);
	}

	public static void showImportDialog(Fragment fragment, boolean confirm) {
		// This import always reads the application's own data file, whereas startImport takes any
		// file.
		startImport(fragment, FlowApplication.getFlowApplication().getDataFile(), confirm);
	}

	/**
	 * The import replaces the current data, so with confirm set the user is asked first.
	 */
	public static void startImport(Fragment fragment, File file, boolean confirm) {
		if (confirm) {
			AlertDialogFragment dlg = new AlertDialogFragment();
			dlg.setMessage(fragment.getString(R.string.dataImportConfirm, file.getAbsolutePath()));
			dlg.setPositiveButtonRes(R.string.dataImport);
			dlg.setNegativeButtonRes(StringRes.cancel);
			dlg.putTag("FilePath", file.getAbsolutePath());
			dlg.showForFragment(fragment, 24);
		} else
			AsyncTaskCompat.executeAsyncTask(new DataTransferTask(file, true), new Void[0]);
	}

	/**
	 * Runs on the caller's thread (ExportTask calls it off the UI thread).
	 */
	public static boolean exportToFile(Export activity, File file) {
		// Returns the backup result directly, true when BackupManager reports success.
		return BackupManager.getInstance().backupTo(file);
	}

	/**
	 * Returns true for the request codes handled here, whatever button was pressed.
	 */
	public static boolean onDialogResult(Fragment fragment, AlertDialogFragment dialog, int requestCode, int which) {
		// Read before the switch; for request codes not handled here the value goes unused.
		final String path = dialog.getTag("FilePath");
		switch (requestCode) {
		case 22:
			// Example: choosing export on 22 calls showExportDialog with confirm, an existing file
			// raises 23, and overwrite there calls it again without confirm, which starts the
			// task. Other buttons end the chain but still count as handled.
			if (which == DialogInterface.BUTTON_POSITIVE)
				showExportDialog(fragment, new File(path), true);
			else if (which == DialogInterface.BUTTON_NEGATIVE)
				startImport(fragment, new File(path), true);
			return true;
		case 23:
			if (which == DialogInterface.BUTTON_POSITIVE)
				showExportDialog(fragment, new File(path), false);
			return true;
		case 24:
			if (which == DialogInterface.BUTTON_POSITIVE)
				startImport(fragment, new File(path), false);
			return true;
		default:
			return false;
		}
	}
}
