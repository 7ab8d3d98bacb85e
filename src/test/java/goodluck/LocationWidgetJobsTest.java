/*
 * Robolectric tests for the location pre-check and the home-screen widget.
 * PlannerJobsTest.freshState resets state before every test, and its saveTask and runPlanner
 * helpers create tasks and run the planner. alarmFor finds the scheduled alarm whose PendingIntent
 * targets a given component, which is how both tests reach the location check and the widget
 * refresh. The location test then drives the alarm, the location service, a simulated fix, the
 * sending and the notice's actions in that order. A shadow that refuses location access checks
 * that the tracker still starts without permission.
 */
package goodluck;

import static goodluck.PlannerJobsTest.runPlanner;
import static goodluck.PlannerJobsTest.saveTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.brivobex.msgflow.activities.MainActivity;
import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.activities.ScheduledTaskListActivity;
import com.brivobex.msgflow.appwidgets.WidgetMain;
import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.services.LocationService;
import com.brivobex.msgflow.services.PlannerService;

/** J22 location pre-check, J24 widget. */
@RunWith(AppTestRunner.class)
public class LocationWidgetJobsTest {

	/**
	 * The Robolectric application, taken again after each reset.
	 */
	Application app;

	@Before
	public void setUp() {
		PlannerJobsTest.freshState();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the first scheduled alarm whose saved intent names the target class, or null if none
	 * does. Every scheduled alarm must carry an explicit component, since getClassName is called
	 * on each one.
	 */
	ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		return null;
	}

