/*
 * Robolectric tests for the home screen: the four-entry grid, the options menu and the first-start
 * flow of MainActivity with its SmartphoneHomeFragment. Each test calls startHome to build the
 * activity and find the fragment. The helpers next, shown and select then read what the screen
 * started, which dialog fragment it showed and what a menu choice did. prepareDevice runs before
 * every test and settleLicenceChecks after it. removeExit takes the delayed exit off the main
 * queue so the exit entry cannot end the test JVM.
 */
package goodluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.brivobex.msgflow.activities.MainActivity;
import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.activities.ScheduledTaskListActivity;
import com.brivobex.msgflow.activities.SentTaskListActivity;
import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;
import com.brivobex.msgflow.services.PlannerService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/** J6-J8: the home screen (MainActivity with SmartphoneHomeFragment / PlannerBaseFragment). */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
	/**
	 * Set by startHome; both stay null until a test calls it.
	 */
	MainActivity home;
	SmartphoneHomeFragment fragment;

	@Before
	public void device() {
		StartupJobsTest.prepareDevice();
	}

	@After
	public void settle() throws Exception {
		StartupJobsTest.settleLicenceChecks();
	}

	void startHome() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragment comes from the layout's <fragment> tag, so it exists as soon as setup() has
		// run the activity through onCreate, onStart and onResume.
		fragment = (SmartphoneHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeFragment);
	}

	/** The last shown fragment of exactly this class. */
	<T> T shown(Class<T> type) {
		// Only an exact class match counts, so subclasses are ignored; null entries in the
		// manager's list are skipped, and the result is null if nothing matches.
		T found = null;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f != null && f.getClass() == type)
				found = type.cast(f);
		return found;
	}

	String next() {
		// Each call consumes one started intent, so calls return the activities in the order they
		// were launched, and null once none are left.
		Intent started = shadowOf(home).getNextStartedActivity();
		return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
	}

	/** Takes the pending exit (ExitRunnable) off the main queue, so no test reaches System.exit; returns its delay. */
	static long removeExit() throws Exception {
		// Reads the queue's private linked list of pending messages through reflection, because
		// the public API cannot look up a posted Runnable by its type.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		Field messages = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
		messages.setAccessible(true);
		next.setAccessible(true);
		for (Message m = (Message) messages.get(queue); m != null; m = (Message) next.get(m))
			if (m.getCallback() instanceof ExitRunnable) {
				// A posted message's when is an uptime timestamp, so subtracting the current
				// uptime gives the time left; a message posted with a 1000 ms delay, with the
				// clock not advanced, yields 1000.
				long delay = m.getWhen() - SystemClock.uptimeMillis();
				// Removes the callback through the handler that owns it, which drops every pending
				// post of that Runnable on that handler.
				m.getTarget().removeCallbacks(m.getCallback());
				return delay;
			}
		// -1 means no exit was pending.
		return -1;
	}

	@Test
	public void j6_homeGridOpensScreensAndExits() throws Exception {
		startHome();
		GridView grid = (GridView) fragment.getView(); // the <fragment> tag gives it the id homeFragment
		assertEquals(4, grid.getAdapter().getCount());
		// Positions 0 to 2 each start one activity, which next() pops in turn; position 3 starts
		// nothing and finishes the activity instead.
		grid.performItemClick(null, 0, 0);
		assertEquals(NewTaskActivity.class.getName(), next());
		grid.performItemClick(null, 1, 1);
		assertEquals(ScheduledTaskListActivity.class.getName(), next());
		grid.performItemClick(null, 2, 2);
		assertEquals(SentTaskListActivity.class.getName(), next());
		grid.performItemClick(null, 3, 3);
		assertTrue(home.isFinishing());
		// The exit is posted 1000 ms ahead; removing it here also stops later tests from running
		// it when the looper idles.
		assertEquals(1000L, removeExit());
	}

	/** A home fragment whose view is built again (detached, then attached) keeps four grid entries. */
	@Test
	public void j6_homeGridRebuiltKeepsFourEntries() {
		startHome();
		SmartphoneHomeFragment added = new SmartphoneHomeFragment();
		// commitNow runs each transaction at once, so the view is destroyed by detach and rebuilt
		// by attach before the count is read.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, added).commitNow();
		home.getSupportFragmentManager().beginTransaction().detach(added).commitNow();
		home.getSupportFragmentManager().beginTransaction().attach(added).commitNow();
		assertEquals(4, ((GridView) added.getView()).getAdapter().getCount());
	}

	@Test
	public void j7_optionsMenuItems() throws Exception {
		// Set before startHome so the menu is built with the buy entry visible.
		Preferences.setBuyMode("buy");
		startHome();
		// A fresh RoboMenu that the fragment fills the same way the framework would.
		Menu menu = new RoboMenu(home);
		fragment.onCreateOptionsMenu(menu, home.getMenuInflater());
		MenuItem buy = menu.findItem(Ids.menuBuy);
		assertTrue(buy.isVisible());
		assertEquals(home.getString(StringRes.buy), buy.getTitle());
		select(buy);
		assertEquals(Intent.ACTION_VIEW + " " + AppSupport.createStoreIntent().getData(), next());
		select(menu.findItem(R.id.menu_settings));
		assertEquals(PrefActivity.class.getName(), next());
		select(menu.findItem(R.id.menu_view_log));
		assertEquals(Intent.ACTION_VIEW + " file://" + FlowApplication.getInstance().getLogFile().getAbsolutePath(), next());
		select(menu.findItem(R.id.menu_moderator_link));
		assertEquals(Intent.ACTION_VIEW + " " + ModeratorKeys.moderatorKey, next());
		select(menu.findItem(R.id.menu_about));
		Dialog about = shown(InfoDialogFragment.class).getDialog();
		assertTrue(about.isShowing());
		assertTrue(((android.widget.TextView) about.findViewById(ViewIds.bodyId)).getText().toString().contains("Flag icons: http://icondrawer.com/"));
		// Profile links show only their names, whatever their order.
		android.widget.TextView links = new android.widget.TextView(home);
		links.setText("fbp:Ann/1 and gpp:Bob/2");
		ViewUtils.linkifyText(links);
		assertEquals("Ann and Bob", links.getText().toString());
	}

	void select(MenuItem item) {
		// Sends the item through the activity's own menu dispatch, as the options panel would.
		// Idling the main looper afterwards runs any posted work, such as a dialog fragment
		// commit, before the test asserts.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j8_firstStartPromptsImportMigratesAndStartsPlanner() throws Exception {
		// Installing a package with this name is what makes the first start offer the import
		// prompt checked below.
		PackageInfo sibling = new PackageInfo();
		sibling.packageName = "com.brivobex.msgflowpaid";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sibling);
		// Set before start so that startHome can show startup clearing it.
		Preferences.setOptionEnabled(true);
		startHome();
		assertEquals(PlannerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(Preferences.isOptionEnabled());
		final AlertDialogFragment prompt = shown(AlertDialogFragment.class);
		// The neutral button starts disabled and is enabled once the countdown ends.
		final Button ok = ((android.app.AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
		for (int i = 0; i < 250 && !ok.isEnabled(); i++) { // the 15 s countdown runs on a background thread
			// Idling the main looper lets the countdown's posted updates reach the button; each
			// round also sleeps 20 ms so the background thread can advance.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ok.performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the prompt replaces it with a string choice dialog.
		assertNotNull(shown(StringChoiceDialogFragment.class));
	}
}
