/*
 * Drives NewTaskActivity under Robolectric from launch to a stored Task, then checks what the task
 * table holds afterwards. Every test builds the activity through start, which drains the main
 * looper. The tests use host to reach the paging fragment, whose adapter serves the composer,
 * contact list and recurrence pages at indexes 0, 1 and 2. A save goes through the menu, a
 * confirmation AlertDialog and a toast, and waitFor polls each of these steps. The task table is
 * shared state: ids are read with getNextId before a save and compared with it afterwards.
 */
package goodluck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneNewTaskFragment;

/** Task editor jobs J9-J11, J15: NewTaskActivity from its start to the saved task. */
@RunWith(AppTestRunner.class)
public class TaskEditorJobsTest {

	/**
	 * Runs before every test so the contacts page has entries; the first test expects exactly
	 * three of them.
	 */
	@Before
	public void contacts() {
		EditorPagesJobsTest.installContacts();
	}

	/** J9: type a message, tap a recipient, set start and weekly recurrence, save, confirm. */
	@Test
	public void newTaskIsSavedWithWhatWasEntered() throws Exception {
		NewTaskActivity activity = start(new Intent());
		SmartphoneNewTaskFragment host = host(activity);
		// Page 0 of the adapter is the composer; the cast throws ClassCastException if the page
		// order changes.
		MessageComposerFragment composer = (MessageComposerFragment) host.getAdapter().getFragment(0);
		composer.editor.setText("Meeting at six");

		host.setPage(1);
		FilteredContactsFragment contacts = (FilteredContactsFragment) host.getAdapter().getFragment(1);
		ListView list = (ListView) contacts.getView().findViewById(Ids.list);
		// The list adapter is filled later, so the test waits until it is set and holds three
		// rows; any other count fails after about 5 s.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Position 0 is the first contact; the saved task is later expected to carry the single
		// tag "+1 555-0100".
		shadowOf(list).performItemClick(0); // Alice

		host.setPage(2);
		ShadowLooper.idleMainLooper();
		TaskRecurrenceFragment recurrence = (TaskRecurrenceFragment) host.getAdapter().getFragment(2);
		// The start is two days from now at 18:00:00.000; zeroing seconds and milliseconds lets
		// the saved start be compared by exact millis.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		start.set(Calendar.HOUR_OF_DAY, 18);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		recurrence.startTypeSpinner.setSelection(1);
		EditorPagesJobsTest.setStart(recurrence, start);
		recurrence.repeatToggle.setChecked(true);
		// indexByUnit maps the unit to its spinner position, so the test does not depend on the
		// order of the entries.
		recurrence.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(CalendarUnit.WEEK));
		recurrence.intervalEdit.setText("2");
		// Drains posted work so the spinner and text changes reach the fragment before the save
		// reads them.
		ShadowLooper.idleMainLooper();

		// The next id before saving is the id the new task receives; it is used below to read the
		// task back.
		long id = TaskTable.getHelper().getNextId();
		// Clearing toasts makes shownToastCount count only toasts shown by this save.
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(Ids.MENU_SAVE);
		waitFor(() -> confirmDialog() != null);
		// The dialog's view tree is flattened with texts and must contain the one-hit quantity
		// string formatted with 1.
		assertTrue("the scan reports the number outside the home region",
				texts(confirmDialog().getWindow().getDecorView()).contains(activity.getResources().getQuantityString(HitPlurals.hits_D, 1, 1)));
		confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(activity.getString(StringRes.task_saved), ShadowToast.getTextOfLatestToast());
		// A new task leaves the activity running, unlike an edited one.
		assertFalse("editor stays open for the next task", activity.isFinishing());

