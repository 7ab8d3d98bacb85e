/*
 * Sender that fakes sending. With a network connection it marks the history entry sent, and also
 * delivered when the task is acknowledged. Without a connection it records a no-service error
 * tagged SIMULATED and returns false.
 */
package goodluck;

import android.content.res.Resources;

import com.brivobex.msgflow.business.objects.SentTask;

public class SimulatedSmsSender extends SmsSender {
	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	public boolean supportsDualSim() {
		return true;
	}

	@Override
	protected boolean sendTask(SentTask task) {
		// The history entry is recorded before the network check, so it exists in both outcomes.
		final long id = recordHistory(task);
		boolean result;
		if (NetworkUtils.isNetworkConnected()) {
			markSent(id, task.getDeliveredAt().getTimeInMillis(), task.isDelivered(), null);
			if (task.isAcknowledged()) {
				markDelivered(id, task.getDeliveredAt().getTimeInMillis(), true, null);
			}
			result = true;
		} else {
			handleSentError(id, task.getDeliveredAt().getTimeInMillis(), SmsStatus.ERROR_SMS_NO_SERVICE, null, task.isDelivered(), null,
					"SIMULATED");
			result = false;
		}
		return result;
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
}
