/*
 * Shared base for the app's fragments. It keeps a process-wide, weakly held set of host activities
 * so that a fatal error or an exit can finish all of them. After onFatalError(), every later
 * activity is finished as soon as it is checked rather than remembered. Each instance also tracks
 * whether it was created fresh, which it reports until its first resume. It manages one progress
 * dialog whose tag survives recreation through the saved state. PersistInfo lets a fragment's
 * identity be written into a Parcel and looked up again in a FragmentManager.
 */
package com.brivobex.jmsc.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import goodluck.AlertDialogCallback;
import goodluck.AlertDialogFragment;
import goodluck.ClockState;
import goodluck.FragmentTask;
import goodluck.PersistInfoCreator;
import goodluck.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base fragment of the JMS screens. Every hosting activity is checked and remembered, so a fatal
 * error or an exit can close all of them.
 */
public abstract class JMSFragment extends Fragment implements AlertDialogCallback {
	/**
	 * Keyed by a WeakHashMap, so an activity that is garbage collected drops out of the set
	 * without being removed explicitly. All access synchronizes on this set.
	 */
	private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	/**
	 * Only ever set to true in this class; once set, every later checkActivity() call finishes its
	 * activity.
	 */
	private static boolean fatalError = false;

	public final Handler handler = new Handler(Looper.getMainLooper());
	/** True from a creation without saved state until the first resume. */
	private boolean initialLoad = false;
	private ProgressDialogFragment progressDialog;
	private String progressTag;

	/**
	 * Finishes the activity when a fatal error was reported; otherwise remembers it until it is
	 * collected.
	 */
	public static void checkActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		synchronized (activities) {
			if (fatalError) {
				activity.finish();
			} else {
				activities.add(activity);
			}
		}
	}

	/**
	 * Closes every checked activity; later ones close as soon as they are checked.
	 */
	public static void onFatalError() {
		synchronized (activities) {
			// The flag is set before the set is emptied, so an activity checked while
			// prepareExit() runs is finished right away instead of being added after the copy.
			fatalError = true;
		}
		prepareExit();
	}

	/**
	 * Finishes every checked activity.
	 */
	public static void prepareExit() {
		ArrayList<Activity> open;
		synchronized (activities) {
			// Copies and clears under the lock, then calls finish() outside it. This means no lock
			// is held during finish, and the loop never iterates a set that another thread is
			// changing.
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}

	public static PersistInfo createPersistInfo(Fragment fragment) {
		// A fragment with no tag is stored with a null tag, so findFragment() falls back to its
		// id.
		return new PersistInfo(fragment.getTag(), fragment.getId());
	}

	/**
	 * Looks the fragment up by tag, or by id when it has no tag.
	 */
	public static Fragment findFragment(FragmentManager manager, PersistInfo info) {
		if (info == null) {
			return null;
		}
		// A non-null tag wins even when the id is also set.
		return info.tag != null ? manager.findFragmentByTag(info.tag) : manager.findFragmentById(info.id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() may be null here; checkActivity() returns early in that case.
		checkActivity(getActivity());
		initialLoad = savedInstanceState == null;
		if (savedInstanceState != null) {
			// The tag is restored so that hideProgress() can still find a dialog shown before
			// recreation, when the progressDialog reference is gone.
			progressTag = savedInstanceState.getString("ProgressTag");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag on every resume means isInitialLoad() is true only between a fresh
		// creation and its first resume.
		initialLoad = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ProgressTag", progressTag);
	}

	/**
	 * Returns the same flag as isInitialLoad().
	 */
	public boolean isNewInstance() {
		return initialLoad;
	}

	public boolean isInitialLoad() {
		return initialLoad;
	}

	/**
	 * Called with the version state on the first start of a new instance; does nothing unless
	 * overridden.
	 */
	public void onVersionInfo(ClockState clock) {
	}

	@Override
	public void onDialogButton(AlertDialogFragment dialog, int customId, int which) {
	}

	public ActionBar getHostActionBar() {
		// The cast assumes the host is an AppCompatActivity; any other host throws
		// ClassCastException.
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	public ActionBar getActionBar() {
		return getHostActionBar();
	}

	public void updatePager(ViewPager pager) {
		if (pager.getAdapter() != null) {
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	public <P> void runTask(FragmentTask<P, ?, ?> task, P... params) {
		task.executeWithDialog(params);
	}

	public void executeTask(FragmentTask<Void, ?, ?> task) {
		// Passes an explicit empty array, so the task runs with no parameters.
		task.executeWithDialog(new Void[0]);
	}

	public void runOnUiThread(Runnable action) {
		// Already on the main thread, the action runs at once. From any other thread it is posted
		// to the main-looper handler and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			handler.post(action);
		}
	}

	/**
	 * True while this fragment is the page shown by its pager (always true outside a pager).
	 */
	public boolean isCurrentPage() {
		return getUserVisibleHint();
	}

	/**
	 * Shows a progress dialog with the message, replacing one shown before.
	 */
	public void showProgress(int messageRes) {
		// Dismisses any earlier dialog first, so at most one progress dialog is tracked per
		// fragment.
		hideProgress();
		progressDialog = new ProgressDialogFragment();
		progressDialog.setMessage(messageRes);
		// Only the tag is saved in the state bundle; the dialog reference is kept for this
		// instance alone.
		progressTag = progressDialog.showForFragment(this);
	}

	public void hideProgress() {
		Fragment dialog = progressDialog;
		// After recreation the reference is null, so the dialog is looked up by its saved tag,
		// provided the fragment still has a manager.
		if (dialog == null && progressTag != null && getFragmentManager() != null) {
			dialog = getFragmentManager().findFragmentByTag(progressTag);
		}
		// Both fields are cleared before dismissing, so a failed dismiss still leaves no dialog
		// recorded. A second call then does nothing.
		progressDialog = null;
		progressTag = null;
		// The instanceof check also covers a null result from the lookup.
		if (dialog instanceof ProgressDialogFragment) {
			try {
				((ProgressDialogFragment) dialog).dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				// The activity is being destroyed and takes the dialog with it.
			}
		}
	}

	public String formatString(int resId, Object... formatArgs) {
		return getString(resId, formatArgs);
	}

	public String getQuantityString(int resId, int quantity, Object... formatArgs) {
		return getResources().getQuantityString(resId, quantity, formatArgs);
	}

	public String getPluralString(int resId, int quantity, Object... formatArgs) {
		return getQuantityString(resId, quantity, formatArgs);
	}

	public void doNothing() {
	}

	public void noOp() {
	}

	/**
	 * Identity of a fragment inside its fragment manager: its tag, or its id when it has no tag.
	 */
	public static class PersistInfo implements Parcelable {
		/**
		 * The fields are written as tag first, then id. The Parcel constructor reads them in that
		 * same order, so the two must change together.
		 */
		public static final Parcelable.Creator<PersistInfo> CREATOR = new PersistInfoCreator();
		final String tag;
		final int id;

		PersistInfo(String tag, int id) {
			this.tag = tag;
			this.id = id;
		}

		public PersistInfo(Parcel source, ClassLoader loader) {
			this(source.readString(), source.readInt());
		}

		@Override
		public int describeContents() {
			// Returns 0 because the parcel holds only a string and an int, with no file
			// descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(tag);
			dest.writeInt(id);
		}
	}
}
