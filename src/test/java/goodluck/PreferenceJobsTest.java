/*
 * Tests the preference screens of PrefActivity by driving them like a user and checking the
 * effects. Helpers from BackupJobsTest open a screen (openPrefs, or openFromMain for a sub-screen
 * key), click an entry, press a dialog button and poll a condition. The effects are checked
 * through AppPreferences and Preferences, toasts, started activities and services, and the
 * app-restart alarm. Two independent @Before methods prepare the device and remove every alarm
 * left by earlier tests, so restartAlarm only ever finds an alarm scheduled by the current test.
 */
package goodluck;

import static goodluck.BackupJobsTest.app;
import static goodluck.BackupJobsTest.await;
import static goodluck.BackupJobsTest.click;
import static goodluck.BackupJobsTest.openFromMain;
import static goodluck.BackupJobsTest.openPrefs;
import static goodluck.BackupJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brivobex.jmsc.ui.views.preferences.ColorPreference;
import com.brivobex.jmsc.ui.views.preferences.EditTextPreferencePlus;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.services.LocationService;
import com.brivobex.msgflow.services.PlannerService;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.brivobex.msgflow.activities.DualSimTestsActivity;
import com.brivobex.msgflow.fragments.common.PrefFragment;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J28-J35: the preference screens of PrefActivity and what their clicks and changes do. */
@RunWith(AppTestRunner.class)
public class PreferenceJobsTest {

	@Before
	public void deviceAsInstalled() {
		// "mounted" is Environment.MEDIA_MOUNTED, so code that writes to external storage takes
		// its normal path.
		ShadowEnvironment.setExternalStorageState("mounted");
		// granted at install on the app's targetSdk 19; a device has an ANDROID_ID (bug reports hash it)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/** The restart alarm of ActivityUtils.scheduleRestart; the exit it posts 1 s later is never reached here. */
	static ShadowAlarmManager.ScheduledAlarm restartAlarm() {
		// the app keeps the first AlarmManager it got (SystemServices), so look there
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(SystemServices.getAlarmManager()).getScheduledAlarms())
			if (alarm.operation != null && shadowOf(alarm.operation).isActivityIntent())
				return alarm;
		// null means no activity-launching alarm is pending. Tests use this to show a restart is
		// not scheduled before a confirmation.
		return null;
	}

	@Before
	public void noAlarmsLeft() {
		// Uses the same cached AlarmManager as restartAlarm and cancels each alarm through its own
		// PendingIntent.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(SystemServices.getAlarmManager()).getScheduledAlarms())
			SystemServices.getAlarmManager().cancel(alarm.operation);
	}

	// ---- J28 ----

