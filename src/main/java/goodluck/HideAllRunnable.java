/*
 * Runnable that, when run, turns the host fragment's show-all mode off.
 */
package goodluck;

 class HideAllRunnable implements Runnable {

    final NewTaskPagerFragment host;

    HideAllRunnable(NewTaskPagerFragment fragment) {
    this.host = fragment;
    }

    @Override
    public void run() {
        host.setShowAll(false);
        }

    }
