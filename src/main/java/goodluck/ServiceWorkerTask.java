/*
 * AsyncTask that runs its service's doWork on a background thread, renaming the thread before and
 * after the call, and does nothing once the work is done.
 */
package goodluck;

import android.os.AsyncTask;

final class ServiceWorkerTask extends AsyncTask<Void, Void, Void> {
    final WakeLockService service;

    ServiceWorkerTask(WakeLockService service) {
        this.service = service;
    }

    protected final Void runWork(Void[] params) {
        ThreadNamer.nameThread(this, TaskState.STARTED);
        service.doWork();
        ThreadNamer.nameThread(this, TaskState.FINISHED);
        return null;
    }

    /**
     * Runs on the main thread after doWork returns; it is empty, so finishing the work triggers
     * nothing further.
     */
    protected void finishWork(Void result) {
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return runWork(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishWork(result);
    }

    public void reset() {
    }
}
