/*
 * Runnable that, when run, clears the host NewTaskPagerFragment's task type by passing null to
 * setTaskType.
 */
package goodluck;

class ClearSelectionRunnable implements Runnable {

    final NewTaskPagerFragment host;

    ClearSelectionRunnable(NewTaskPagerFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        host.setTaskType(null);
    }

}
