/*
 * Base for the new-task pager pages, driving the save flow: an optional contact scan, a
 * confirmation dialog, then a background save. Background tasks started here are tracked through
 * one weak reference, so the progress dialog's buttons can cancel the latest one. The route
 * context menu is built from the available routes, and choices go to the host NewTaskActivity.
 * This fragment requires that host and takes the task from it once, on attach.
 */
package goodluck;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.business.objects.Task;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Abstract; subclasses supply openContactSearch and confirmBackPress.
 */
public abstract class NewTaskPagerFragment extends TaskPagerFragment implements ProgressNegativeListener, ProgressPositiveListener, AlertDialogCallback {

    /**
     * Held weakly, so the task may already be gone; cancelPendingTask checks for that before use.
     */
    private WeakReference<FragmentTask<?, ?, ?>> asyncTaskRef;
    /**
     * Starts true, so the route menu is offered until setShowAll(false) is called.
     */
    private boolean showAll = true;
    /**
     * Set in onAttach and null until then.
     */
    private Task task;


    @Override
    public BaseSearchActivity getMainActivity() {
        return getTaskActivity();
    }

    private void cancelPendingTask() {
        // Cancels only while the task's progress dialog is showing; a task that has finished or
        // been collected is left alone.
        if (asyncTaskRef != null && asyncTaskRef.get() != null && asyncTaskRef.get().isDialogShowing()) {
            asyncTaskRef.get().cancelTask();
        }
    }

    /**
     * Show dialog window with info notification, or save the task right away
     * when there is nothing to confirm
     *
     * @param contactsFound
     * @param info
     */
    void showResultDialog(int contactsFound, String info) {
        // With preview off and no hits, save at once; otherwise confirm, adding the hit count only
        // when above zero.
        if (!AppPreferences.isPreviewEnabled() && contactsFound <= 0) {
            saveTask();
        } else {
            AlertDialogFragment dlog = new AlertDialogFragment();

            dlog.setMessageRes(StringRes.confirm_save_message);

            dlog.setPositiveButtonRes(StringRes.confirm_save_positive);
            dlog.setNegativeButtonRes(StringRes.confirm_save_negative);

            if (contactsFound > 0) {
                // The count is both the plural quantity and its format argument: 3 gives the
                // hits_D text for 3, shown in red with info.
                dlog.setSubMessage(this.getPluralString(HitPlurals.hits_D, contactsFound, contactsFound), info, Color.RED);
            }
            // Request code 19 brings the button click back to case 19 in onDialogButton.
            dlog.showForFragment(this, 19);
        }
    }

    /**
     * Enable / disable whether the task type menu is always offered, then refresh the pager
     *
     * @param isShowAll
     */
    void setShowAll(boolean isShowAll) {
        showAll = isShowAll;
        refreshPager();
    }

    private final void startTask(FragmentTask<Void, ?, ?> task) {
        // Replaces the previous reference, so only the most recently started task can be
        // cancelled.
        asyncTaskRef = new WeakReference<FragmentTask<?, ?, ?>>(task);
        executeTask(task);
    }


    public NewTaskActivity getTaskActivity() {
        return (NewTaskActivity) getActivity();
    }

    private void saveTask() {
        // Saves the task taken from the host in onAttach.
        startTask(new SaveTaskTask(this, task));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails early for any other host, since getTaskActivity casts without a check. The task is
        // read once, here.
        if (!(activity instanceof NewTaskActivity)) {
            throw new WorkaroundException("Parent activity must be a " + NewTaskActivity.class.getSimpleName());
        }
        task = getTaskActivity().getTask();
    }

    @Override
    public void onDialogButton(AlertDialogFragment dialog, int type, int which) {
        switch (type) {
            case 19:

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    saveTask();
                }
                break;

            default:
                // Codes other than 19 go to the base class.
                super.onDialogButton(dialog, type, which);
        }

    }

    public abstract boolean openContactSearch();

    public abstract boolean confirmBackPress();

    @Override
    public void onNegativeClick(ProgressDialogFragment dialog, int request) {
        // The negative button cancels the running task, and no dialog follows.
        cancelPendingTask();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getGroupId()) {
            // group of the task type entries
            case -1:
                // Group -1 matches the group used in onCreateContextMenu; the item id is the route
                // code.
                SmsRoute type = SmsRoute.fromCode(item.getItemId());
                setTaskType(type);
                ret = true;
                break;
        }
        return ret;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        List<SmsRoute> editable = SmsRoute.availableTypes();

        // With showAll off and at most one route, the menu is left empty.
        if (showAll || editable.size() > 1) {
            menu.setHeaderTitle(StringRes.select_route);

            for (SmsRoute route : editable) {
                // route.code is both the item id read back in onContextItemSelected and the title,
                // which Menu.add takes as a string resource id.
                menu.add(-1, route.code, Menu.NONE, route.code);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedState) {
        // Enabled before the view is built, so the options menu holding the route item is created.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.MENU_TYPE:
                // The route item offers every route in the menu built by onCreateContextMenu.
                setShowAll(true);
                // The view is registered each time, since openContextMenu needs a registered view.
                registerForContextMenu(getView());
                getActivity().openContextMenu(getView());
                break;

            default:
                // False lets other handlers see the item.
                ret = false;
                break;
        }
        return ret;
    }


    @Override
    public void onPositiveClick(ProgressDialogFragment dialog, int request) {
        // The positive button abandons a running scan and goes on to the confirmation with no
        // hits.
        cancelPendingTask();
        showResultDialog(0, null);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Both run 100 ms after onStart on the shared handler; the route is cleared first, and
        // hide-all only runs when logging is enabled.
        handler.postDelayed(new ClearSelectionRunnable(this), 100);
        if (AppPreferences.isLogEnabled()) {
            handler.postDelayed(new HideAllRunnable(this), 100);
        }

    }

    public void scanContacts() {
        // With counting off, the scan is skipped and the save step follows at once.
        if (AppPreferences.isCountEnabled()) {
            // The scan becomes the tracked task, so the progress buttons cancel it.
            startTask(new ContactScanTask(this, task));
        } else {
            showResultDialog(0, null);
        }
    }

    void setTaskType(SmsRoute route) {
        NewTaskActivity mact = (NewTaskActivity) getActivity();
        // Null once detached; the delayed runnables can arrive after that.
        if (mact != null) {
            // The host activity applies the route.
            mact.setTaskType(route);
        }
    }


}
