/*
 * Edits a task's message text in a RichEditText, where field spans mark the inserted fields. The
 * text lives in the task: it is loaded when the view is created and written back by commit, which
 * runs on save-instance-state and before a preview. Menu items start background tasks whose
 * dialogs call back into the choice listeners. Every edit recomputes the length counter against
 * the task's channel.
 */
package goodluck;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.RichEditText;

/**
 * Task page for the message text: fields are inserted from a group (request 1), a saved template
 * replaces the text (request 3), a preview for a random recipient can go straight to saving
 * (request 5), and a counter shows the length for the task's route.
 */
public final class MessageComposerFragment extends BaseTaskEditFragment
		implements StringChoiceListener, LongChoiceListener, TextWatcher {
	RichEditText editor;
	private TextView lengthText;
	/**
	 * Registered as a note on the task in onCreate and removed in onDestroy; the two calls must
	 * stay paired.
	 */
	private final InputValidator validator = new InputValidator(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTask().addNote(validator);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_message_composer, container, false);
		editor = (RichEditText) root.findViewById(R.id.composerEditor);
		lengthText = (TextView) root.findViewById(R.id.composerLength);
		// The text always comes from the task (committed when the view goes), since field spans
		// do not survive the view's own saved state.
		editor.setSaveEnabled(false);
		// Added before the text is set, so loading the text also updates the counter.
		editor.addTextChangedListener(this);
		// The task keeps the message text under its address.
		setEditorText(getTask().getAddress());
		return root;
	}

	@Override
	public void onDestroy() {
		getTask().removeNote(validator);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the editor text into the task before state is saved, so the task holds what was
		// typed.
		commit();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void commit() {
		// Without a view the editor belongs to a layout that is gone or not yet built, so the task
		// text is left alone.
		if (getView() != null)
			getTask().setAddress(editor.getTextPlus());
	}

	@Override
	public void refresh() {
		if (getView() != null)
			updateLength();
	}

	/**
	 * Field values are formatted off the UI thread (they may need the location or address).
	 */
	private void setEditorText(String text) {
		if (text != null && text.length() > 0)
			runTask(new RichEditTextSaveTask(this, editor, text, new Pair<Integer, Integer>(text.length(), text.length()),
					InfoField.BY_NAME, null), new Void[0]);
		else
			editor.setText("");
	}

	private void updateLength() {
		final String text = editor.getTextPlus();
		// A null sender for the channel leaves the counter blank.
		final SmsSender sender = SmsSender.getSender(getTask().getChannel(), null);
		// hasFields tells the sender whether the text has fields, and the counter shows the
		// result's error cause text.
		lengthText.setText(sender != null ? sender.buildResult(text, RichEditText.hasFields(text, InfoField.BY_NAME)).getErrorCause() : "");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items use Ids values, which are matched only after ResourceIdMap mapping.
		SubMenu fields = menu.addSubMenu(Menu.NONE, Ids.insert_field_menu, Menu.NONE, R.string.composerInsertField);
		fields.add(Menu.NONE, Ids.field_group_all, Menu.NONE, R.string.composerFieldsAll);
		fields.add(Menu.NONE, Ids.field_group_contact, Menu.NONE, R.string.composerFieldsRecipient);
		fields.add(Menu.NONE, Ids.field_group_date, Menu.NONE, R.string.composerFieldsDate);
		fields.add(Menu.NONE, Ids.field_group_time, Menu.NONE, R.string.composerFieldsTime);
		fields.add(Menu.NONE, Ids.field_group_presets, Menu.NONE, R.string.composerFieldsPresets);
		fields.add(Menu.NONE, Ids.field_group_location, Menu.NONE, R.string.composerFieldsLocation);
		fields.add(Menu.NONE, Ids.field_group_address, Menu.NONE, R.string.composerFieldsAddress);
		fields.add(Menu.NONE, Ids.field_group_lat, Menu.NONE, StringRes.loc_coord_lat);
		fields.add(Menu.NONE, Ids.field_group_lon, Menu.NONE, StringRes.loc_coord_lon);
		menu.add(Menu.NONE, Ids.composer_templates, Menu.NONE, R.string.composerTemplates);
		menu.add(Menu.NONE, Ids.composer_preview, Menu.NONE, R.string.composerPreview);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Mapped ids are compared, so a new menu id needs a ResourceIdMap entry to be handled.
		final int mapped = ResourceIdMap.getMappedId(item.getItemId());
		switch (mapped) {
		case 269484035:
			runTask(new ContactPickerLoadTask(this, item.getTitle().toString(), 3), new Void[0]);
			break;
		case 269484042:
			// The random-recipient preview reads the task, so the editor text is committed first.
			commit();
			runTask(new RandomRecipientTask(this, getTask()), new Void[0]);
			break;
		default:
			// The field groups; ChoiceLoadTask picks the group by the item id.
			if (mapped < 273678338 || mapped > 273678346)
				return false;
			// ChoiceLoadTask gets the raw item id, not the mapped one.
			runTask(new ChoiceLoadTask(this, item.getItemId(), item.getTitle().toString()), new Void[0]);
		}
		return true;
	}

	/**
	 * Puts the chosen field at the cursor, shown as its value between the editor's delimiters.
	 */
	@Override
	public void onStringItemSelected(StringChoiceDialogFragment originator, int id, int index, String itemId, String itemName) {
		final Editable text = editor.getText();
		// Selection ends are sorted and clamped. A reversed 8..3 gives start 3 and end 8; with no
		// selection (-1, -1) both become 0.
		final int start = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
		final int end = Math.max(start, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
		// The span goes in with the text, so the length counter already sees the field.
		final SpannableString shown = new SpannableString(editor.getPrefix() + itemName + editor.getSuffix());
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the field span.
		shown.setSpan(new RichEditText.Span(itemId), 0, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Any selected text is overwritten by the field.
		text.replace(start, end, shown);
	}

	@Override
	public void onLongItemSelected(LongChoiceDialogFragment originator, int id, int index, long itemId, String itemName) {
		// Every template with a matching id replaces the text; an unknown id changes nothing.
		for (RecipientKey template : TemplateTable.getHelper().getTemplates())
			if (template.getId() == itemId)
				setEditorText(template.getAddress());
	}

	@Override
	public void onDialogButton(AlertDialogFragment dialog, int requestCode, int which) {
		if (requestCode == 5) {
			// Only the positive button saves; other request codes go to the base class.
			if (which == DialogInterface.BUTTON_POSITIVE)
				getTaskActivity().saveTask();
		} else
			super.onDialogButton(dialog, requestCode, which);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, including the one made by setEditorText.
		updateLength();
	}
}
