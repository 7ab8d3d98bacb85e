/*
 * Logs every broadcast it receives. For boot completion only, it records BOOT_COMPLETED as the
 * planner start reason and starts PlannerService under a wake lock.
 */
package com.brivobex.msgflow.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivobex.msgflow.services.PlannerService;

import goodluck.AppLog;
import goodluck.StartupType;

/**
 * Receiver starting the planner service after boot.
 */
public final class PublicReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo(getClass().getSimpleName() + " launched with action " + intent.getAction());
		switch(intent.getAction()) {
		case Intent.ACTION_BOOT_COMPLETED:
			// setStartReason only takes effect while the reason is UNKNOWN, so it must come before
			// the start; doWork then disables past tasks and resets the reason.
			PlannerService.setStartReason(StartupType.BOOT_COMPLETED);
			startWakefulService(context, PlannerService.createIntent());
			break;
		}
	}

	public void doNothing() {
	}

}
