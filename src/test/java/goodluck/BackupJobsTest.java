/*
 * Drives backup, restore, import from a sibling package and the Export activity through the real
 * preference screens and dialogs under Robolectric. Tasks are written straight into TaskTable, and
 * the user's clicks go through the list adapter and the latest alert dialog. Outcomes are read
 * from toasts, from the table and from the files written. Background work is awaited by polling,
 * which drains the main looper between tries.
 */
package goodluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.msgflow.activities.Export;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.common.PrefFragment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J25-J27: backup/restore of the data file, import from a sibling app, the public Export activity. */
@RunWith(AppTestRunner.class)
public class BackupJobsTest {

	@Before
	public void mountStorage() {
		// Storage is marked mounted before each test, so code that checks the external storage
		// state goes on to use the data file.
		ShadowEnvironment.setExternalStorageState("mounted");
	}

	// ---- tiny helpers shared with nobody else ----

	static PrefFragment openPrefs(String section) {
		// A section is chosen by a pref: URI in the intent's data; with null, the main screen
		// opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefActivity.class);
		if (section != null)
			intent.setData(Uri.parse("pref:" + section));
		PrefActivity activity = Robolectric.buildActivity(PrefActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// The settings fragment sits in the activity's content view.
		return (PrefFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Opens a section as the user does: the main screen, then its nested screen, which starts PrefActivity again. */
	static PrefFragment openFromMain(String section) {
		PrefFragment main = openPrefs(null);
		// The main screen's third entry is the group holding the links to the nested sections.
		PreferenceGroup more = (PreferenceGroup) main.getPreferenceScreen().getPreference(2);
		// A section with no matching entry clicks nothing, and the started intent read next is
		// then null.
		for (int i = 0; i < more.getPreferenceCount(); i++)
			if (("pref:" + section).equals(more.getPreference(i).getIntent().getDataString()))
				click(main, more.getPreference(i));
		Intent started = shadowOf(main.getActivity()).getNextStartedActivity();
		assertEquals(PrefActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started activities, so the intent the click produced is built
		// and run here.
		PrefActivity activity = Robolectric.buildActivity(PrefActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		return (PrefFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static void click(PrefFragment fragment, int keyRes) {
		click(fragment, fragment.findPreferenceByResId(keyRes));
	}

	/** Clicks the preference as the user does: through the list item the screen shows for it. */
	static void click(PrefFragment fragment, Preference pref) {
		ListView list = fragment.getListView();
		ListAdapter adapter = list.getAdapter();
		// The item is matched by identity, so it must be the same Preference object the adapter
		// shows; one that is not shown fails the test.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == pref) {
				// The clicked view is null; the list needs only the position and the id.
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		fail("preference not shown: " + pref);
	}

	static void press(int button) {
		// Only the most recent alert dialog is pressed, so the caller must open the intended one
		// just before.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T> T await(Callable<T> value) throws Exception {
		// Up to 250 tries 20 ms apart, about 5 s plus looper time. A result counts once it is
		// neither null nor Boolean.FALSE, so the same helper waits for strings and for conditions.
		for (int i = 0; i < 250; i++) {
			T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		fail("timed out");
		// fail throws, so this return is never reached.
		return null;
	}

	static String awaitToast() throws Exception {
		return await(new Callable<String>() {
			public String call() {
				// This is null until a toast is shown, which is why the tests reset toasts before
				// the action they wait on.
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	static long saveTask(String name) {
		Task task = new Task();
		task.setText(name);
		task.setAddress("Hello " + name);
		task.addTag("5551234");
		// A new task is inserted and its row id is returned; false keeps the planner out of the
		// test.
		return TaskTable.getHelper().saveTask(task, false);
	}

	static String app(int res, Object... args) {
		// Expected texts are built from the app's own resources with the same arguments, so the
		// tests hold in any language.
		return RuntimeEnvironment.getApplication().getString(res, args);
	}

	// ---- J25 ----

	@Test
	public void backupWrittenAndReadBackRestoresTheTasks() throws Exception {
		long id = saveTask("Kept");
		File dataFile = FlowApplication.getFlowApplication().getDataFile();
		PrefFragment prefs = openPrefs(null);

		click(prefs, StringRes.prefLaunch); // "back up or restore?"
		ShadowToast.reset();
		// With no backup file yet, the positive button writes it straight away.
		press(DialogInterface.BUTTON_POSITIVE); // back up: no file yet, so no overwrite question
		assertEquals(app(StringIds.exportSuccess, dataFile.getAbsolutePath()), awaitToast());
		// The file exists and has content once the success toast is shown.
		assertTrue(dataFile.length() > 0);

		TaskTable.getHelper().deleteTask(id);
		// The task added after the backup takes the next id, id + 1, which restore must remove.
		saveTask("Added later");
		click(prefs, StringRes.prefToggle); // restore, after confirmation
		ShadowToast.reset();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app(R.string.dataImportDone), awaitToast());
		assertEquals("Kept", TaskTable.getHelper().getTask(id).getText());
		// A null here shows that restore replaced the table's rows rather than merging the file
		// into them.
		assertNull(TaskTable.getHelper().getTask(id + 1));
	}

	@Test
	public void damagedOrMissingBackupEndsInImportFailedAndKeepsTheData() throws Exception {
		long id = saveTask("Current");
		File dataFile = FlowApplication.getFlowApplication().getDataFile();
		// The folder is made and the file removed, so the first restore finds no file.
		dataFile.getParentFile().mkdirs();
		dataFile.delete();
		PrefFragment prefs = openPrefs(null);
		click(prefs, StringRes.prefToggle);
		ShadowToast.reset();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app(StringIds.importFailed), awaitToast());

		// One file is cut off mid-element; the other is well formed but lacks the version
		// attribute.
		for (String damaged : new String[] { "<msgflow version=\"5\"><scheduled_tasks><scheduled_task><name>x",
				"<msgflow><scheduled_tasks/></msgflow>" }) {
			FileWriter out = new FileWriter(dataFile);
			out.write(damaged);
			out.close();
			click(prefs, StringRes.prefToggle);
			ShadowToast.reset();
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(damaged, app(StringIds.importFailed), awaitToast());
			// After each failure the current task is still there, so a failed restore leaves the
			// table as it was.
			assertEquals("Current", TaskTable.getHelper().getTask(id).getText());
		}
		// The last file lacks its version: refused as of unknown version.
		try {
			// Calling the manager directly shows which error code the last file gives.
			BackupManager.getInstance().restoreFrom(dataFile);
			fail("restored");
		} catch (BackupException e) {
			assertEquals(ImportError.VERSION_UNKNOWN, e.code);
		}
	}

	// ---- J26 ----

	@Test
	public void importFromSiblingAppRunsItsExportAndImportsTheFile() throws Exception {
		PackageInfo sibling = new PackageInfo();
		sibling.packageName = "com.brivobex.msgflowpaid";
		// Installing a package under the sibling's name is what enables the import entry checked
		// below.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sibling);
		PrefFragment prefs = openPrefs(null);
		assertTrue(prefs.findPreferenceByResId(StringRes.prefSettings).isEnabled());

		click(prefs, StringRes.prefSettings); // choose the source app
		// Item 0 is the only source app installed here.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		// The sibling's Export is started for a result and given the import file's path to write
		// to.
		Intent export = shadowOf(prefs.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals("com.brivobex.msgflowpaid", export.getComponent().getPackageName());
		assertEquals("com.brivobex.msgflow.activities.Export", export.getComponent().getClassName());
		String outputFile = export.getStringExtra("OutputFile");
		assertEquals(FlowApplication.getFlowApplication().getImportFile().getAbsolutePath(), outputFile);

		// a sibling that fails: told so, and the choice is offered again
		shadowOf(prefs.getActivity()).receiveResult(export, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(app(StringIds.importFailed), ShadowToast.getTextOfLatestToast());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		export = shadowOf(prefs.getActivity()).getNextStartedActivityForResult().intent;

		// the sibling's Export (the same code as this app's) writes its data dump there and answers RESULT_OK
		long id = saveTask("From sibling");
		// This app's own Export stands in for the sibling, with this app's package as caller so
		// Export accepts the request.
		final Export siblingExport = export(RuntimeEnvironment.getApplication().getPackageName(), outputFile).get();
		// Export writes in the background and finishes itself when done.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return siblingExport.isFinishing();
			}
		});
		TaskTable.getHelper().deleteTask(id);
		// The result carries the path back, as the sibling would.
		shadowOf(prefs.getActivity()).receiveResult(export, Activity.RESULT_OK, new Intent().putExtra("OutputFile", outputFile));
		ShadowLooper.idleMainLooper();
		ShadowToast.reset();
		press(DialogInterface.BUTTON_POSITIVE); // replace the current data?
		assertEquals(app(R.string.dataImportDone), awaitToast());
		assertEquals("From sibling", TaskTable.getHelper().getTask(id).getText());
	}

	// ---- J27 ----

	static ActivityController<Export> export(String callingPackage, String path) {
		// Builds Export with an optional path and the given caller; the caller is set on the
		// shadow before setup, so Export sees it when created.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Export.class);
		if (path != null)
			intent.putExtra("OutputFile", path);
		ActivityController<Export> controller = Robolectric.buildActivity(Export.class, intent);
		shadowOf(controller.get()).setCallingPackage(callingPackage);
		return controller.setup();
	}

	@Test
	public void exportWritesTheDataForTheCallingApp() throws Exception {
		saveTask("Exported");
		final File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.xml");
		final Export activity = export("com.brivobex.msgflowpaid", out.getAbsolutePath()).get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(out.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("OutputFile"));
		// The file is read as UTF-8 and must hold the saved task's name element.
		String xml = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<name>Exported</name>"));
	}

	@Test
	public void exportRefusesWithoutCallerOrPath() throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refused.xml");
		// One request lacks a caller and the other a path; both must be refused.
		Export[] refused = { export(null, out.getAbsolutePath()).get(), export("com.brivobex.msgflowpaid", null).get() };
		for (Export activity : refused) {
			// A short pause and a drained looper give any background work time to run before the
			// status is checked.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			assertEquals(app(StringRes.EXPORT_FORBIDDEN), ((TextView) activity.findViewById(Ids.EXPORT_STATUS)).getText().toString());
			// A refused export stays open showing its status instead of finishing with a result.
			assertFalse(activity.isFinishing());
		}
		// Neither refusal created the file.
		assertFalse(out.exists());
	}
}
