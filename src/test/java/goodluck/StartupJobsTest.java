/*
 * Covers start-up: what the application prepares, the two licence checks that end in fatal
 * DialogActivity screens, the crash notification and the first-run toast. Both checks fire after a
 * delay, so awaitErrorDialog moves the main looper clock forward and collects DialogActivity
 * starts into the shared shownDialogs list until one carries the wanted error. Every test ends in
 * settleLicenceChecks, which waits for the server check's dialog and resets JMSFragment's static
 * fatalError by reflection, so the next test in the same process starts without a fatal state.
 */
package goodluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.jmsc.ui.activities.DialogActivity;
import com.brivobex.jmsc.ui.fragments.JMSFragment;
import com.brivobex.msgflow.activities.MainActivity;
import com.brivobex.msgflow.app.AppPlus;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J1-J5: application start-up, the two licence checks, the crash report and the first-run toast. */
@RunWith(AppTestRunner.class)
public class StartupJobsTest {
	/** verifyLicense's code 32 (signature not the digest AppPlus passes: Robolectric's package is unsigned), shifted. */
	static final String LOCAL_CHECK_ERROR = "error " + (32 - 1879048192);
	/** runVerification's unknown-error code: the blank server address fails the first request. */
	static final String SERVER_CHECK_ERROR = "error 966367641";

	/**
	 * Runs before every test so each start sees the same storage state and device id.
	 */
	@Before
	public void device() {
		prepareDevice();
	}

	static void prepareDevice() {
		ShadowEnvironment.setExternalStorageState("mounted");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@After
	public void settle() throws Exception {
		settleLicenceChecks();
	}

	/** The fatal dialogs seen in this test. */
	static final java.util.List<Intent> shownDialogs = new java.util.ArrayList<Intent>();

	/**
	 * Every start posts the server check's thread (J3), and the home screen's first-run countdown runs the clock past it:
	 * let that thread end within its own test, then clear the fatal error JMSFragment keeps for the whole process.
	 */
	static void settleLicenceChecks() throws Exception {
		// Waiting for the server error means its thread has ended before the list and flag are
		// reset.
		awaitErrorDialog(SERVER_CHECK_ERROR);
		shownDialogs.clear();
		java.lang.reflect.Field fatalError = JMSFragment.class.getDeclaredField("fatalError");
		fatalError.setAccessible(true);
		// The null target works because fatalError is static; setAccessible lets reflection write
		// it.
		fatalError.setBoolean(null, false);
	}

	/** Runs the clock past the licence checks' 5-15 s delay and waits for the fatal dialog showing error. */
	static Intent awaitErrorDialog(String error) throws Exception {
		// One 15 s jump puts the clock past the longest delay, so both checks have been posted
		// before polling starts.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		// Up to 250 rounds of 100 ms looper time plus a 20 ms sleep give the server thread about
		// 250 × 20 = 5000 ms of real time.
		for (int i = 0; i < 250; i++) {
			// Every started activity is drained each round and only DialogActivity starts are
			// kept, so other screens never hide a dialog.
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (DialogActivity.class.getName().equals(started.getComponent().getClassName()))
					shownDialogs.add(started);
			// Searches every dialog seen so far, including ones an earlier call collected.
			for (Intent shown : shownDialogs)
				if (shown.getStringExtra("Detail").contains(error))
					return shown;
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// fail always throws; the return null only satisfies the return type.
		fail("no dialog with " + error);
		return null;
	}

	@Test
	public void j1_startUpPreparesDirsVersionRegistryTrackerAndCrashHandler() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AppPlus);
		FlowApplication flow = FlowApplication.getFlowApplication();
		assertEquals(BaseApplication.getAppDir("msgflow"), flow.getDataDirPath());
		assertEquals(new File(BaseApplication.getAppDir("msgflow") + "debug", "msgflow.log"), flow.getLogFile());
		assertEquals(1L, flow.getVersionInfo().getStoredTime());
		assertEquals(MainActivity.class, ActivityClasses.mainActivity);
		assertNotNull(ActivityClasses.prefActivity);
		assertNotNull(flow.getLocationTracker());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}

	@Test
	public void j2_localLicenceCheckShowsFatalDialogAndClosesScreens() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent dialog = awaitErrorDialog(LOCAL_CHECK_ERROR);
		// The local error's dialog labels its retry button with the platform OK string, and the
		// home screen is already finishing.
		assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok), dialog.getStringExtra("RetryLabel"));
		assertTrue(home.isFinishing());
		// Each fatal dialog's "Send report" mails its own error.
		Intent server = awaitErrorDialog(SERVER_CHECK_ERROR);
		for (Intent shown : new Intent[] { dialog, server }) {
			// Each dialog's DismissIntent wraps a mail intent whose EXTRA_TEXT must contain that
			// same dialog's Detail, so the two reports cannot be mixed up.
			String mail = shadowOf((android.app.PendingIntent) shown.getParcelableExtra("DismissIntent")).getSavedIntent().getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(mail, mail.contains(shown.getStringExtra("Detail")));
		}
	}

	@Test
	public void j3_serverLicenceCheckFailsWithoutServerAddress() throws Exception {
		Intent dialog = awaitErrorDialog(SERVER_CHECK_ERROR);
		// Built from the captured intent: the content's first child shows Detail and the second
		// holds the buttons.
		DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(dialog.getStringExtra("Detail"), ((TextView) root.getChildAt(0)).getText().toString());
		assertEquals(2, ((ViewGroup) root.getChildAt(1)).getChildCount()); // OK, send report; an unknown error has no buy/update link
	}

	@Test
	public void j4_crashPostsNotificationWithReportMail() {
		Thread thread = new Thread("worker");
		CrashReporter.showCrashNotification(CrashReporter.buildCrashReport(thread, new IllegalStateException("boom")));
		Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
		assertNotNull(notification);
		Intent mail = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text carries the exception's class and message.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void j5_firstRunToastOnFirstStartOnly() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		ShadowToast.reset();
		// A second start in the same test shows no toast, so the first-run state outlasts the
		// first activity.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
