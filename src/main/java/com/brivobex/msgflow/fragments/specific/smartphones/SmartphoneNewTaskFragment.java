package com.brivobex.msgflow.fragments.specific.smartphones;

import android.content.DialogInterface;
import android.widget.Toast;

import goodluck.AlertDialogFragment;
import goodluck.AppPreferences;
import goodluck.FilteredContactsFragment;
import goodluck.MessageComposerFragment;
import goodluck.NewTaskPagerFragment;
import goodluck.StringRes;
import goodluck.TabPagerAdapter;
import goodluck.TabSpec;
import goodluck.TaskEditFragment;
import goodluck.TaskRecurrenceFragment;

public final class SmartphoneNewTaskFragment extends NewTaskPagerFragment {

	/**
	 * The tab order is fixed here; openContactSearch finds the contacts tab by class, so reordering does
	 * not break that lookup.
	 */
	private static final TabSpec[] screens = new TabSpec[] {
			new TabSpec(StringRes.composeTitle, MessageComposerFragment.class),
			new TabSpec(StringRes.contactsTitle, FilteredContactsFragment.class),
			new TabSpec(StringRes.recurrenceTitle, TaskRecurrenceFragment.class),
			new TabSpec(StringRes.editTitle, TaskEditFragment.class) };

	private long exitDeadline = 0L;

	@Override
	protected TabPagerAdapter createAdapter() {
		return new TabPagerAdapter(getFragmentManager(), screens, AppPreferences.isNotifyEnabled());
	}

	@Override
	public boolean confirmBackPress() {
		// Returns true only when the back press should go through: on the default action, or on a
		// second press before the deadline. DIALOG always returns false and leaves the decision to
		// the dialog.
		boolean result = false;
		switch(AppPreferences.getBackPressAction()) {
		case DIALOG:
			AlertDialogFragment dlg = new AlertDialogFragment();
			dlg.setMessageRes(StringRes.exitPromptMessage);
			dlg.setPositiveButtonRes(StringRes.exitPromptYes);
			dlg.setNegativeButtonRes(StringRes.exitPromptNo);
			// Request code 20 is matched in onDialogButton; other codes go to the superclass.
			dlg.showForFragment(this, 20);
			break;
		case DOUBLE_BACK_PRESS:
			long now = System.currentTimeMillis();
			// exitDeadline is when the second press stops counting. A press at 10000 ms shows
			// the toast and sets 12000; a press at 11500 falls through to default and returns
			// true; one at 12500 shows the toast again.
			if(now > this.exitDeadline) {
				Toast.makeText(getActivity(), StringRes.pressAgainToExit, Toast.LENGTH_SHORT).show();
				this.exitDeadline = now + 2000L;
				break;
			}
		default:
			result = true;
		}
		return result;
	}

	@Override
	public void onDialogButton(AlertDialogFragment dialog, int request, int which) {
		switch(request) {
		case 20:
			if(which == DialogInterface.BUTTON_POSITIVE) {
				// Only the positive button commits; a negative answer or a cancel leaves the task
				// untouched.
				getTaskActivity().backPressed();
			}
			break;
		default:
			super.onDialogButton(dialog, request, which);
		}
	}

	@Override
	public boolean openContactSearch() {
		getTaskActivity().expandSearch();
		setPage(getAdapter().indexOf(FilteredContactsFragment.class));
		return true;
	}

	@Override
	public void doNothing() {
	}

}
