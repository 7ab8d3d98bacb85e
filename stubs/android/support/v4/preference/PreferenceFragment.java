/*
 * STAND-IN for third-party code: replaces the "PreferenceFragment for the support library" back-port
 * (package android.support.v4.preference), which no package registry serves. Written for this
 * project from what its caller (PrefFragment) uses; it is not that library's source.
 * It inflates the preference XML with the framework PreferenceManager (its constructor and
 * dispatchActivityDestroy are hidden API, reached by reflection), shows the screen in a ListView
 * bound with PreferenceScreen.bind, and offers every click to onPreferenceTreeClick first.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			preferenceManager = constructor.newInstance(getActivity(), 100);
		} catch (Exception e) {
			throw new IllegalStateException("PreferenceManager not available", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindPreferences();
		if (savedInstanceState != null && preferenceScreen != null && savedInstanceState.getBundle("Preferences") != null) {
			preferenceScreen.restoreHierarchyState(savedInstanceState.getBundle("Preferences"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (preferenceScreen != null) {
			Bundle state = new Bundle();
			preferenceScreen.saveHierarchyState(state);
			outState.putBundle("Preferences", state);
		}
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Lets dialog preferences dismiss their open dialogs.
		try {
			Method dispatch = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
			dispatch.setAccessible(true);
			dispatch.invoke(preferenceManager);
		} catch (Exception e) {
			// Nothing to dismiss without it.
		}
		super.onDestroy();
	}

	/**
	 * Adds the preferences of the XML resource to the screen (creating it on the first call).
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
		bindPreferences();
	}

	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}

	public Preference findPreference(CharSequence key) {
		return preferenceScreen != null ? preferenceScreen.findPreference(key) : null;
	}

	/**
	 * Called for a click on an enabled preference; true means handled, so the preference's own
	 * click handling does not run.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		return false;
	}

	/** Marker overridden by PrefFragment. */
	public void doNothing() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Preference && ((Preference) item).isEnabled()
				&& onPreferenceTreeClick(preferenceScreen, (Preference) item)) {
			return;
		}
		preferenceScreen.onItemClick(parent, view, position, id);
	}

	private void bindPreferences() {
		if (listView != null && preferenceScreen != null) {
			preferenceScreen.bind(listView);
			listView.setOnItemClickListener(this);
		}
	}
}
