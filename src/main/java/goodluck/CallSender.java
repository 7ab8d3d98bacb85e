/*
 * SmsSender that places a phone call to the task's address instead of sending a message. It is
 * ready only when the CALL_PHONE permission is granted. sendTask records a history entry before it
 * starts the call activity, then marks that entry sent as soon as startActivity returns.
 */
package goodluck;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brivobex.msgflow.business.objects.SentTask;

public class CallSender extends SmsSender {

	@Override
	protected boolean isReady() {
		boolean accessAvailable = false;
		try {
			// An exception from the permission check counts as not granted.
			accessAvailable = FlowApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable re) {
		}
		return accessAvailable;
	}

	@Override
	public boolean supportsDualSim() {
		// Needs both the permission and a known network type.
		return isReady() && SystemServices.getTelephonyManager().getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	@Override
	public void noOp() {
	}

	@Override
	public SendError buildResult(String address, boolean aggressive) {
		final SendError result = new SendError();
		final Resources res = FlowApplication.getInstance().getResources();
		// Reports the address length through a plural resource; aggressive is ignored.
		result.setMessage(res.getQuantityString(PluralRes.charCount, address.length(), address.length()));
		return result;
	}

	@Override
	protected boolean sendTask(SentTask task) {
		boolean result = false;
		long id = -1;
		try {
			// A call counts as a single part.
			task.setPartsTotal(1);
			id = recordHistory(task);
			FlowApplication.getInstance().startActivity(
					AppSupport.withNewTaskFlags(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(task.getAddress())))));
			// Marked sent right after startActivity returns; the outcome of the call itself is not
			// tracked.
			markSent(id, task.getDeliveredAt().getTimeInMillis(), task.isDelivered(), null);
			result = true;
		} catch (Throwable exc) {
			AppLog.logErrorStackTrace(exc);
			// If recordHistory did not return, id is still -1 and no history entry is updated.
			if (id >= 0)
				handleSentError(id, task.getDeliveredAt().getTimeInMillis(), SmsStatus.ERROR_SMS_GENERIC_FAILURE, null, task.isDelivered(), null, exc.toString());
		}
		return result;
	}
}