	@Test
	public void locationTaskGetsItsCheckBeforeSendingAndTheNoticeActionsWork() throws Exception {
		// The switch read by the planner is turned on before any location task is planned.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(ResourceStrings.switchKey), true).commit();
		// The #LOC_ACCURACY# placeholder marks the task as needing a location. It is due in one
		// hour (3600000 ms), so nothing is sent yet.
		Task task = saveTask(SmsRoute.SMS, "I am #LOC_ACCURACY# near", System.currentTimeMillis() + 3600000L, "+15550001");
		runPlanner(PlannerService.createIntent());
		ShadowAlarmManager.ScheduledAlarm check = alarmFor(LocationService.class);
		// The check is set ahead of the task by the configured delay: trigger = start time −
		// AppPreferences.getDelayMillis().
		assertEquals(task.getStartCalendar().getTimeInMillis() - AppPreferences.getDelayMillis(), check.triggerAtTime);
		// The alarm starts the service: foreground notice, location updates requested.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, shadowOf(check.operation).getSavedIntent()).create();
		Notification notice = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
		LocationManager locations = ReflectionHelpers.getField(FlowApplication.getFlowApplication().getLocationTracker(), "locationManager");
		// Passes if either the GPS or the network provider has an update request.
		assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
				&& shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		// A fix arrives; the due location task is sent with it and its address.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.2);
		fix.setLongitude(16.37);
		// An accuracy of 12 yields the "12 m" that replaces #LOC_ACCURACY# in the sent text.
		fix.setAccuracy(12f);
		fix.setTime(System.currentTimeMillis());
		Address address = new Address(Locale.US);
		address.setLocality("Vienna");
		shadowOf((Geocoder) ReflectionHelpers.getField(FlowApplication.getFlowApplication().getLocationTracker(), "geocoder"))
				.setFromLocation(Collections.singletonList(address));
		shadowOf(locations).simulateLocation(fix);
		// Lets the tracker handle the simulated fix before the next task is planned.
		ShadowLooper.idleMainLooper();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		PlannerJobsTest.smsService();
		// Due one second ago, so this planner run sends it at once using the stored fix and
		// address.
		saveTask(SmsRoute.SMS, "In #LOC_ADDR_LOCALITY# within #LOC_ACCURACY#", System.currentTimeMillis() - 1000, "+15550002");
		runPlanner(PlannerService.createIntent());
		// The message goes out as a multipart message; its first part holds the whole substituted
		// text.
		assertEquals("In Vienna within 12 m", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
		// Settings opens the services preferences.
		Intent settings = shadowOf(notice.actions[1].actionIntent).getSavedIntent();
		assertEquals(PrefActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(PrefUris.buildPrefUri("services"), settings.getData());
		// Stop: IntentReceiver -> IntentQueueService -> LocationService stopped, its alarm cancelled.
		// Skip the planner's own start, stop and rescheduling of the check.
		while (shadowOf(app).getNextStoppedService() != null || shadowOf(app).getNextStartedService() != null) {
		}
		// The check alarm is still set before stop is pressed, so its removal below comes from the
		// stop path.
		assertNotNull(alarmFor(LocationService.class));
		notice.actions[0].actionIntent.send();
		ShadowLooper.idleMainLooper();
		// Runs the queue service that the receiver handed the stop request to.
		PlannerJobsTest.runQueueService(app);
		Intent stopped = null;
		// Polls up to 100 times, 20 ms apart (about 2 s), for the stopped-service record.
		for (int i = 0; i < 100 && (stopped = shadowOf(app).getNextStoppedService()) == null; i++)
			Thread.sleep(20);
		assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
		assertNull(alarmFor(LocationService.class));
		service.destroy();
		// Destroying the service removes its GPS update requests.
		assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	/** A phone where the location permission is not granted: the platform refuses the last known location. */
	@Implements(LocationManager.class)
	public static class NoLocationPermission extends ShadowLocationManager {
		/**
		 * Replaces the platform method so that every call to it fails with SecurityException.
		 */
		@Implementation
		protected Location getLastKnownLocation(String provider) {
			throw new SecurityException("location permission not granted");
		}
	}

	@Test
	@Config(shadows = NoLocationPermission.class)
	public void trackerStartsWithoutLocationPermission() {
		LocationTracker tracker = FlowApplication.getFlowApplication().getLocationTracker();
		// Calling run() directly executes the init work on the test thread, so any exception it
		// did not catch would fail the test.
		new LocationInitThread(tracker).run(); // what the tracker's init thread runs when location is on
		// The refused lookup leaves the tracker with no last location instead of crashing it.
		assertNull(tracker.getLastLocation());
	}

	@Test
	public void widgetShowsNextTaskWithItsButtonsAndRefreshesOnItsAlarm() throws Exception {
		// Due in 30 minutes (30 × 60000 ms), so it is the next task the widget can show.
		Task task = saveTask(SmsRoute.SMS, "Widget text", System.currentTimeMillis() + 30 * 60000L, "+15550001");
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// A small widget shows no task, yet schedules its refresh.
		int id = shadowOf(widgets).createWidget(WidgetMain.class, Layouts.WIDGET);
		ShadowAlarmManager.ScheduledAlarm refresh = alarmFor(WidgetMain.class);
		assertNotNull(refresh);
		assertEquals(AlarmManager.RTC, refresh.type);
		// The refresh is an RTC alarm, at most one minute ahead.
		assertTrue(refresh.triggerAtTime - System.currentTimeMillis() <= 60000);
		// Made tall and wide, the refresh alarm brings the task in.
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
		// 250 × 110 counts as tall and wide enough to show the task and the tall-layout buttons.
		widgets.updateAppWidgetOptions(id, options);
		// Firing the refresh alarm by hand rebuilds the widget with the new size; idling then
		// applies the update.
		refresh.operation.send();
		ShadowLooper.idleMainLooper();
		View view = shadowOf(widgets).getViewFor(id);
		assertEquals(task.getDisplayText(), ((TextView) view.findViewById(Ids.WIDGET_TASK_TITLE)).getText().toString());
		assertEquals("Widget text", ((TextView) view.findViewById(Ids.WIDGET_TASK_BODY)).getText().toString());
		// Each click starts one activity, which getNextStartedActivity consumes in order.
		view.findViewById(Ids.WIDGET_NEW_TASK).performClick();
		assertEquals(NewTaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(Ids.WIDGET_SCHEDULED).performClick();
		assertEquals(ScheduledTaskListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(Ids.WIDGET_OPEN_APP_TALL).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