	@Test
	public void loggingOnAndOffAndLogCleanup() throws Exception {
		// Read once into a final local, so the anonymous Callables below can poll the same file.
		final File log = FlowApplication.getInstance().getLogFile();
		PrefFragment prefs = openPrefs(null);
		CheckBoxPreference logging = (CheckBoxPreference) prefs.findPreferenceByResId(StringRes.prefLogging);
		click(prefs, StringRes.prefLogging); // asks first
		assertFalse(logging.isChecked());
		// Confirming the dialog is what actually turns logging on and ticks the box.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(logging.isChecked());
		assertTrue(AppPreferences.isLogEnabled());
		AppLog.logInfo("written to the log");
		// The log file is written off the calling thread, so the test polls until logging is on
		// and the file holds bytes.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return AppLog.isLoggingEnabled() && log.length() > 0;
			}
		});

		click(prefs, StringRes.prefLogging); // off at once
		assertFalse(AppPreferences.isLogEnabled());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !AppLog.isLoggingEnabled();
			}
		});

		prefs = openPrefs(null); // the clean-up entry shows the size of the logs
		assertTrue(prefs.findPreferenceByResId(StringRes.prefLogCleanup).isEnabled());
		click(prefs, StringRes.prefLogCleanup);
		// Cleared just before confirming, so the latest toast can only come from the clean-up.
		ShadowToast.reset();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app(Texts.toastMessage), ShadowToast.getTextOfLatestToast());
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Deletion also happens later, so the test waits until the file is gone.
				return !log.exists();
			}
		});
	}

	// ---- J29 ----

	@Test
	public void feedbackSchedulesTheAppRestart() {
		PrefFragment prefs = openPrefs(null);
		click(prefs, StringRes.prefFeedback);
		ShadowAlarmManager.ScheduledAlarm alarm = restartAlarm();
		assertNotNull(alarm);
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		// The restart alarm must open the app's own launcher component, the one the package
		// manager reports for this package.
		assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(), restart.getComponent());
		assertEquals(app(ResourceStrings.restartMessage), ShadowToast.getTextOfLatestToast());
	}

	// ---- J30 ----

	@Test
	public void dualSimTestSharesTheTelephonyReport() {
		// Opens the "beta" sub-screen from the main preference screen, where the dual-SIM entry
		// lives.
		PrefFragment prefs = openFromMain("beta");
		click(prefs, StringRes.prefDualSim);
		Intent started = shadowOf(prefs.getActivity()).getNextStartedActivity();
		assertEquals(DualSimTestsActivity.class.getName(), started.getComponent().getClassName());

		DualSimTestsActivity screen = Robolectric.buildActivity(DualSimTestsActivity.class, started).setup().get();
		screen.findViewById(Ids.runTestButton).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the report intent in EXTRA_INTENT. Its text is checked for the
		// headings of two sections of the report.
		Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = report.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("----- Default SIM -----") && text.contains("----- SMSMGR methods -----"));
	}
	/**
	 * Opens a list preference's dialog and taps item index `item`. The idle lets the posted change
	 * and its side effects run before the caller checks them.
	 */
	static void pick(PrefFragment prefs, int keyRes, int item) {
		click(prefs, keyRes);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	// ---- J31 ----

	@Test
	public void adminTextAndIntervalPreferences() {
		PrefFragment prefs = openFromMain("admin");
		EditTextPreferencePlus header = (EditTextPreferencePlus) prefs.findPreferenceByResId(StringRes.prefText);
		click(prefs, StringRes.prefText);
		// The header text holds a #…# placeholder, so the summary check below can see how
		// placeholders are shown.
		header.getEditText().setText("Sent from #LOC_ADDR_LOCALITY#");
		press(DialogInterface.BUTTON_POSITIVE);
		// The stored header gains a leading newline in front of the typed text.
		assertEquals("\nSent from #LOC_ADDR_LOCALITY#", AppPreferences.getHeaderText());
		String summary = header.getSummary().toString();
		// The summary shows the placeholder in <…> form and keeps no '#', e.g. "Sent from <…>".
		assertTrue(summary, summary.startsWith("Sent from <") && summary.endsWith(">") && !summary.contains("#"));

		// Item 2 of the list must store IntervalOptions.minuteValues[2], which
		// AppPreferences.getRetryCount returns.
		pick(prefs, StringRes.prefMinuteIntervals, 2);
		assertEquals(IntervalOptions.minuteValues[2].intValue(), AppPreferences.getRetryCount());
		// Likewise item 3 stores millisValues[3], read back through getTimeout.
		pick(prefs, StringRes.prefMillisIntervals, 3);
		assertEquals(IntervalOptions.millisValues[3].longValue(), AppPreferences.getTimeout());
	}

	@Test
	public void autoSendNeedsSmsEnabledFirst() {
		PrefFragment prefs = openPrefs("admin");
		CheckBoxPreference autoSend = (CheckBoxPreference) prefs.findPreferenceByResId(StringRes.prefChecked);
		click(prefs, StringRes.prefChecked); // refused while SMS is off: asks first
		assertFalse(autoSend.isChecked());
		assertFalse(AppPreferences.isAutoSendEnabled());
		// The positive answer turns SMS on and ticks auto-send in one step.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(autoSend.isChecked());
		assertTrue(AppPreferences.isSmsEnabled());
		assertTrue(AppPreferences.isAutoSendEnabled());
		// The dialog still showing afterwards is the confirmation, with its own message text.
		assertEquals(app(Texts.confirmMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// ---- J32 ----

	@Test
	public void resetAllPreferencesClearsThemAndRestarts() {
		// Set beforehand, so the reset has a stored value to clear.
		AppPreferences.setSmsEnabled(true);
		PrefFragment prefs = openFromMain("defaults");
		click(prefs, StringRes.prefClick);
		// Nothing may be scheduled until the reset is confirmed.
		assertNull(restartAlarm());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(AppPreferences.isSmsEnabled());
		// The whole preference map must be empty. Its contents are the failure message, which
		// shows any key that survived.
		assertTrue(Preferences.getPrefs().getAll().toString(), Preferences.getPrefs().getAll().isEmpty());
		assertNotNull(restartAlarm());
	}

	// ---- J33 ----

	@Test
	public void plannerPreferences() {
		AppPreferences.setSmsEnabled(true);
		AppPreferences.setAutoSend(true);
		PrefFragment prefs = openFromMain("services");
		click(prefs, StringRes.prefDisable); // SMS off takes auto-send with it
		assertFalse(AppPreferences.isSmsEnabled());
		// Reads the raw key with default true, so a missing key fails just like a true value.
		assertFalse(Preferences.getPrefs().getBoolean(app(StringIds.prefAutoSend), true));

		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Cleared so the next started service can only come from the pick below.
		application.clearStartedServices();
		pick(prefs, StringRes.prefPlannerMillis, 1); // the planner restarts with the new delay
		assertEquals(IntervalOptions.millisValues[1].longValue(), AppPreferences.getDelayMillis());
		Intent started = application.getNextStartedService();
		assertNotNull(started);
		assertEquals(PlannerService.class.getName(), started.getComponent().getClassName());
	}

	// ---- J34 ----

	@Test
	public void displayPreferences() {
		PrefFragment prefs = openFromMain("ui");
		ListPreference language = (ListPreference) prefs.findPreferenceByResId(StringRes.prefList);
		// Entry 0 of the language list is the default entry rather than a language.
		assertEquals(app(StringRes.defaultEntry), language.getEntries()[0]);
		pick(prefs, StringRes.prefList, 1); // restarts the app in that language
		// Item 1 gives English, read back from the stored locale.
		assertEquals("en", Preferences.getLocale().getLanguage());
		assertNotNull(restartAlarm());

		pick(prefs, StringRes.prefExitPrompt, 0);
		// Each pick stores the code at the picked index of its option table, here
		// ExitPromptMode.codes[0] and TargetScope.codes[2].
		assertEquals(ExitPromptMode.codes[0].intValue(), AppPreferences.getBackPressAction().code);
		pick(prefs, StringRes.prefTargetScope, 2);
		assertEquals(TargetScope.codes[2].intValue(), AppPreferences.getIgnoreMode().code);

		// The dialog opens with what the app uses (every type ignored until chosen here): unticking one keeps the others.
		java.util.Set<PhoneNumberType> ignored = AppPreferences.getIgnoredTypes();
		click(prefs, StringRes.prefPhoneType);
		// Item 0 is unticked and then confirmed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		// The expected set is the earlier set minus PhoneNumberType.VALUES_ORDERED[0], which item
		// 0 stands for.
		ignored.remove(PhoneNumberType.VALUES_ORDERED[0]);
		assertEquals(ignored, AppPreferences.getIgnoredTypes());
	}

	@Test
	public void colourThemeChoiceRestartsTheApp() {
		PrefFragment prefs = openPrefs("ui");
		ColorPreference colour = (ColorPreference) prefs.findPreferenceByResId(StringRes.prefColor);
		click(prefs, StringRes.prefColor);
		// The colour dialog builds its GridView in code, so it is found by type in the window's
		// view tree.
		GridView grid = find(colour.getDialog().getWindow().getDecorView(), GridView.class);
		// Position 1 with id 1 and no view is enough for the click to select theme 1.
		grid.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(ColorTheme.values[1], AppPreferences.getColorPref());
		assertNotNull(restartAlarm());
	}

	/**
	 * Depth-first search that returns the first view of the given type. The root itself is tested
	 * first, then children in index order; null if none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	// ---- J35 ----

	@Test
	public void locationNotificationOpensItsServicePreferences() {
		PrefFragment prefs = openPrefs("services");
		click(prefs, StringRes.servicePrefsHeader); // location on: the location service may run
		assertTrue(Preferences.isSwitchOn());

		// Built and created directly, without going through the preference, to read the foreground
		// notification it posts.
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		Notification notice = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notice);
		// The notification's second action opens the settings; its saved intent is used to launch
		// PrefActivity.
		Intent settings = shadowOf(notice.actions[1].actionIntent).getSavedIntent();
		PrefActivity screen = Robolectric.buildActivity(PrefActivity.class, settings).setup().get();
		// The screen's fragment sits in android.R.id.content.
		PrefFragment shown = (PrefFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
		PreferenceScreen root = shown.getPreferenceScreen();
		// The opened screen holds only the two service entries, identified by their keys.
		assertEquals(2, root.getPreferenceCount());
		assertEquals(app(StringRes.servicePrefsHeader), root.getPreference(0).getKey());
		assertEquals(app(StringRes.servicePrefsSummary), root.getPreference(1).getKey());
	}
}
