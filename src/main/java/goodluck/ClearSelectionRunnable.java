package goodluck;

class ClearSelectionRunnable implements Runnable {

    /**
     * Keeps the fragment reachable until the posted run happens.
     */
    final TaskListFragment2 host;

    ClearSelectionRunnable(TaskListFragment2 fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        // Null clears the selected route.
        host.setTaskType(null);
    }

}
