/*
 * Exercises the task editor's recipient, composer and recurrence pages under Robolectric against a
 * small fake contacts provider. Each test starts NewTaskActivity through TaskEditorJobsTest
 * helpers, moves the pager to a page, and uses its views, menus and dialogs as a user would. It
 * then checks the editor's in-memory task or the row TaskTable stores. Much of the editor's work
 * is asynchronous, so results are awaited with waitFor or rows. TaskEditorJobsTest also uses the
 * helpers below.
 */
package goodluck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.DateTimeView;
import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneNewTaskFragment;

/** Task editor pages J12-J14: recipients, composer helpers, recurrence. */
@RunWith(AppTestRunner.class)
public class EditorPagesJobsTest {

	@Before
	public void contacts() {
		// Every test registers the fake contacts before the editor opens, since the recipients
		// page queries them.
		installContacts();
	}

	/** J12: contacts from the provider, tap toggles, filters all / selected / not selected, search from the search key. */
	@Test
	public void recipientsListFiltersAndSearch() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		FilteredContactsFragment page = contactsPage(activity);
		ListView list = (ListView) page.getView().findViewById(Ids.list);
		// Three rows, one per phone number; two of them belong to the second contact.
		rows(list, 3);
		// Column 2 of the list cursor holds the contact's name, and row 0 is the first contact.
		assertEquals("Alice", ((Cursor) list.getItemAtPosition(0)).getString(2));
		// Row 1 is the second contact's mobile (type 2); a tap adds its number, as the list shows
		// it, as a tag.
		shadowOf(list).performItemClick(1); // Bob's mobile
		assertEquals(Collections.singleton("+1 555-0200"), new HashSet<String>(activity.task.getTags()));
		// A second tap removes it again, leaving no tags.
		shadowOf(list).performItemClick(1);
		assertFalse(activity.task.hasTags());
		// Row 0 is then selected, so the filters below see one selected and two unselected rows.
		shadowOf(list).performItemClick(0);

		page.getView().findViewById(Ids.filter_selected).performClick();
		rows(list, 1);
		page.getView().findViewById(Ids.filter_not_selected).performClick();
		rows(list, 2);
		page.getView().findViewById(Ids.filter_all).performClick();
		rows(list, 3);

