/*
 * Tests the scheduled-task list screen: its launch, row contents, row toggle, options menu, search
 * and delete. Tasks are saved straight into TaskTable, then ScheduledTaskListActivity is started
 * through the TaskListActivity wrapper. The wrapper waits for the list to show the expected rows,
 * lays it out and builds the options menu. Background work is never waited on directly: tests poll
 * with await for the table to change and for progress fragments to go. Shared state is reset
 * around each test: @Before drops the table singletons, and @After pauses every screen recorded in
 * TaskListActivity.opened.
 */
package goodluck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.ScheduledTaskListActivity;
import com.brivobex.msgflow.business.objects.Task;

/** J16: the scheduled-task list, from ScheduledTaskListActivity's launch through its menus and row toggle. */
@RunWith(AppTestRunner.class)
public class ScheduledListJobsTest {

	/** The tables are app-wide singletons: each test opens them anew on its own application's database. */
	@Before
	public void freshDatabase() {
		// The previous test's BackupManager is closed before its reference is dropped, so no old
		// database stays open.
		BackupManager old = ReflectionHelpers.getStaticField(BackupManager.class, "instance");
		if (old != null)
			old.close();
		ReflectionHelpers.setStaticField(BackupManager.class, "instance", null);
		ReflectionHelpers.setStaticField(TaskTable.class, "instance", null);
		ReflectionHelpers.setStaticField(SentTaskDao.class, "instance", null);
	}

	/** Pausing stops the lists' 5 s refresh timers, so none runs on into later tests. */
	@After
	public void closeScreens() {
		// Every screen any test opened is paused, including ones whose test failed before
		// finishing.
		for (ActivityController<?> screen : TaskListActivity.opened)
			screen.pause();
		// Cleared so later tests do not pause these controllers again.
		TaskListActivity.opened.clear();
	}

	/** A task as the editor builds and saves it. */
	static long saveTask(String name, String text, String number, long inMillis, CalendarUnit repeat) {
		Task task = new Task();
		task.loadPreferences();
		// The name goes through setText and the message through setAddress. Passing a null name
		// leaves the task unnamed.
		task.setText(name);
		task.setAddress(text);
		task.addTag(number);
		task.setChannel(SmsRoute.SMS);
		Calendar start = CalendarFactory.getDefaultCalendar();
		// The start is offset from now, e.g. 3 600 000 ms puts it one hour ahead.
		start.setTimeInMillis(System.currentTimeMillis() + inMillis);
		task.setStartTime(start);
		task.setFrequency(repeat);
		task.setInterval(1);
		// Returns the new row id.
		return TaskTable.getHelper().saveTask(task, false);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 s, idling the main looper each time so posted
		// results reach the UI.
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// The condition is evaluated once more so a timeout fails with a message.
		assertTrue("timed out", done.call());
	}

	/** The options menu as the framework builds it: the activity's and its fragments' items. */
	static Menu optionsMenu(TaskListActivity a) {
		// A menu is built by hand and filled the way the framework fills the options panel.
		Menu menu = new MenuBuilder(a.activity);
		a.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Preparing runs after creation so the item visibility the screen sets is applied to the
		// same Menu.
		a.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Started list screen, with its options menu and list once the first load is shown. */
	static class TaskListActivity {
		final android.support.v4.app.FragmentActivity activity;
		final ListView list;
		final Menu menu;
		static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

		TaskListActivity(Class<? extends android.support.v4.app.FragmentActivity> cls, int rows) throws Exception {
			// setup() takes the activity through create, start, resume and visible.
			ActivityController<?> controller = Robolectric.buildActivity(cls).setup();
			opened.add(controller);
			activity = (android.support.v4.app.FragmentActivity) controller.get();
			list = (ListView) activity.findViewById(Ids.list);
			menu = optionsMenu(this);
			awaitRows(rows);
		}

		void awaitRows(final int rows) throws Exception {
			// The count must match, and for 0 rows the adapter must also report empty. This keeps
			// a stale adapter from passing.
			await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && !list.getAdapter().isEmpty() == (rows > 0));
			// Without measure and layout the ListView has no child views, and getChildAt would
			// return null.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 1600);
		}

		void tapRow(int position) {
			// Passes the row's view, position and adapter id, as a real tap would.
			list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
			ShadowLooper.idleMainLooper();
		}

		boolean select(int itemId) {
			// Goes through onMenuItemSelected so the activity and its fragments handle the item.
			// Returns whether one of them did.
			return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		}

		/** True while a progress dialog fragment of a task is still added. */
		boolean progressShown() {
			// Idles first so pending fragment transactions commit before the check.
			ShadowLooper.idleMainLooper();
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f instanceof ProgressDialogFragment && f.isAdded())
					return true;
			return false;
		}

