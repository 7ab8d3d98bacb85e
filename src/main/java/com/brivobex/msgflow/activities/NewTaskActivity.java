/*
 * Screen for composing a new scheduled message task or editing an existing one, held in the single
 * task field that its fragments read and write. onCreate fills the task from saved state or the
 * launching intent; otherwise it starts from stored preferences and pulls shared text, numbers and
 * channel from share or send intents. Fragments register themselves through onAttachFragment: edit
 * pages go into a refresh set, and the pager fragment handles back confirmation, contact search
 * and saving. The options menu exposes Save and, when more than one route exists, a channel
 * selector whose title follows the task.
 */
package com.brivobex.msgflow.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.brivobex.msgflow.business.objects.Task;

import goodluck.ActivityClasses;
import goodluck.AppLog;
import goodluck.BaseApplication;
import goodluck.BaseSearchActivity;
import goodluck.BaseTaskEditFragment;
import goodluck.Ids;
import goodluck.Layouts;
import goodluck.Menus;
import goodluck.PhoneNumbers;
import goodluck.ResourceIdMap;
import goodluck.SmsRoute;
import goodluck.StringRes;
import goodluck.NewTaskPagerFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class NewTaskActivity extends BaseSearchActivity {
    /**
     * Packs the task into the "Task" extra; onCreate later reads the same key to switch into edit
     * mode.
     */
    public static final void launch(Activity parent, Task task) {
        Intent newTask = new Intent(BaseApplication.getInstance(), ActivityClasses.newTaskActivity);
        newTask.putExtra("Task", task);
        parent.startActivity(newTask);
    }

    @Override
    public void noOp() {
    }

    /**
     * Edit pages are kept in a set, so a fragment attached again is stored only once; each one is
     * committed before saving and refreshed when the channel changes.
     */
    private final HashSet<BaseTaskEditFragment> refreshables = new HashSet<BaseTaskEditFragment>();

    private MenuItem saveItem;
    private NewTaskPagerFragment taskFragment;

    private MenuItem typeItem;

    /**
     * The task being edited, or to be created.
     */
    public final Task task = new Task();

    public final Task getTask() {
        return task;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments of any other type are ignored. If several pager fragments attach, the last one
        // wins.
        if (fragment instanceof BaseTaskEditFragment)
            refreshables.add((BaseTaskEditFragment) fragment);
        else if (fragment instanceof NewTaskPagerFragment)
            taskFragment = (NewTaskPagerFragment) fragment;
    }

    @Override
    public void onBackPressed() {
        // Without a pager fragment, back always goes through; otherwise the pager may veto it, for
        // example while its own state still needs confirming.
        if (taskFragment == null || taskFragment.confirmBackPress())
            backPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.NEW_TASK);

        // Saved state comes before the intent, so after a rotation the in-progress copy saved by
        // onSaveInstanceState is restored rather than the original extra.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        if (extras != null && extras.containsKey("Task"))
            task.copyFrom((Task) extras.getParcelable("Task"));
        else {
            // new task
            task.loadPreferences();
            String sharedText = null;
            ArrayList<String> sharedNumbers = new ArrayList<String>();

            // For a share or send intent such as one with an sms or tel URI, the scheme-specific
            // part is taken as a recipient number.
            Uri data = getIntent().getData();
            if (data != null)
                sharedNumbers.add(data.getSchemeSpecificPart());

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // EXTRA_TEXT takes priority over "sms_body"; the shared text becomes the task's
                // address field.
                if (bundle.containsKey(Intent.EXTRA_TEXT))
                    sharedText = bundle.getString(Intent.EXTRA_TEXT);
                else if (bundle.containsKey("sms_body"))
                    sharedText = bundle.getString("sms_body");

                if (bundle.containsKey(Intent.EXTRA_PHONE_NUMBER))
                    sharedNumbers.add(bundle.getString(Intent.EXTRA_PHONE_NUMBER));

                if (bundle.containsKey("message_type"))
                    task.setChannel(SmsRoute.fromName(bundle.getString("message_type")));
            }

            if (sharedText != null) {
                task.setAddress(sharedText);
            }
            if (!sharedNumbers.isEmpty()) {
                for (String number : sharedNumbers) {
                    // Each number is normalized first and kept only if it is still valid, so a
                    // malformed shared number is dropped without error.
                    number = PhoneNumbers.normalizePhoneNumber(number);
                    if (PhoneNumbers.isValidPhoneNumber(number))
                        task.addTag(number);
                }
            }
        }
        String title;
        // A task built from preferences counts as new; one copied from an extra or from saved
        // state is shown under an edit title that includes its display text.
        if (task.isNew()) {
            AppLog.logInfo("Creating new task");
            title = getString(StringRes.NEW_TASK_TITLE);
        } else {
            AppLog.logInfo("Editing task " + task.getMessageId());
            title = getString(StringRes.EDIT_TASK_TITLE, task.getDisplayText());
        }
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(Menus.NEW_TASK, menu);
        saveItem = menu.findItem(Ids.MENU_SAVE);
        // The channel selector appears only when there is something to choose; with a single
        // route, typeItem stays null and updateTypeTitle does nothing.
        if (SmsRoute.availableTypes().size() > 1) {
            typeItem = menu.findItem(Ids.MENU_TYPE);
            typeItem.setVisible(true);
            updateTypeTitle();
        }
        setSearchTitleRes(StringRes.SEARCH_TITLE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The raw item id is mapped first and then compared with a fixed constant; only that match
        // triggers saveTask, and every other item goes to the base class.
        switch (ResourceIdMap.getMappedId(item.getItemId())) {
            case 269484048:
                saveTask();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current edits under the same "Task" key that onCreate reads back.
        outState.putParcelable("Task", task);
    }

    @Override
    public boolean onSearchRequested() {
        // Search is redirected to the pager's contact search, and true is returned even without a
        // pager, so the system search never opens.
        if (taskFragment != null) {
            taskFragment.openContactSearch();
        }
        return true;
    }

    /**
     * Every page writes its form into the task first; then the recipients are scanned and the task
     * saved after confirmation.
     */
    public void saveTask() {
        // Pages are committed first, so the task holds every form value before the pager scans
        // recipients; reversing the order would scan stale data.
        for (BaseTaskEditFragment fragment : refreshables)
            fragment.commit();
        if (taskFragment != null)
            taskFragment.scanContacts();
    }

    /**
     * Lets fragments hide Save, for example while required fields are blank; calls made before the
     * menu exists are ignored.
     */
    public void setSaveItemVisible(boolean noBlanks) {
        if (saveItem != null)
            saveItem.setVisible(noBlanks);
    }

    public void setTaskType(SmsRoute type) {
        if (type != null) {
            task.setChannel(type);
            updateTypeTitle();
        }
        // A null type leaves the channel unchanged but still retitles the screen and refreshes all
        // pages. The title is rewritten only for new tasks; the edit title stays.
        if (task.isNew())
            setTitle(BaseApplication.getInstance().getString(StringRes.NEW_TASK_TYPE_TITLE, BaseApplication.getInstance().getString(task.getChannel().code)));

        for (BaseTaskEditFragment fragment : refreshables)
            fragment.refresh();
    }

    private final void updateTypeTitle() {
        if (typeItem != null)
            typeItem.setTitleCondensed(getString(task.getChannel().code));
    }
}
