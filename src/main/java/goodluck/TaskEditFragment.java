/*
 * Options page of the task editor. onCreateView builds the form and fills it from the base class's
 * task, and commit copies the form back into that same task object. onSaveInstanceState calls
 * commit, so the edits reach the task before state is saved.
 */
package goodluck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivobex.jmsc.ui.views.ColorChoicePickerButton;
import com.brivobex.msgflow.business.objects.Task;

/**
 * Task page for the options: name, colour, active and status notification. The form is shown from
 * the task and written back by commit (on save, and whenever the view goes).
 */
public final class TaskEditFragment extends BaseTaskEditFragment {
	private EditText nameEdit;
	private ColorChoicePickerButton colorButton;
	private CheckBox activeCheck;
	private CheckBox stickyCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_task_edit, container, false);
		nameEdit = (EditText) root.findViewById(R.id.taskEditName);
		colorButton = (ColorChoicePickerButton) root.findViewById(R.id.taskEditColor);
		activeCheck = (CheckBox) root.findViewById(R.id.taskEditActive);
		stickyCheck = (CheckBox) root.findViewById(R.id.taskEditSticky);
		// The form edits the shared task object from the base class; nothing is copied until
		// commit runs.
		final Task task = getTask();
		nameEdit.setText(task.getText());
		// The task's priority value is shown as the button's colour, and commit writes the chosen
		// colour back to the priority.
		colorButton.onColorSelected(null, -1, task.getPriority());
		activeCheck.setChecked(task.isActive());
		stickyCheck.setChecked(task.isSticky());
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// commit runs before the superclass saves state, so the task already holds the edits when
		// it is saved.
		commit();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void commit() {
		// With no view, before onCreateView or after the view is gone, commit leaves the task
		// unchanged.
		if (getView() != null) {
			final Task task = getTask();
			task.setText(nameEdit.getText().toString());
			task.setPriority(ColorChoicePickerButton.getSelectedColor(colorButton));
			task.setActive(activeCheck.isChecked());
			task.setSticky(stickyCheck.isChecked());
		}
	}
}
