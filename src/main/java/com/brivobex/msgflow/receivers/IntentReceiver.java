/*
 * Copies the ordered-broadcast result code into the received intent, along with the result data
 * and extras when they exist, then passes the intent to IntentQueueService under a wake lock.
 */
package com.brivobex.msgflow.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivobex.msgflow.services.IntentQueueService;

/**
 * Receiver forwarding received intents and their result data to
 * {@link IntentQueueService}.
 */
public class IntentReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.putExtra("result_code", getResultCode());
		String data = getResultData();
		if(data != null) {
			intent.putExtra("result_data", data);
		}
		// Passing false returns the existing extras without creating an empty Bundle, so the extra
		// is left out when there are none.
		Bundle extras = getResultExtras(false);
		if(extras != null) {
			intent.putExtra("result_extras", extras);
		}
		startWakefulService(context, IntentQueueService.createServiceIntent(intent));
	}

	public void doNothing() {
	}

}
