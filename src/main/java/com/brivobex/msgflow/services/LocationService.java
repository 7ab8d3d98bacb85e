/*
 * Foreground service that runs while the location switch preference is on. In that state it
 * registers with the app's location tracker and shows a low-priority notification with Stop and
 * Settings actions. The static running flag records whether onCreate took that path, so onDestroy
 * only undoes work that was done. PlannerService drives the service: scheduleCheck hands a
 * check-launch intent to startOrSchedule with a time, and requestCheck passes it to stopAndCancel.
 * The notification's Stop action reaches requestCheck through IntentQueueService.
 */
package com.brivobex.msgflow.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brivobex.msgflow.fragments.common.PrefFragment;

import goodluck.ActivityClasses;
import goodluck.AppSupport;
import goodluck.FlowApplication;
import goodluck.FlowEvent;
import goodluck.NotificationBuilder;
import goodluck.NotificationUtils;
import goodluck.Preferences;
import goodluck.PrefUris;
import goodluck.StringRes;
import goodluck.WakeLockService;

/**
 * Service kept in the foreground while location checks for tasks are active.
 */
public class LocationService extends WakeLockService {

	/**
	 * Shared by all instances and the static helpers; true only between a switched-on onCreate and
	 * the matching onDestroy.
	 */
	private static boolean running = false;

	private static final Intent createCheckIntent() {
		Intent result = new Intent(FlowApplication.getInstance(), LocationService.class);
		result.putExtra("Check_Launch", true);
		return result;
	}

	static final void scheduleCheck(long millis) {
		startOrSchedule(createCheckIntent(), millis);
	}

	static final void requestCheck() {
		// When the service is not running, nothing is passed to stopAndCancel.
		if(running) {
			stopAndCancel(createCheckIntent());
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With the switch off the service stops itself at once and running stays false, so
		// onDestroy skips unregister and stopForeground.
		if(Preferences.isSwitchOn()) {
			running = true;
			showForegroundNotification();
			// The same 1001L key is given to unregister in onDestroy, and the two must match.
			FlowApplication.getFlowApplication().getLocationTracker().register(1001L);
		} else {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		if(running) {
			FlowApplication.getFlowApplication().getLocationTracker().unregister(1001L);
			stopForeground(true);
			running = false;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void doWork() {
		// No action
	}

	private final void showForegroundNotification() {
		Bundle extras = new Bundle();
		PrefFragment.addDisplayPrefs(extras, StringRes.servicePrefsHeader, StringRes.servicePrefsSummary);
		// Notification id 1 matches the id passed to startForeground below.
		NotificationBuilder nb = NotificationUtils.createNotification(1, null,
				getString(StringRes.locationNoticeTitle), getString(StringRes.scheduledTasksTitle));
		nb.setPriority(NotificationCompat.PRIORITY_LOW);
		nb.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		nb.setUsesChronometer(true);
		nb.setAutoCancel(true);
		nb.setContentIntent(AppSupport.createPendingIntent(ActivityClasses.scheduledTaskListActivity));
		nb.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(StringRes.stopLabel),
				IntentQueueService.createPendingIntent(IntentQueueService.createActionIntent(FlowEvent.SERVICE_LOCATION_CANCEL)));
		nb.addAction(android.R.drawable.ic_menu_preferences, getString(StringRes.settingsLabel),
				AppSupport.createPendingIntent(ActivityClasses.prefActivity, PrefUris.buildPrefUri("services"), extras));
		startForeground(1, nb.build());
	}

}