		void confirm() {
			ShadowLooper.idleMainLooper();
			// Uses the latest alert dialog. It must be showing before its positive button is
			// clicked.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTasksTogglesAndRefreshes() throws Exception {
		NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notice 2 is posted before the screen opens. The check below shows that opening the list
		// removes it.
		nm.notify(2, new Notification());
		long first = saveTask("Alpha", "Hello there", "+15550001111", 3600000L, CalendarUnit.DAY);
		saveTask("Beta", "Second", "+15550002222", 7200000L, CalendarUnit.NONE);

		final TaskListActivity screen = new TaskListActivity(ScheduledTaskListActivity.class, 2);
		// The title carries the number of listed tasks.
		assertEquals("Scheduled (2)", screen.activity.getTitle().toString());
		assertEquals(0, shadowOf(nm).size());
		View row = screen.list.getChildAt(0);
		assertEquals("Alpha", text(row, R.id.conversationTitle));
		// The start is 3 600 000 ms ahead at save time, so it shows as 60 minutes or, once time
		// has passed, 59.
		assertTrue(text(row, R.id.conversationStatusText), text(row, R.id.conversationStatusText).startsWith("in 59 minutes")
				|| text(row, R.id.conversationStatusText).startsWith("in 60 minutes"));
		// The repeating DAY task shows the alert icon and the NONE task does not.
		assertEquals(View.VISIBLE, row.findViewById(R.id.conversationAlertIcon).getVisibility());
		assertEquals(View.GONE, screen.list.getChildAt(1).findViewById(R.id.conversationAlertIcon).getVisibility());

		// The row's toggle turns the task off.
		CompoundButton toggle = (CompoundButton) row.findViewById(R.id.conversationActiveToggle);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// The toggle's work runs in the background, so the test waits for the DEACTIVATED status
		// and for the progress dialog to close.
		await(() -> TaskTable.getHelper().getTask(first).getStatus() == SubscriptionStatus.DEACTIVATED && !screen.progressShown());

		// A task saved while the list is shown appears in it; unnamed, it shows the label of its own id.
		long third = saveTask(null, "Third", "+15550003333", 9000000L, CalendarUnit.NONE);
		screen.awaitRows(3);
		// The unnamed task shows the label format filled with its own row id.
		assertEquals(screen.activity.getString(StringRes.taskLabelFormat, third), text(screen.list.getChildAt(2), R.id.conversationTitle));
		assertFalse(((CompoundButton) screen.list.getChildAt(0).findViewById(R.id.conversationActiveToggle)).isChecked());
		assertEquals("Scheduled (3)", screen.activity.getTitle().toString());
	}

	/** A toggle saves the row tapped even when its view shows another row before the work runs; its end after the screen went frees the orientation lock. */
	@Test
	public void toggleKeepsItsRowAndFreesTheOrientationLock() throws Exception {
		long first = saveTask("Alpha", "Hello there", "+15550001111", 3600000L, CalendarUnit.DAY);
		long second = saveTask("Beta", "Second", "+15550002222", 7200000L, CalendarUnit.NONE);
		TaskListActivity screen = new TaskListActivity(ScheduledTaskListActivity.class, 2);
		// The view of row 0 whose toggle toggleHeld taps.
		View tapped = screen.list.getChildAt(0);
		Runnable work = toggleHeld(screen);
		// A scroll hands the row's view to another row, as the list recycles views.
		screen.list.getAdapter().getView(1, tapped, screen.list);
		assertEquals("Beta", text(tapped, R.id.conversationTitle));
		// The controller is removed from opened before destroying the screen, so @After does not
		// pause it again.
		TaskListActivity.opened.remove(0).pause().stop().destroy();
		// The held work runs only after the screen is gone, on another thread as an executor would
		// run it.
		new Thread(work).start();
		await(() -> TaskTable.getHelper().getTask(first).getStatus() == SubscriptionStatus.DEACTIVATED);
		// Row 2 keeps ACTIVATED, so the toggle saved the row that was tapped, not the row its view
		// now shows.
		assertEquals(SubscriptionStatus.ACTIVATED, TaskTable.getHelper().getTask(second).getStatus());

		TaskListActivity next = new TaskListActivity(ScheduledTaskListActivity.class, 2);
		new Thread(toggleHeld(next)).start();
		// This time the screen stays open, and the test waits for the work to end and its progress
		// dialog to go.
		await(() -> !next.progressShown());
		// Ending the work must release the portrait lock that toggleHeld checked.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, next.activity.getRequestedOrientation());
	}

	/** Taps the first row's toggle and holds its background work; the screen is locked while it waits. */
	static Runnable toggleHeld(TaskListActivity screen) {
		List<Runnable> held = new ArrayList<Runnable>();
		// Captures AsyncTask work in `held` instead of running it, so the test decides when it
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		screen.list.getChildAt(0).findViewById(R.id.conversationActiveToggle).performClick();
		// Reset at once so later background work runs normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.activity.getRequestedOrientation());
		// The first captured runnable is the toggle's work.
		return held.get(0);
	}

