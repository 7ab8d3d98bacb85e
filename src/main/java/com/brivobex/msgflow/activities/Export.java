/*
 * Screen that writes data to the file named by the caller's "OutputFile" extra, running an
 * ExportTask in the background while a status line reports progress. onCreate checks that a
 * calling package and a path are both present before starting the task. If either is missing, it
 * shows a bold red rejection and lets the user dismiss the screen by touching outside it. The back
 * key is ignored the whole time.
 */
package com.brivobex.msgflow.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import goodluck.ActivityUtils;
import goodluck.AppLog;
import goodluck.AsyncTaskCompat;
import goodluck.CompatUtils;
import goodluck.ExportTask;
import goodluck.Ids;
import goodluck.Layouts;
import goodluck.StringRes;

public class Export extends FragmentActivity {
    private TextView statusView;

    public void noOp() {
    }

    /**
     * The back key is ignored, so the screen cannot be closed this way, whether the export is
     * running or was refused.
     */
    @Override
    public void onBackPressed() {
        // not permitted
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation lock is set before super.onCreate and before the layout is inflated.
        ActivityUtils.toggleOrientationLock(this, false);

        super.onCreate(savedInstanceState);
        setContentView(Layouts.EXPORT);
        CompatUtils.setFinishOnTouchOutsideCompat(this, false);
        statusView = (TextView) findViewById(Ids.EXPORT_STATUS);

        String callingPackage = getCallingPackage();
        String path = getIntent().getStringExtra("OutputFile");
        boolean valid = true;
        AppLog.logInfo("Pkg:" + callingPackage);
        AppLog.logInfo("Out:" + path);

        // Activity.getCallingPackage is null unless the activity was started with
        // startActivityForResult, so a plain startActivity launch is refused here.
        if (callingPackage == null) {
            valid = false;
        }

        if (path == null) {
            valid = false;
        }

        if (!valid) {
            AppLog.logError("Forbidden!");
            statusView.setText(StringRes.EXPORT_FORBIDDEN);
            statusView.setTextColor(Color.RED);
            statusView.setTypeface(null, Typeface.BOLD);
            CompatUtils.setFinishOnTouchOutsideCompat(this, true);
            return;
        }

        statusView.setText(StringRes.EXPORT_IN_PROGRESS);
        // The task receives this activity and the requested path; the status view is left showing
        // the in-progress text for the task to update.
        ExportTask exportTask = new ExportTask(this, path);
        AsyncTaskCompat.executeAsyncTask(exportTask, new Void[0]);
    }
}
