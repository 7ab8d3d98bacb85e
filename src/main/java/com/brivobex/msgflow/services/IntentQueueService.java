/*
 * Handles, on the IntentService worker thread, the intents that IntentReceiver wraps, and builds
 * the broadcasts aimed back at that receiver. A notification action or delete intent comes from
 * createActionIntent or createActionIntentWithId and is wrapped by createPendingIntent. When it
 * fires, IntentReceiver adds the result fields and forwards it through createServiceIntent under
 * the "SourceIntent" extra. onHandleIntent unwraps it, maps the action to a FlowEvent, and
 * dispatches location cancel, notification dismissal or SMS results before releasing the
 * receiver's wake lock.
 */
package com.brivobex.msgflow.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.brivobex.msgflow.receivers.IntentReceiver;

import goodluck.AppLog;
import goodluck.FlowApplication;
import goodluck.FlowEvent;
import goodluck.SmsManagerSender;
import goodluck.TempPreferences;

/**
 * Service processing action requests from receivers.
 */
public final class IntentQueueService extends IntentService {

	public static final Intent createServiceIntent(Intent sourceIntent) {
		Intent result = new Intent(FlowApplication.getInstance(), IntentQueueService.class);
		result.putExtra("SourceIntent", sourceIntent);
		return result;
	}

	public static final Intent createActionIntent(FlowEvent action) {
		Intent result = new Intent(FlowApplication.getInstance(), IntentReceiver.class);
		result.setAction(action.action);
		return result;
	}

	public static final Intent createActionIntentWithId(FlowEvent action, int resourceId) {
		Intent result = createActionIntent(action);
		result.putExtra("id", resourceId);
		return result;
	}

	public static final PendingIntent createPendingIntent(Intent sourceIntent) {
		// The request code is the intent's "id" extra (0 without one), so each notification keeps a
		// PendingIntent of its own; FLAG_UPDATE_CURRENT replaces the extras of an equal one.
		return PendingIntent.getBroadcast(FlowApplication.getInstance(), sourceIntent.getIntExtra("id", 0), sourceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public IntentQueueService() {
		super(IntentQueueService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent serviceIntent) {
		Intent sourceIntent = serviceIntent.getParcelableExtra("SourceIntent");
		if(sourceIntent != null) {
			AppLog.logInfo("Handling intent " + sourceIntent.getAction());
			String actionStr = sourceIntent.getAction();
			// Actions without this prefix, and prefixed ones that fromAction returns null for,
			// fall through untouched; the wake lock is still released below.
			if(actionStr.startsWith("com.brivobex.msgflow.")) {
				FlowEvent action = FlowEvent.fromAction(actionStr);
				if(action != null) {
					switch(action) {
					case SERVICE_LOCATION_CANCEL:
						LocationService.requestCheck();
						break;
					case NOTIF_DISMISSED:
						int resourceId = sourceIntent.getIntExtra("id", -1);
						// Ids of 0 or less are skipped, including the -1 default used when the
						// extra is missing.
						if(resourceId > 0) {
							TempPreferences.resetNotifCount(resourceId);
						}
						break;
					case SMS_DELIVERED:
					case SMS_SENT:
						SmsManagerSender.onSmsResult(sourceIntent);
						break;
					}
				}
			}
		}
		// Reached on every path, even when SourceIntent is missing, so the receiver's wake lock is
		// always released.
		IntentReceiver.completeWakefulIntent(serviceIntent);
	}

	public void doNothing() {
	}

}