	@Test
	public void menuAddEditCopyOpenTheEditor() throws Exception {
		long id = saveTask("Alpha", "Hello there", "+15550001111", 3600000L, CalendarUnit.DAY);
		final TaskListActivity screen = new TaskListActivity(ScheduledTaskListActivity.class, 1);
		assertTrue(screen.menu.findItem(Ids.menuTaskAdd).isVisible());
		assertTrue(screen.select(Ids.menuTaskAdd));
		Intent add = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(NewTaskActivity.class.getName(), add.getComponent().getClassName());
		// Adding starts the editor without a "Task" extra, so it opens empty.
		assertFalse(add.hasExtra("Task"));

		// Tapping a row selects it, which makes the edit and copy items visible.
		screen.tapRow(0);
		assertTrue(screen.menu.findItem(Ids.menuTaskEdit).isVisible());
		assertTrue(screen.menu.findItem(Ids.menuTaskCopy).isVisible());
		assertTrue(screen.select(Ids.menuTaskEdit));
		// Loading the task for the editor is background work, so the test waits for the started
		// activity and for the progress dialog to go.
		await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null && !screen.progressShown());
		Task edited = shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra("Task");
		assertEquals(id, edited.getMessageId());
		assertEquals("Alpha", edited.getDisplayText());
		// After the editor starts, the selection is cleared and edit is hidden again.
		assertFalse("selection cleared", screen.menu.findItem(Ids.menuTaskEdit).isVisible());

		screen.tapRow(0);
		assertTrue(screen.select(Ids.menuTaskCopy));
		await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null && !screen.progressShown());
		Task copy = shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra("Task");
		// The copy is a new task that keeps the original's message text.
		assertTrue(copy.isNew());
		assertEquals("Hello there", copy.getAddress());
	}

	@Test
	public void skipNextAdvancesTheTask() throws Exception {
		long id = saveTask("Alpha", "Hello there", "+15550001111", 3600000L, CalendarUnit.DAY);
		// The stored start, read back, is the base for the expected advance.
		final long start = TaskTable.getHelper().getTask(id).getStartCalendar().getTimeInMillis();
		final TaskListActivity screen = new TaskListActivity(ScheduledTaskListActivity.class, 1);
		screen.tapRow(0);
		assertTrue(screen.menu.findItem(Ids.menuTaskSkipNext).isVisible());
		assertTrue(screen.select(Ids.menuTaskSkipNext));
		screen.confirm();
		// A daily task must move forward by exactly one day, 86 400 000 ms, and stay active.
		await(() -> TaskTable.getHelper().getTask(id).getStartCalendar().getTimeInMillis() == start + 86400000L
				&& !screen.progressShown());
		assertEquals(SubscriptionStatus.ACTIVATED, TaskTable.getHelper().getTask(id).getStatus());
	}

	@Test
	public void selectAllDeleteAndSearch() throws Exception {
		long a = saveTask("Alpha", "Hello there", "+15550001111", 3600000L, CalendarUnit.DAY);
		long b = saveTask("Beta", "Second", "+15550002222", 7200000L, CalendarUnit.NONE);
		final TaskListActivity screen = new TaskListActivity(ScheduledTaskListActivity.class, 2);

		// Search filters by name, text or number.
		((BaseSearchActivity) screen.activity).searchView.setQuery("beta", false);
		// "beta" matches the task named "Beta", so case does not matter to the filter.
		screen.awaitRows(1);
		assertEquals("Beta", text(screen.list.getChildAt(0), R.id.conversationTitle));
		((BaseSearchActivity) screen.activity).searchView.setQuery("", false);
		// An empty query brings both rows back.
		screen.awaitRows(2);

		screen.tapRow(0);
		assertTrue(screen.menu.findItem(Ids.menuSelectAll).isVisible());
		assertTrue(screen.select(Ids.menuSelectAll));
		// Select-all runs in the background. The test waits for it to end and for the edit item to
		// be hidden.
		await(() -> !screen.progressShown() && !screen.menu.findItem(Ids.menuTaskEdit).isVisible());
		assertTrue(screen.menu.findItem(Ids.menuDelete).isVisible());
		assertTrue(screen.select(Ids.menuDelete));
		// Deletion asks first; confirming removes both rows from the table.
		screen.confirm();
		screen.awaitRows(0);
		assertNull(TaskTable.getHelper().getTask(a));
		assertNull(TaskTable.getHelper().getTask(b));
		await(() -> !screen.progressShown());
		// With no rows left, the screen shows its empty text.
		assertEquals(View.VISIBLE, screen.activity.findViewById(Ids.emptyText).getVisibility());
	}
}
