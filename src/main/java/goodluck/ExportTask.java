/*
 * Runs DataTransferDialogs.exportToFile on a background thread. Back on the main thread, it sets
 * RESULT_OK and finishes the Export activity.
 */
package goodluck;

import android.app.Activity;
import android.os.AsyncTask;

import com.brivobex.msgflow.activities.Export;

import java.io.File;

public class ExportTask extends AsyncTask<Void, Void, Void> {

	final Export exportActivity;
	private final String filePath;

	public ExportTask(Export activity, String filePath) {
		this.exportActivity = activity;
		this.filePath = filePath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File file = new File(filePath);
		DataTransferDialogs.exportToFile(exportActivity, file);
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// The launching intent is returned unchanged as the result data.
		exportActivity.setResult(Activity.RESULT_OK, exportActivity.getIntent());
		exportActivity.finish();
	}

	public void noOp() {}
}
