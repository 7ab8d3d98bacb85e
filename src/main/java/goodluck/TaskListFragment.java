/*
 * Abstract list screen with multi-selection by row id; subclasses supply the cursor loader,
 * adapter, delete task and load handling. onStart builds a new adapter and restarts the loader,
 * and onStop releases it. A ViewFlipper swaps between the loading, list and empty views.
 * selectedIds is a synchronized set shared with background SelectAllTask work and with the
 * optional auto-refresh timer, which starts in onResume and stops in onPause. Scroll position and
 * selection survive recreation through the saved state bundle.
 */
package goodluck;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public abstract class TaskListFragment<T extends SelectionCursorAdapter>
		extends BaseListFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AlertDialogCallback {

	private final boolean autoRefresh;
	private MenuItem menuDelete;
	private MenuItem menuSelectAll;
	private MenuItem menuSearch;
	T adapter;

	/**
	 * Final and synchronized so background tasks can add and remove ids; compound checks still
	 * lock on it explicitly.
	 */
	protected final Set<Long> selectedIds = Collections
			.synchronizedSet(new HashSet<Long>());

	private ViewFlipper viewFlipper;
	private ListView listView;
	private ProgressBar progressBar;

	/**
	 * -1 means there is no pending position to restore; restoreScroll consumes it.
	 */
	private int savedScrollPos = -1;
	private int savedScrollY = 0;

	private Timer refreshTimer;

	final TaskLoaderCallbacks loaderCallbacks = new TaskLoaderCallbacks(this);

	/**
	 * Reused for every reload and restart post instead of allocating a new runnable each time.
	 */
	private final Runnable reloadRunnable = new ReloadRunnable(this);
	private final Runnable restartLoaderRunnable = new RestartLoaderRunnable(
			this);

	public TaskListFragment(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Missing keys keep the current field values. Selection is restored only when the saved
		// value is a Set, and the final field takes its contents through ReflectionUtils rather
		// than by reassignment.
		if (savedInstanceState != null) {
			savedScrollPos = savedInstanceState.getInt("ScrollPos",
					savedScrollPos);
			savedScrollY = savedInstanceState.getInt("ScrollY", savedScrollY);
			Serializable savedIds = savedInstanceState
					.getSerializable("ActivatedItems");
			if (savedIds instanceof Set)
				ReflectionUtils.swapFieldsIfSameClass(selectedIds, savedIds);

		}

		// Create the outer container
		View viewRoot = inflater.inflate(Layouts.taskList, container, false);

		viewFlipper = (ViewFlipper) viewRoot.findViewById(Ids.viewFlipper);

		listView = (ListView) viewRoot.findViewById(Ids.list);

		// The progress bar is attached to the top of the activity, not to this view tree.
		progressBar = ViewUtils.attachTopProgressBar(getActivity());
		progressBar.setIndeterminate(true);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		View parent = (View) listView.getParent();
		// A tap on the list's parent, outside the rows, clears the selection.
		parent.setOnClickListener(new SelectClearClickListener(this));

		setHasOptionsMenu(true);

		return viewRoot;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuRes.taskListMenu, menu);
		// Cached for setMenuState, which ignores them until this method has run.
		menuDelete = menu.findItem(Ids.menuDelete);

		menuSelectAll = menu.findItem(Ids.menuSelectAll);
		menuSearch = menu.findItem(Ids.menuSearch);

		getMainActivity().setSearchVisible(true);
		getMainActivity().setQueryListener(
				new TaskListQueryListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// saveScroll runs first so the bundle holds the position at save time, not the one
			// from the last pause.
			saveScroll();
			outState.putInt("ScrollPos", savedScrollPos);
			outState.putInt("ScrollY", savedScrollY);
			outState.putSerializable("ActivatedItems",
					(Serializable) selectedIds);
		}
	}

	@Override
	public void onPause() {
		// A cancelled Timer cannot be reused, so it is dropped here and onResume builds a new one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		saveScroll();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (autoRefresh) {
			AutoRefreshTask refreshTask = new AutoRefreshTask(this);

			refreshTimer = new Timer();
			// The first reload comes after 1 s and then one every 5 s, on the Timer thread;
			// reloadList hands the work to runOnUiThread.
			refreshTimer.scheduleAtFixedRate(refreshTask, //
					1000L, 5000L);
		}
	}

	/**
	 * Child 2 is the empty view and child 1 the list; both hide the progress bar.
	 */
	protected void showEmpty() {
		hideProgress();
		viewFlipper.setDisplayedChild(2);
	}

	protected void showList() {
		hideProgress();
		viewFlipper.setDisplayedChild(1);
	}

	/**
	 * True shows child 0; false only shows the top progress bar and keeps the current child.
	 */
	protected void showContent(boolean isEmpty) {
		if (isEmpty) {
			viewFlipper.setDisplayedChild(0);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	protected ListView getListView() {
		return listView;
	}

	protected abstract CursorLoader createCursorLoader(String filterStr);

	protected abstract DeleteTasksTask createDeleteTask();

	protected abstract T createAdapter();

	protected abstract void onLoadFinished(Loader<Cursor> loader, Cursor data);

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Needs the created view; getView() is null before onCreateView and after the view is
	 * destroyed.
	 */
	protected void setEmptyText(int resId) {
		TextView tv = (TextView) getView().findViewById(Ids.emptyText);
		tv.setText(resId);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		toggleItem(id);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// Returning true consumes the long press, so no click follows to toggle the row again.
		toggleItem(id);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu item ids as returned by the id mapping
		switch (ResourceIdMap.getMappedId(item.getItemId())) {
		case 269484043:
			clearSelection();
			break;
		case 269484046:
			// Select-all works on the current adapter in the background; the adapter is null
			// between onStop and onStart.
			executeTask(new SelectAllTask<T>(this, adapter, //
					selectedIds, true));
			break;
		case 269484044:
			// The count feeds the plural string, and request code 14 brings the answer back to
			// onDialogButton.
			int count = selectedIds.size();
			AlertDialogFragment dialog = new AlertDialogFragment();
			dialog.setMessage(getQuantityString(PluralRes.deleteItemsConfirm,
					count, new Object[] { count }));
			dialog.setPositiveButtonRes(StringRes.delete);
			dialog.setNegativeButtonRes(StringRes.cancel);
			dialog.showForFragment(this, 14);
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onDialogButton(AlertDialogFragment fragment, int requestCode,
			int which) {
		switch (requestCode) {
		case 14:
			// Only the positive button deletes; if a subclass returns a null delete task, nothing
			// runs.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				DeleteTasksTask task = createDeleteTask();
				if (task != null)
					executeTask(task);
			}
			break;
		default:
			super.onDialogButton(fragment, requestCode, which);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new adapter on each start, since onStop releases and drops the previous one.
		adapter = createAdapter();

		listView.setAdapter(adapter);

		restartLoader();
	}

	@Override
	public void onStop() {
		adapter.release();
		adapter = null;
		super.onStop();
	}

	protected final void updateSelectionMenu() {
		boolean isSelected;
		boolean isSingle;

		// Reading the size once under the lock keeps both flags consistent, e.g. size 1 gives
		// selected and single, size 3 selected only, 0 neither.
		synchronized (selectedIds) {
			int size = selectedIds.size();
			isSelected = size > 0;
			isSingle = size == 1;
		}

		setMenuState(isSelected, isSingle);
	}

	public final void clearSelection() {
		selectedIds.clear();
		reloadList();
		updateSelectionMenu();
	}

	private void saveScroll() {
		savedScrollPos = listView.getFirstVisiblePosition();
		// With no visible rows the previous offset is kept; otherwise it is the first row's top
		// minus the padding, negative when that row is partly scrolled off.
		if (listView.getChildCount() > 0) {
			View v = listView.getChildAt(0);
			savedScrollY = v.getTop() - listView.getPaddingTop();
		}
	}

	void restoreScroll() {
		// One-shot: the position resets to -1 after use, so later calls do not jump back.
		if (savedScrollPos >= 0) {
			listView.setSelectionFromTop(savedScrollPos, savedScrollY);
			savedScrollPos = -1;
		}
	}

	/**
	 * Called from the Timer thread and from task callbacks; the shared runnable is passed to
	 * runOnUiThread.
	 */
	public void reloadList() {
		runOnUiThread(reloadRunnable);
	}

	public final void restartLoader() {
		runOnUiThread(restartLoaderRunnable);
	}

	protected void toggleItem(final long id) {
		// The lock makes the contains check and the add or remove a single step against concurrent
		// select-all work.
		synchronized (selectedIds) {

			if (selectedIds.contains(id)) {
				selectedIds.remove(id);
			} else {
				selectedIds.add(id);
			}
		}
		reloadList();
	}

	/**
	 * Search stays visible only while nothing is selected. The menu items are null before
	 * onCreateOptionsMenu, and all three are set together, so checking menuSearch covers them all.
	 */
	protected synchronized void setMenuState(final boolean isSelected,
			final boolean isSingle) {
		getMainActivity().setSearchVisible(!isSelected);
		if (menuSearch != null) {
			// Cold start guard
			menuDelete.setVisible(isSelected);
			menuSelectAll.setVisible(isSelected);
			menuSearch.setVisible(isSelected);
		}
	}

	protected final long getSingleSelectedId() {
		synchronized (selectedIds) {
			long id;
			// Returns 0 and logs when the selection is not exactly one id, e.g. when it is empty
			// or holds two ids.
			if (selectedIds.size() != 1) {
				id = 0;
				AppLog.logError("Item is not unique = " + selectedIds.size());
			} else {
				id = selectedIds.iterator().next();
			}
			return id;
		}
	}

}
