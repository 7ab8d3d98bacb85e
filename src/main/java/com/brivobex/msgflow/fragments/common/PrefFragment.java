/*
 * Hosts one preference screen chosen from the host intent's data URI. onCreate picks a preference
 * resource, and initPrefScreen inflates it, prunes it to an optional list of keys passed as the
 * DisplayPrefs extra, titles the action bar, and runs the setup method matching the resource's
 * mapped id. Setup methods attach click and change listeners and fill list entries, skipping any
 * preference the inflated screen lacks. Dialog, string-choice and activity results are routed by
 * request code to helper classes, and static wrappers let outside code refresh the quota and rich
 * summaries.
 */
package com.brivobex.msgflow.fragments.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBarActivity;

import com.brivobex.jmsc.ui.views.RichEditText;
import com.brivobex.jmsc.ui.views.preferences.ColorPreference;
import com.brivobex.jmsc.ui.views.preferences.EditTextPreferencePlus;
import com.brivobex.jmsc.ui.views.preferences.ListPreferencePlus;
import com.brivobex.jmsc.ui.views.preferences.MultiSelectListPreference;
import com.brivobex.jmsc.ui.views.preferences.TypedListPreference;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import goodluck.ActivityClasses;
import goodluck.AlertDialogCallback;
import goodluck.AlertDialogFragment;
import goodluck.AppLog;
import goodluck.AppPreferences;
import goodluck.CalendarSyncListener;
import goodluck.CheckedPreferenceChangeListener;
import goodluck.ColorTheme;
import goodluck.DataTransferDialogs;
import goodluck.DialogHelper;
import goodluck.DisableOnChangeListener;
import goodluck.EditTextPreferenceChangeListener;
import goodluck.ExitPromptMode;
import goodluck.FlowApplication;
import goodluck.FragmentUtils;
import goodluck.ImportExportHelper;
import goodluck.InfoField;
import goodluck.IntervalOptions;
import goodluck.LaunchPreferenceClickListener;
import goodluck.LoggingPrefChangeListener;
import goodluck.PhoneNumberType;
import goodluck.PlannerRefreshListener;
import goodluck.PrefChangeReloader;
import goodluck.PrefChangeTextListener;
import goodluck.PrefClickDualSimListener;
import goodluck.PrefClickFeedbackListener;
import goodluck.PrefClickLogCleanupListener;
import goodluck.PrefClickSettingsListener;
import goodluck.PrefClickSyncListener;
import goodluck.PrefClickToggleListener;
import goodluck.PrefResources;
import goodluck.PreferenceClickListener;
import goodluck.ResourceIdMap;
import goodluck.StringChoiceDialogFragment;
import goodluck.StringChoiceListener;
import goodluck.StringRes;
import goodluck.TargetScope;
import goodluck.TextUtils2;

import java.util.ArrayList;
import java.util.HashSet;