		// The search key expands the search view; setQuery with false filters the list without
		// submitting.
		activity.onSearchRequested();
		assertTrue(activity.isSearchExpanded());
		((BaseSearchActivity) activity).searchView.setQuery("Bo", false);
		// "Bo" matches only the second contact, whose two numbers remain.
		rows(list, 2);
		assertEquals("Bob", ((Cursor) list.getItemAtPosition(0)).getString(2));
	}

	/** J12: the search key opens the recipients page also after the editor was recreated (e.g. turned). */
	@Test
	public void searchKeyAfterRecreationOpensRecipients() throws Exception {
		ActivityController<NewTaskActivity> editor = Robolectric.buildActivity(NewTaskActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewTaskActivity.class)).setup();
		// recreate destroys and rebuilds the activity, as turning the device does, so the search
		// request reaches a fresh instance.
		editor.recreate();
		ShadowLooper.idleMainLooper();
		editor.get().onSearchRequested();
		// Page 1 is the recipients page, the same index contactsPage opens.
		assertEquals(1, ((TaskPagerFragment) TaskEditorJobsTest.host(editor.get())).pager.getCurrentItem());
	}

	/** J12: a number typed by hand (an invalid one is refused), numbers by group, by phone type and from a text file. */
	@Test
	public void recipientsAddedByHandGroupTypeAndFile() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		FilteredContactsFragment page = contactsPage(activity);
		ListView list = (ListView) page.getView().findViewById(Ids.list);
		rows(list, 3);

		shadowOf(activity).clickMenuItem(Ids.add_number);
		// The # and the letters make the number invalid, so a toast says so and no tag is added.
		answer(activity, "12#ab!", DialogInterface.BUTTON_NEUTRAL);
		assertEquals(activity.getString(StringRes.invalid_phone_number), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.task.hasTags());
		shadowOf(activity).clickMenuItem(Ids.add_number);
		// Spaces and parentheses are stripped: "+1 (555) 0700" becomes "+15550700".
		answer(activity, "+1 (555) 0700", DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Collections.singleton("+15550700"), new HashSet<String>(activity.task.getTags()));
		// The typed number shows as a fourth row of the list.
		rows(list, 4);

		contextMenu(activity, R.string.title_add_group);
		// The group holds only the first contact, whose one number is added, making two tags.
		choose(activity, "Friends");
		TaskEditorJobsTest.waitFor(() -> activity.task.hasTag("+1 555-0100"));
		assertEquals(2, activity.task.tagCount());

		contextMenu(activity, R.string.title_add_phone_type);
		// Type code 3 matches only the second contact's other number, which becomes the third tag.
		choose(activity, activity.getString(PhoneNumberType.fromCode(3).labelRes));
		TaskEditorJobsTest.waitFor(() -> activity.task.hasTag("+1 555-0300"));
		assertEquals(3, activity.task.tagCount());

		File numbers = new File(activity.getCacheDir(), "numbers.txt");
		// The first line becomes +15550800; from the second only 5550900 is kept, without the
		// stars and semicolon.
		Files.write(numbers.toPath(), "+1 555 0800\n***;555-0900\n".getBytes());
		contextMenu(activity, R.string.title_add_file);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		// The chooser's result is delivered by hand with the file's URI.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(numbers)));
		TaskEditorJobsTest.waitFor(() -> activity.task.hasTag("+15550800"));
		assertTrue(activity.task.hasTag("5550900"));
		// Five tags: the typed number, the group, the type and the two from the file.
		assertEquals(5, activity.task.tagCount());
	}

	/** J12: a row's flag comes from its number's calling code; the phone's own country (here Monaco) shows none. */
	@Test
	public void recipientFlagFollowsTheCallingCode() {
		// +377 is the calling code of the phone's own country, so no flag is shown.
		assertEquals(0, CountryFlags.getFlagResIdIfShown("+377 93 15 15 15", "mc", TargetScope.OTHERS));
		// A different calling code gets a flag resource id.
		assertEquals(FlagResources.flag_id, CountryFlags.getFlagResIdIfShown("+62 21 555 0100", "mc", TargetScope.OTHERS));
	}

	/** J12: export writes the selected numbers of the list to the named file. */
	@Test
	public void selectedNumbersAreExported() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		FilteredContactsFragment page = contactsPage(activity);
		ListView list = (ListView) page.getView().findViewById(Ids.list);
		rows(list, 3);
		// Rows 2 and 0 are selected, in that order.
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(0);
		contextMenu(activity, R.string.title_export_list);
		ShadowToast.reset();
		answer(activity, "export.txt", DialogInterface.BUTTON_NEUTRAL);
		TaskEditorJobsTest.waitFor(() -> ShadowToast.shownToastCount() > 0);
		File out = BaseApplication.getInstance().getFile("export.txt");
		// The file lists the numbers one per line, in list order rather than click order, as the
		// list writes them.
		assertEquals(Arrays.asList("+1 555-0100", "+1 555-0300"), Files.readAllLines(out.toPath()));
	}

	/** J13: the length counter follows the text; a field goes in at the cursor; a saved template replaces the text. */
	@Test
	public void composerCounterFieldAndTemplate() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		MessageComposerFragment composer = (MessageComposerFragment) TaskEditorJobsTest.host(activity).getAdapter().getFragment(0);
		TextView counter = (TextView) composer.getView().findViewById(R.id.composerLength);
		// Three characters with the cursor at the end give one message using 3 of 160.
		composer.editor.setText("Hi ");
		composer.editor.setSelection(3);
		assertEquals("1 message (3/160)", counter.getText().toString());

		menuItem(activity, Ids.field_group_contact, R.string.composerFieldsRecipient);
		TaskEditorJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		ListView fields = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The item is found by its position in CONTACT_FIELDS, so the click stays right if that
		// array is reordered.
		shadowOf(fields).performItemClick(Arrays.asList(FieldGroups.CONTACT_FIELDS).indexOf(InfoField.REC_DISPLAY_NAME));
		ShadowLooper.idleMainLooper();
		// The placeholder goes in at the cursor, after "Hi ".
		assertEquals("Hi #REC_DISPLAY_NAME#", composer.editor.getTextPlus());
		// 3 + the 18 characters of the placeholder = 21.
		assertTrue(counter.getText().toString(), counter.getText().toString().contains("(21/"));

		ContentValues template = new ContentValues();
		template.put("name", "Greeting");
		template.put("address", "Dear #REC_DISPLAY_NAME#, hello");
		// The template row is written straight into TemplateTable, and the menu reads it from
		// there.
		TemplateTable.getHelper().insert(template);
		menuItem(activity, Ids.composer_templates, R.string.composerTemplates);
		TaskEditorJobsTest.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		// Choosing the template replaces the whole editor text rather than inserting at the
		// cursor.
		choose(activity, "Greeting");
		TaskEditorJobsTest.waitFor(() -> "Dear #REC_DISPLAY_NAME#, hello".equals(composer.editor.getTextPlus()));
		// The same template read twice is one key.
		assertEquals(1, new HashSet<RecipientKey>(Arrays.asList(TemplateTable.getHelper().getTemplates().get(0),
				TemplateTable.getHelper().getTemplates().get(0))).size());
	}

	/** J13: the preview shows the text for a recipient; its Send button saves the task. */
	@Test
	public void previewForARecipientThenSend() throws Exception {
		// An SMSTO intent with a number and a body fills in the recipient and the text.
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550100"))
				.putExtra("sms_body", "Hi #REC_DISPLAY_NAME#!"));
		MessageComposerFragment composer = (MessageComposerFragment) TaskEditorJobsTest.host(activity).getAdapter().getFragment(0);
		TaskEditorJobsTest.waitFor(() -> "Hi #REC_DISPLAY_NAME#!".equals(composer.editor.getTextPlus()));
		shadowOf(activity).clickMenuItem(Ids.composer_preview); // preview
		TaskEditorJobsTest.waitFor(() -> TaskEditorJobsTest.confirmDialog() != null);
		AlertDialog preview = TaskEditorJobsTest.confirmDialog();
		// The placeholder is filled through the fake provider's phone_lookup, which matches the
		// number against the stored normalized form.
		assertEquals("Hi Alice!", shadowOf(preview).getMessage().toString());
		// The next id is read before saving, so the new row can be found afterwards.
		long id = TaskTable.getHelper().getNextId();
		preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TaskEditorJobsTest.waitFor(() -> TaskEditorJobsTest.confirmDialog() != null);
		// The preview's Send opens a second confirmation, which must also be accepted.
		TaskEditorJobsTest.confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TaskEditorJobsTest.waitFor(() -> TaskTable.getHelper().getTask(id) != null);
		// The stored text keeps the placeholder; only the preview fills it in.
		assertEquals("Hi #REC_DISPLAY_NAME#!", TaskTable.getHelper().getTask(id).getAddress());
	}

	/** J13: a preset date field shows in the preview as the user's locale writes dates, also where its pattern letters differ. */
	@Test
	public void previewWritesDatesInTheUserLocale() throws Exception {
		Locale.setDefault(new Locale("zh", "SG"));
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550100"))
				.putExtra("sms_body", "On #SDT_PRESET_DATE_SHORT#"));
		shadowOf(activity).clickMenuItem(Ids.composer_preview); // preview
		TaskEditorJobsTest.waitFor(() -> TaskEditorJobsTest.confirmDialog() != null);
		// The expected text uses the JDK's short date format for today in the same default locale.
		assertEquals("On " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()),
				shadowOf(TaskEditorJobsTest.confirmDialog()).getMessage().toString());
	}

	/** J14: no repeat, interval with an occurrence count, weekly days with an end date, monthly patterns. */
	@Test
	public void recurrenceFormIsWrittenIntoTheTask() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		TaskRecurrenceFragment page = recurrencePage(activity);
		Calendar start = Calendar.getInstance();
		start.set(2031, Calendar.APRIL, 9, 8, 30, 0); // the 2nd Wednesday of April 2031
		start.set(Calendar.MILLISECOND, 0);
		// Position 1 is the start type that a stored task with its own start time shows, as
		// storedRecurrenceIsShownAndKept checks.
		page.startTypeSpinner.setSelection(1);
		setStart(page, start);

		// Repeat is off for this save, so frequency, interval and end type all stay at none.
		Task task = saved(activity);
		assertEquals(start.getTimeInMillis(), task.getStartCalendar().getTimeInMillis());
		assertEquals(CalendarUnit.NONE, task.getFrequency());
		assertEquals(0, task.getInterval());
		assertEquals(RecurrenceEndType.NONE, task.getEndType());

		page.repeatToggle.setChecked(true);
		page.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(CalendarUnit.DAY));
		page.intervalEdit.setText("3");
		page.endTypeSpinner.setSelection(1);
		// Every 3 days, ending after 5 occurrences; the day mask stays 0 outside weekly repeats.
		page.occurrencesEdit.setText("5");
		task = saved(activity);
		assertEquals(CalendarUnit.DAY, task.getFrequency());
		assertEquals(3, task.getInterval());
		assertEquals(0, task.getDayMask());
		assertEquals(RecurrenceEndType.OCCURENCES, task.getEndType());
		assertEquals(5, task.getLimit());

		page.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(CalendarUnit.WEEK));
		// Switching to weekly checks the start's weekday on its own.
		assertTrue("the start's weekday is checked", page.dayToggles[Calendar.WEDNESDAY - 1].isChecked());
		page.dayToggles[Calendar.FRIDAY - 1].setChecked(true);
		page.endTypeSpinner.setSelection(2);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, 2);
		page.endDateView.setDateTime(end);
		task = saved(activity);
		assertEquals(CalendarUnit.WEEK, task.getFrequency());
		// The bit index is the Calendar weekday minus 1: Wednesday (4) gives bit 3 = 8 and Friday
		// (6) gives bit 5 = 32, so the mask is 40.
		assertEquals((1 << (Calendar.WEDNESDAY - 1)) | (1 << (Calendar.FRIDAY - 1)), task.getDayMask());
		assertEquals(RecurrenceEndType.DATE, task.getEndType());
		// With an end date, the limit holds that date in ms rather than a count.
		assertEquals(end.getTimeInMillis(), task.getLimit());

		page.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(CalendarUnit.MONTH));
		page.monthOptionSpinner.setSelection(0);
		task = saved(activity);
		// For monthly repeats the day mask holds the pattern code, and the day of month comes from
		// the start.
		assertEquals(MonthlyPatternType.DAY_OF_MONTH.code, task.getDayMask());
		assertEquals(9, task.getDayOfMonth());
		page.monthOptionSpinner.setSelection(1);
		// Option 1 names the start's weekday in its label.
		assertTrue(page.monthOptionSpinner.getSelectedItem().toString().contains("Wednesday"));
		task = saved(activity);
		assertEquals(MonthlyPatternType.NTH_DAY_OF_WEEK_IN_MONTH.code, task.getDayMask());
	}

	/** J14: the repeat set on the recurrence page survives going back to the message page before saving. */
	@Test
	public void recurrenceIsKeptWhenThePageIsLeft() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent());
		TaskRecurrenceFragment page = recurrencePage(activity);
		page.repeatToggle.setChecked(true);
		page.repeatTypeSpinner.setSelection(CalendarUnit.indexByUnit.get(CalendarUnit.DAY));
		page.intervalEdit.setText("2");
		// Going back to page 0 destroys the recurrence page's view, so its values must already be
		// in the task.
		TaskEditorJobsTest.host(activity).setPage(0);
		ShadowLooper.idleMainLooper();
		assertNull("the page's form is gone", page.getView());
		Task task = saved(activity);
		assertEquals(CalendarUnit.DAY, task.getFrequency());
		assertEquals(2, task.getInterval());
	}

	/** J14 with J11: an edited task shows its stored recurrence in the form and keeps it when saved. */
	@Test
	public void storedRecurrenceIsShownAndKept() throws Exception {
		Task stored = new Task();
		stored.setAddress("Weekly");
		stored.addTag("+15550100");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 3);
		// Seconds and ms are zeroed because the start picker sets only the hour and minute;
		// otherwise the saved start could not equal this one.
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		stored.setStartTime(start);
		stored.setFrequency(CalendarUnit.WEEK);
		stored.setInterval(2);
		// The start's own weekday is included because the weekly form checks it on its own; Monday
		// (2) gives 2 and Friday (6) gives 32.
		int mask = (1 << (Calendar.MONDAY - 1)) | (1 << (Calendar.FRIDAY - 1)) | (1 << (start.get(Calendar.DAY_OF_WEEK) - 1));
		stored.setDayMask(mask);
		stored.setEndType(RecurrenceEndType.OCCURENCES);
		stored.setLimit(4);
		// saveTask inserts the task and returns the row id, and the editor is then opened on that
		// row.
		long id = TaskTable.getHelper().saveTask(stored, false);

		NewTaskActivity editor = TaskEditorJobsTest.launched(TaskTable.getHelper().getTask(id));
		TaskRecurrenceFragment page = recurrencePage(editor);
		assertEquals(1, page.startTypeSpinner.getSelectedItemPosition());
		assertTrue(page.repeatToggle.isChecked());
		assertEquals(CalendarUnit.WEEK, ((RepeatTypeItem) page.repeatTypeSpinner.getSelectedItem()).repeatType);
		assertEquals("2", page.intervalEdit.getTextString());
		assertEquals(mask, CheckBoxBits.getBitsFromChecked(page.dayToggles));
		assertEquals(RecurrenceEndType.OCCURENCES, ((RepeatEndItem) page.endTypeSpinner.getSelectedItem()).endType);
		assertEquals("4", page.occurrencesEdit.getTextString());

		// Saving without changes must write back the same values.
		TaskEditorJobsTest.save(editor);
		Task saved = TaskTable.getHelper().getTask(id);
		assertEquals(start.getTimeInMillis(), saved.getStartCalendar().getTimeInMillis());
		assertEquals(CalendarUnit.WEEK, saved.getFrequency());
		assertEquals(2, saved.getInterval());
		assertEquals(mask, saved.getDayMask());
		assertEquals(RecurrenceEndType.OCCURENCES, saved.getEndType());
		assertEquals(4, saved.getLimit());
	}

	/** J14: the edit page's colour button opens the picker, a column for each colour; the picked colour is saved. */
	@Test
	public void colourPickedOnTheEditPageIsSaved() throws Exception {
		NewTaskActivity activity = TaskEditorJobsTest.start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550100"))
				.putExtra("sms_body", "Hi"));
		SmartphoneNewTaskFragment host = TaskEditorJobsTest.host(activity);
		host.setPage(3);
		ShadowLooper.idleMainLooper();
		// Page 3 is the edit page that holds the colour button.
		host.getAdapter().getFragment(3).getView().findViewById(R.id.taskEditColor).performClick();
		ShadowLooper.idleMainLooper();
		// The picker is the dialog fragment the button added, found by its type among the
		// activity's fragments.
		ColorPickerDialogFragment picker = (ColorPickerDialogFragment) activity.getSupportFragmentManager().getFragments()
				.stream().filter(f -> f instanceof ColorPickerDialogFragment).findFirst().get();
		int colours = ColorTheme.colors.length;
		assertEquals(colours, picker.gridView.getNumColumns());
		// The grid is one row wide: each column plus one padding, then a final padding. With 5
		// colours, width 40 and padding 4, that is 44 × 5 + 4 = 224.
		assertEquals((picker.columnWidth + picker.padding) * colours + picker.padding, picker.gridView.getLayoutParams().width);
		// Position 2 picks the third colour.
		picker.gridView.performItemClick(null, 2, 2);
		long id = TaskTable.getHelper().getNextId();
		TaskEditorJobsTest.save(activity);
		// TaskTable stores the task's priority in its color column, so the picked colour comes
		// back from getPriority.
		assertEquals(ColorTheme.colors[2], TaskTable.getHelper().getTask(id).getPriority());
	}

	// ---- helpers shared with TaskEditorJobsTest ----

	static FilteredContactsFragment contactsPage(NewTaskActivity activity) {
		SmartphoneNewTaskFragment host = TaskEditorJobsTest.host(activity);
		// Idling lets the pager create page 1 before it is read.
		host.setPage(1);
		ShadowLooper.idleMainLooper();
		return (FilteredContactsFragment) host.getAdapter().getFragment(1);
	}

	static void rows(ListView list, int count) throws Exception {
		// Waits until the adapter exists and holds exactly count rows, since the list loads
		// asynchronously.
		TaskEditorJobsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** An options item with its title, as the menu passes it. */
	static void menuItem(NewTaskActivity activity, int id, int titleRes) {
		activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(id).setTitle(titleRes));
	}

	/** Opens the list's context menu from the options item, as the user does, and picks the entry. */
	static void contextMenu(NewTaskActivity activity, int titleRes) {
		// Ids.select opens the list's context menu, whose entries appear as a list dialog.
		shadowOf(activity).clickMenuItem(Ids.select);
		ShadowLooper.idleMainLooper();
		choose(activity, activity.getString(titleRes));
	}

	/** Picks the entry of the latest list dialog whose text starts with or contains the label. */
	static void choose(NewTaskActivity activity, String label) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (String.valueOf(items.getItemAtPosition(i) instanceof MenuItem ? ((MenuItem) items.getItemAtPosition(i)).getTitle()
					: items.getItemAtPosition(i)).contains(label)) {
				shadowOf(items).performItemClick(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		// No matching entry fails the test.
		throw new AssertionError("no entry " + label);
	}

	/** Types into the latest input dialog and presses the button. */
	static void answer(NewTaskActivity activity, String text, int button) {
		// Idles first, so the dialog opened by the previous action is showing.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first EditText found depth-first takes the text; a dialog without one ends in a
		// NullPointerException.
		findEdit(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static EditText findEdit(View v) {
		// Depth-first search that returns the first EditText, or null when the tree has none.
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	static TaskRecurrenceFragment recurrencePage(NewTaskActivity activity) {
		SmartphoneNewTaskFragment host = TaskEditorJobsTest.host(activity);
		host.setPage(2);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); // listeners are wired 100 ms after start
		return (TaskRecurrenceFragment) host.getAdapter().getFragment(2);
	}

	/** Menu Save; the form goes into the editor's task (the save itself stops at the missing message). */
	static Task saved(NewTaskActivity activity) throws Exception {
		ShadowLooper.idleMainLooper();
		ShadowToast.reset();
		// Toasts are reset first, so the count sees only the toast this save produces.
		shadowOf(activity).clickMenuItem(Ids.MENU_SAVE);
		TaskEditorJobsTest.waitFor(() -> ShadowToast.shownToastCount() > 0);
		return activity.task;
	}

	/** The user picks a date and then a time in the start picker of the recurrence page. */
	static void setStart(TaskRecurrenceFragment page, Calendar at) {
		DateTimeView view = (DateTimeView) page.getView().findViewById(Ids.startDateView);
		// Calls the view's own listener methods with a null picker, date first and then time, as
		// the two dialogs would.
		view.onDateSelected(null, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		view.onTimeSelected(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
	}

	/**
	 * The device's contacts as a phone has them: three phone numbers of two contacts, one group
	 * ("Friends": Alice) and group memberships, served for authority com.android.contacts from SQLite.
	 */
	static void installContacts() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "com.android.contacts";
		// The provider is created and registered for the authority, so content queries to it land
		// here.
		Robolectric.buildContentProvider(FakeContacts.class).create(info);
	}

	/**
	 * Serves a minimal contacts layout from an in-memory SQLite database; only queries are
	 * answered, and the other operations change nothing.
	 */
	public static class FakeContacts extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) gives an in-memory database that lives only as long as this object.
			db = SQLiteDatabase.create(null);
			// data follows the contacts data table: data1 holds the number or group id, data2 the
			// phone type, data3 the label and data4 the normalized number.
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, phonetic_name TEXT, mimetype TEXT,"
					+ " data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
			db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
			phone(1, "Alice", "+1 555-0100", 2, null, "+15550100");
			phone(2, "Bob", "+1 555-0200", 2, null, "+15550200");
			phone(2, "Bob", "+1 555-0300", 3, null, "+15550300");
			db.execSQL("INSERT INTO groups VALUES (7, 'Friends')");
			// This membership row puts contact 1 in group 7.
			db.execSQL("INSERT INTO data (contact_id, mimetype, data1) VALUES (1, 'vnd.android.cursor.item/group_membership', '7')");
			return true;
		}

		/**
		 * Each call adds one phone row; the label is null for all three numbers.
		 */
		private void phone(long contact, String name, String number, int type, String label, String normalized) {
			db.execSQL("INSERT INTO data (contact_id, display_name, mimetype, data1, data2, data3, data4) VALUES (?, ?, ?, ?, ?, ?, ?)",
					new Object[] { contact, name, "vnd.android.cursor.item/phone_v2", number, type, label, normalized });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String path = uri.getPath();
			// Phone lookup matches either the number as shown or its normalized form, so +15550100
			// finds the first contact.
			if (path.startsWith("/phone_lookup/")) {
				String number = uri.getLastPathSegment();
				return db.rawQuery("SELECT contact_id AS _id, display_name, data1 AS number FROM data WHERE data1 = ? OR data4 = ?",
						new String[] { number, number });
			}
			// /data/phones is tested before /data, because the shorter prefix matches it too;
			// phone rows are served from a subquery with the same columns.
			String table = path.startsWith("/data/phones") ? "(SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2')"
					: path.startsWith("/data") ? "data" : path.startsWith("/groups") ? "groups" : null;
			// Unknown paths get null instead of a cursor.
			if (table == null)
				return null;
			// The projection, selection and sort order are joined into the SQL and the args are
			// bound. COLLATE LOCALIZED is removed because plain SQLite has no collation of that
			// name.
			String sql = "SELECT " + (projection == null ? "*" : android.text.TextUtils.join(",", projection)) + " FROM " + table
					+ (selection == null ? "" : " WHERE " + selection) + (sortOrder == null ? "" : " ORDER BY " + sortOrder.replace("COLLATE LOCALIZED", ""));
			return db.rawQuery(sql, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