		Task saved = TaskTable.getHelper().getTask(id);
		assertNotNull(saved);
		assertEquals("Meeting at six", saved.getAddress());
		assertEquals(1, saved.tagCount());
		assertTrue(saved.hasTag("+1 555-0100"));
		assertEquals(start.getTimeInMillis(), saved.getStartCalendar().getTimeInMillis());
		assertEquals(CalendarUnit.WEEK, saved.getFrequency());
		assertEquals(2, saved.getInterval());
		// Weekly recurrence must set some day bits; the exact mask is not checked.
		assertTrue(saved.getDayMask() != 0);
	}

	/** J9 error paths: with no message and no recipient the save is refused with both reasons; nothing is saved. */
	@Test
	public void saveWithoutMessageOrRecipientIsRefused() throws Exception {
		NewTaskActivity activity = start(new Intent());
		// A refused save must not consume an id, so the next id is compared after the toast.
		long next = TaskTable.getHelper().getNextId();
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(Ids.MENU_SAVE);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		String toast = ShadowToast.getTextOfLatestToast();
		// A single toast carries both error messages, so both are looked up in the same text.
		assertTrue(toast, toast.contains(activity.getString(StringRes.error_no_address)));
		assertTrue(toast, toast.contains(activity.getString(StringRes.error_no_selection)));
		assertEquals(next, TaskTable.getHelper().getNextId());
	}

	/** J10: share and "send SMS to" intents open the editor with text, numbers and route filled in. */
	@Test
	public void intentsFromOtherAppsFillTheEditor() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared text")
				.putExtra(Intent.EXTRA_PHONE_NUMBER, "+1 (555) 0400").putExtra("message_type", "FLASH_SMS");
		Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550500")).putExtra("sms_body", "Body text");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:5550600"));
		// Each intent must resolve to NewTaskActivity through the package manager, not only when
		// started explicitly.
		for (Intent intent : new Intent[] { share, sendTo, view })
			assertEquals(NewTaskActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, 0).activityInfo.name);

		NewTaskActivity activity = start(share);
		assertEquals("Shared text", activity.task.getAddress());
		// "+1 (555) 0400" is expected back as "+15550400": spaces and brackets are dropped from
		// the number.
		assertEquals(Collections.singleton("+15550400"), new HashSet<String>(activity.task.getTags()));
		assertEquals(SmsRoute.FLASH_SMS, activity.task.getChannel());
		MessageComposerFragment composer = (MessageComposerFragment) host(activity).getAdapter().getFragment(0);
		// The composer shows the text after the task already holds it, so the test polls the
		// editor.
		waitFor(() -> "Shared text".equals(composer.editor.getTextPlus()));

		activity = start(sendTo);
		assertEquals("Body text", activity.task.getAddress());
		assertEquals(Collections.singleton("+15550500"), new HashSet<String>(activity.task.getTags()));
		// An "sms:" view intent carries no body, so only its number is checked.
		activity = start(view);
		assertEquals(Collections.singleton("5550600"), new HashSet<String>(activity.task.getTags()));
	}

	/** J11: an edited task is saved as the same task (editor closes); a copy is saved as a new task. */
	@Test
	public void editSavesTheSameTaskAndCopySavesANewOne() throws Exception {
		Task original = new Task();
		original.setAddress("Old text");
		original.addTag("+15550100");
		// The original is stored and read back so that the editor receives a task that already has
		// an id.
		long id = TaskTable.getHelper().saveTask(original, false);
		Task stored = TaskTable.getHelper().getTask(id);

		NewTaskActivity editor = launched(stored);
		assertFalse(editor.task.isNew());
		MessageComposerFragment composer = (MessageComposerFragment) host(editor).getAdapter().getFragment(0);
		waitFor(() -> "Old text".equals(composer.editor.getTextPlus()));
		composer.editor.setText("New text");
		save(editor);
		assertTrue("an edited task closes the editor", editor.isFinishing());
		assertEquals("New text", TaskTable.getHelper().getTask(id).getAddress());
		// The edit overwrote row id; a next id of id + 1 shows that no row was added.
		assertEquals(id + 1, TaskTable.getHelper().getNextId());

		Task copy = TaskTable.getHelper().getTask(id);
		copy.reloadLabel(); // as the scheduled list's Copy and the sent list's Reschedule do
		NewTaskActivity copier = launched(copy);
		// After reloadLabel the editor treats the task as new, so saving it adds a row.
		assertTrue(copier.task.isNew());
		save(copier);
		assertFalse(copier.isFinishing());
		// The copy lands at id + 1 while row id keeps the edited text.
		assertEquals("New text", TaskTable.getHelper().getTask(id + 1).getAddress());
		assertEquals("New text", TaskTable.getHelper().getTask(id).getAddress());
		// Unnamed tasks keep no name: the copy shows the label of its own id.
		assertEquals(copier.getString(StringRes.taskLabelFormat, id + 1), TaskTable.getHelper().getTask(id + 1).getDisplayText());
	}

	/** J15: the route menu sets the task's route; back asks first (dialog) and needs two presses (double press). */
	@Test
	public void routeChoiceAndExitPrompt() throws Exception {
		NewTaskActivity activity = start(new Intent());
		// The route dialog lists MenuItem entries, and the TEST route is found by its title rather
		// than by position.
		shadowOf(activity).clickMenuItem(Ids.MENU_TYPE);
		ShadowLooper.idleMainLooper();
		AlertDialog routes = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = routes.getListView();
		// -1 marks "not found" for the assertion below.
		int test = -1;
		for (int i = 0; i < items.getCount(); i++)
			if (activity.getString(SmsRoute.TEST.code).equals(String.valueOf(((MenuItem) items.getItemAtPosition(i)).getTitle())))
				test = i;
		assertTrue("TEST route offered", test >= 0);
		shadowOf(items).performItemClick(test);
		ShadowLooper.idleMainLooper();
		assertEquals(SmsRoute.TEST, activity.task.getChannel());
		assertTrue(activity.getTitle().toString().contains(activity.getString(SmsRoute.TEST.code)));

		// default: double press within 2 s
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(StringRes.pressAgainToExit), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Storing DIALOG's code under the back-press preference makes later activities ask with a
		// dialog; commit writes it before the next activity starts.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putInt(activity.getString(StringIds.prefBackPressAction), ExitPromptMode.DIALOG.code).commit();
		NewTaskActivity asked = start(new Intent());
		asked.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(asked.isFinishing());
		// The negative button dismisses without finishing; a fresh back press is needed to show
		// the dialog again.
		confirmDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(asked.isFinishing());
		asked.onBackPressed();
		ShadowLooper.idleMainLooper();
		confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(asked.isFinishing());
	}

	// ---- helpers ----

	static NewTaskActivity start(Intent intent) {
		// setClass makes the intent explicit so that share and view intents start NewTaskActivity
		// directly; setup runs the lifecycle up to resume.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), NewTaskActivity.class);
		NewTaskActivity activity = Robolectric.buildActivity(NewTaskActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** NewTaskActivity.launch from a list activity, then the started intent as Android delivers it. */
	static NewTaskActivity launched(Task task) {
		// A bare Activity serves as parent; its shadow records the intent that launch starts, and
		// that intent is then run as a fresh activity.
		android.app.Activity parent = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		NewTaskActivity.launch(parent, task);
		return start(shadowOf(parent).getNextStartedActivity());
	}

	/**
	 * Returns the first SmartphoneNewTaskFragment among the attached fragments; an AssertionError
	 * turns a missing host into a test failure.
	 */
	static SmartphoneNewTaskFragment host(NewTaskActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof SmartphoneNewTaskFragment)
				return (SmartphoneNewTaskFragment) f;
		throw new AssertionError("no editor fragment");
	}

	/** Menu Save, the recipient scan, then the confirmation's positive button, until the save toast. */
	static void save(NewTaskActivity activity) throws Exception {
		// Clearing toasts first lets the final wait detect the save toast rather than an earlier
		// one.
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(Ids.MENU_SAVE);
		waitFor(() -> confirmDialog() != null);
		confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	/**
	 * Returns the latest dialog only while it is showing and has a positive button, otherwise
	 * null, so a list dialog or a dismissed one never counts for waitFor.
	 */
	static AlertDialog confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null ? (AlertDialog) d : null;
	}

	/**
	 * Collects the text of every TextView depth-first, including view itself, in child order.
	 */
	static java.util.List<String> texts(android.view.View view) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		if (view instanceof android.widget.TextView)
			out.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		return out;
	}

	/**
	 * Lets lambdas be passed to waitFor as the condition to poll.
	 */
	interface Condition { boolean met(); }

	static void waitFor(Condition c) throws Exception {
		// Up to 250 rounds of 20 ms, about 5 s; each round drains the main looper so posted work
		// and results delivered to it run.
		for (int i = 0; i < 250 && !c.met(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One last drain before the check, so a condition met during the final round still passes.
		ShadowLooper.idleMainLooper();
		assertTrue("condition not met in 5 s", c.met());
	}
}