public class PrefFragment extends PreferenceFragment 
	implements AlertDialogCallback, StringChoiceListener {
	/**
	 * Preference XML resource chosen by selectPrefResource; it is 0 when the data part is not
	 * recognised, and then nothing is inflated.
	 */
	private int prefResId;

	// #region Configuration
	public static final void addDisplayPrefs(Bundle arguments, int... prefids) {
		// Resource ids are turned into preference keys through the application instance, so
		// callers can fill the arguments without a fragment. The list goes under the same key that
		// filterPreferences reads: for example, two ids whose strings are a and b store [a, b].
		ArrayList<String> keys = new ArrayList<String>();
		for (int i : prefids) {
			keys.add(FlowApplication.getInstance().getString(i));
		}
		arguments.putStringArrayList("DisplayPrefs", keys);
	}

	/**
	 * With no host intent or no DisplayPrefs extra, the screen stays whole. An empty list removes
	 * every leaf preference, and so every category as well.
	 */
	private final void filterPreferences() {
		Intent intent = getHostIntent();
		if (intent != null) {
			ArrayList<String> keys = intent
					.getStringArrayListExtra("DisplayPrefs");
			if (keys != null) {
				PreferenceScreen screen = getPreferenceScreen();
				// A set makes each membership test in the recursive prune a hash lookup.
				HashSet<String> keySet = new HashSet<String>(keys);
				pruneGroup(screen, keySet);
			}
		}
	}

	/**
	 * Keeps a leaf only when its key is in prefKeys, recurses into nested groups, and drops a
	 * group once it ends up empty; a group's own key is never checked. Example: a category holding
	 * keys a and b with prefKeys {b} loses a and keeps itself with b.
	 */
	private final void pruneGroup(PreferenceGroup root, HashSet<String> prefKeys) {
		// Walking indices downward means a removal only shifts entries that were already visited.
		for (int i = root.getPreferenceCount() - 1; i >= 0; i--) {
			Preference pref = root.getPreference(i);
			if (pref instanceof PreferenceGroup) {
				PreferenceGroup category = (PreferenceGroup) pref;
				pruneGroup(category, prefKeys);
				// Remove category (with subtree) if it has no children
				// left.
				if (category.getPreferenceCount() == 0) {
					root.removePreference(category);
				}
			} else {
				if (!prefKeys.contains(pref.getKey())) {
					root.removePreference(pref);
				}
			}
		}
	}

	// Interfaces
	@Override
	public void onDialogButton(AlertDialogFragment dialog, int requestCode, int which) {
		// Each helper returns true when it consumed the result, so DataTransferDialogs only sees
		// codes that DialogHelper did not handle.
		if (!DialogHelper.onDialogResult(this, dialog, requestCode, which)) {
			if (!DataTransferDialogs.onDialogResult(this, dialog, requestCode, which)) {
			}
		}
	}

	/**
	 * Looks a preference up by the key string stored under the resource id. It returns null when
	 * the current screen has no such key, and every setup helper checks for that.
	 */
	public final Preference findPreferenceByResId(int prefResId) {
		return findPreference(getString(prefResId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentUtils.ensureJmsActivity(this);

		// An unrecognised data part leaves the fragment with no preferences added.
		if (selectPrefResource()) {
			initPrefScreen();
		}
	}

	/**
	 * Overridable source of the intent whose data and extras drive both the resource choice and
	 * the filtering.
	 */
	protected Intent getHostIntent() {
		return getActivity().getIntent();
	}

	// #endregion

	// #region Clicks and listeners

	// Nested screens open in the preference activity
	@Override
	public final boolean onPreferenceTreeClick(PreferenceScreen screen,
			Preference preference) {
		// Points each nested screen's intent at the preference activity class, so a sub-screen
		// opens in that activity rather than whatever class its intent named; the default handling
		// still runs afterwards.
		if (preference instanceof PreferenceScreen) {
			preference.getIntent().setClassName(getActivity(),
					ActivityClasses.prefActivity.getCanonicalName());
		}
		return super.onPreferenceTreeClick(screen, preference);
	}

	/**
	 * Returns the part of the data URI after the scheme, for example ui for a URI of the form
	 * scheme:ui. It returns an empty string when there is no intent or no data, which selects the
	 * main preferences.
	 */
	protected final String getIntentDataPart() {
		if (getHostIntent() != null) {
			Uri data = getHostIntent().getData();
			if (data != null) {
				return data.getSchemeSpecificPart();
			}
		}
		return "";
	}

	/**
	 * Each recognised part sets prefResId and returns true at once. Only the default case falls
	 * through to reset prefResId to 0 and return false.
	 */
	private final boolean selectPrefResource() {
		boolean handled = true;
		switch (getIntentDataPart()) {
		case "":
			prefResId = PrefResources.mainPrefs;
			return true;
		case "ui":
			prefResId = PrefResources.uiPrefs;
			return true;
		case "beta":
			prefResId = PrefResources.betaPrefs;
			return true;
		case "admin":
			prefResId = PrefResources.adminPrefs;
			return true;
		case "defaults":
			prefResId = PrefResources.defaultsPrefs;
			return true;
		case "services":
			prefResId = PrefResources.servicesPrefs;
			return true;
		default:
			handled = false;
			break;
		}
		prefResId = 0;
		return handled;
	}

	private final void initPrefScreen() {
		// Filtering needs the inflated tree, and the title is read from the screen after
		// filtering.
		addPreferencesFromResource(prefResId);
		filterPreferences();
		((ActionBarActivity) this.getActivity()).getSupportActionBar()
				.setTitle(getPreferenceScreen().getTitle());

		// Section ids as mapped by ResourceIdMap
		switch (ResourceIdMap.getMappedId(prefResId)) {
		case 553648129:
			setupMainPrefs();
			break;
		case 553648130:
			setupDualSimPrefs();
			break;
		case 553648131:
			setupIntervalPrefs();
			break;
		case 553648132:
			setupClickablePrefs();
			break;
		case 553648133:
			setupPlannerPrefs();
			break;
		case 553648134:
			setupDisplayPrefs();
			break;
		// Resources without a matching mapped id get no listeners or entries beyond what their XML
		// declares.
		default:
			break;
		}

	}

	private final void setupNoop() {
	}

	private final void setupMainPrefs() {
		setupNoop();
		setClickListenerById(StringRes.prefLaunch,
				new LaunchPreferenceClickListener(this));
		setClickListenerById(StringRes.prefSync,
				new PrefClickSyncListener(this));
		
		{
			// The settings preference is enabled and wired only when other packages are listed;
			// otherwise it keeps the state from its XML.
			if (ImportExportHelper.listOtherPackages().size() > 0) {
				Preference prefSettings = findPreferenceByResId(StringRes.prefSettings);
				if (prefSettings != null) {
					prefSettings.setEnabled(true);
					setClickListenerById(StringRes.prefSettings,
							new PrefClickSettingsListener(this));
				}
			}
		}
		
		setClickListenerById(StringRes.prefToggle,
				new PrefClickToggleListener(this));

		setChangeListenerById(StringRes.prefLogging,
				new LoggingPrefChangeListener(this));
		
		{
			setClickListenerById(StringRes.prefLogCleanup,
					new PrefClickLogCleanupListener(this));
			// Fills the cleanup summary from the current log size as soon as the screen opens.
			updateQuotaSummary();
		}
		
		{
			setClickListenerById(StringRes.prefFeedback,
					new PrefClickFeedbackListener(this));
		}

	}

	private final void setupDualSimPrefs() {
		{
			setClickListenerById(StringRes.prefDualSim,
					new PrefClickDualSimListener(this));
		}
	}

	private final void setupIntervalPrefs() {
		setChangeListenerById(StringRes.prefText, new PrefChangeTextListener(
				this));
		setChangeListenerById(StringRes.prefEditText,
				new EditTextPreferenceChangeListener(this));
		// The checked preference gets its change listener only while SMS is reported as disabled.
		if (!AppPreferences.isSmsEnabled()) {
			setChangeListenerById(StringRes.prefChecked,
					new CheckedPreferenceChangeListener(this));
		}
		setTypedListEntries(StringRes.prefMinuteIntervals,
				IntervalOptions.minuteLabels, IntervalOptions.minuteValues);
		setTypedListEntries(StringRes.prefMillisIntervals,
				IntervalOptions.millisLabels, IntervalOptions.millisValues);
	}

	private final void setupClickablePrefs() {
		setClickListenerById(StringRes.prefClick,
				new PreferenceClickListener(this));
	}

	private final void setupPlannerPrefs() {
		setChangeListenerById(StringRes.prefDisable,
				new DisableOnChangeListener(this));
		// One listener instance serves both the planner preference and its interval list.
		PlannerRefreshListener listener = new PlannerRefreshListener(this);
		setChangeListenerById(StringRes.prefPlanner, listener);
		setTypedListEntries(StringRes.prefPlannerMillis,
				IntervalOptions.millisLabels, IntervalOptions.millisValues);
		setChangeListenerById(StringRes.prefPlannerMillis, listener);
	}

	private final void setupDisplayPrefs() {
		ListPreferencePlus prefList = (ListPreferencePlus) findPreferenceByResId(StringRes.prefList);
		if (prefList != null) {
			// Overwrites the first label in the array that getEntries returns with the
			// default-entry string. This relies on the list declaring at least one entry.
			final CharSequence[] entries = prefList.getEntries();
			entries[0] = this.getString(StringRes.defaultEntry);
			prefList.setOnPreferenceChangeListener(new CalendarSyncListener(this));
		}
		ColorPreference prefColor = (ColorPreference) findPreferenceByResId(StringRes.prefColor);
		if (prefColor != null) {
			prefColor.setColorChoices(ColorTheme.names, ColorTheme.colors, 3);
			prefColor.setOnPreferenceChangeListener(new PrefChangeReloader(this));
		}

		setTypedListEntries(StringRes.prefExitPrompt,
				ExitPromptMode.getLabels(), ExitPromptMode.codes);
		setMultiSelectEntries(StringRes.prefPhoneType,
				PhoneNumberType.getLabels(), PhoneNumberType.typeIds);
		setTypedListEntries(StringRes.prefTargetScope,
				TargetScope.getLabels(), TargetScope.codes);
	}

	public void doNothing() {
	}

	/**
	 * Does nothing when the preference is absent or is not a TypedListPreference; the instanceof
	 * test also covers null.
	 */
	private final void setTypedListEntries(int prefResId, CharSequence[] labels,
			Object[] valueList) {
		Preference base = findPreferenceByResId(prefResId);
		if (base != null && base instanceof TypedListPreference) {
			TypedListPreference pref = (TypedListPreference) base;
			pref.setEntries(labels);
			pref.setTypedValues(valueList);
		}
	}

	/**
	 * Same pattern as setTypedListEntries, but with long value ids for a multi-select list.
	 */
	private final void setMultiSelectEntries(int prefResId, CharSequence[] labels,
			long[] valueList) {
		Preference base = findPreferenceByResId(prefResId);
		if (base != null && base instanceof MultiSelectListPreference) {
			MultiSelectListPreference pref = (MultiSelectListPreference) base;
			pref.setEntries(labels);
			pref.setValueIds(valueList);
		}
	}

	/**
	 * Absent preferences are skipped silently, so a setup method can name keys that only some
	 * resource files contain.
	 */
	private final void setChangeListenerById(int prefResId,
			Preference.OnPreferenceChangeListener listener) {
		Preference pref = findPreferenceByResId(prefResId);
		if (pref != null)
			pref.setOnPreferenceChangeListener(listener);
	}

	private final void setClickListenerById(int prefResId,
			Preference.OnPreferenceClickListener listener) {
		Preference pref = findPreferenceByResId(prefResId);
		if (pref != null)
			pref.setOnPreferenceClickListener(listener);
	}

	/**
	 * Static entry point so code outside this class can refresh the private quota summary.
	 */
	public static void refreshQuotaSummary(PrefFragment fragment) {
		fragment.updateQuotaSummary();
	}

	/**
	 * Disables the cleanup preference when the log size is 0. Otherwise it puts the size,
	 * formatted by TextUtils2.formatSize, into the quota summary string.
	 */
	private final void updateQuotaSummary() {
		Preference pref = findPreferenceByResId(StringRes.prefLogCleanup);
		if (pref == null) {
			return;
		}
		long size = AppLog.getLogSize();
		pref.setEnabled(size > 0);
		if (size > 0) {
			pref.setSummary(getString(StringRes.quotaSummary,
					TextUtils2.formatSize(size)));
		} else {
			pref.setSummary(StringRes.quotaNone);
		}
	}

	/**
	 * Static entry point so listeners can apply a rendered summary through the private method.
	 */
	public static void setRichSummary(PrefFragment fragment, EditTextPreferencePlus pref,
			String rich) {
		fragment.applyRichSummary(pref, rich);
	}

	private final void applyRichSummary(EditTextPreferencePlus pref,
			String rich) {
		// Renders the field placeholders written between < and > through the InfoField.BY_NAME
		// lookup, then shows the result as the summary.
		pref.setSummary(RichEditText.renderFields(rich, InfoField.BY_NAME,
				"<", ">", null));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 carries the import result; super is called for every code.
		switch (requestCode) {
		case 18:
			ImportExportHelper.onImportResult(this, resultCode, data);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStringItemSelected(StringChoiceDialogFragment dialog, int requestCode,
			int which, String selectedItem, String checkedTag) {
		// Request code 17 is the export choice: the selected item and checked tag go to
		// startExport, and other codes are ignored.
		switch (requestCode) {
		case 17:
			ImportExportHelper.startExport(this, selectedItem, checkedTag);
			break;
		default:
			break;
		}
	}
}
