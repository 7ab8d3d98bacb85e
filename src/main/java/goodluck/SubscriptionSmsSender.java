/*
 * Multi-SIM sender for API 22 and later. The constructor collects the slot and carrier of each
 * active subscription into simList, and isReady requires that list to be non-empty. sendTask finds
 * the subscription for a slot and then follows the same split, store, record and send steps as
 * SmsManagerSender, using that subscription's SmsManager.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.brivobex.msgflow.business.objects.SentTask;

import java.util.ArrayList;

/**
 * Multi-SIM sender from API 22 on: the SIM slot picks the SmsManager of its subscription.
 */
@SuppressLint("NewApi")
final class SubscriptionSmsSender extends MultiSimManager {

	/**
	 * The device's own maker and brand: MultiSimManager's check then always passes, and isReady
	 * (subscriptions present, or the maker's SIM method found) decides whether a sender is used.
	 */
	static final String MANUFACTURER = Build.MANUFACTURER;
	static final String BRAND = Build.BRAND;

	SubscriptionSmsSender() {
		try {
			// Below API 22 the loop is skipped and the list stays empty, so isReady is false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
				for (SubscriptionInfo info : SubscriptionManager.from(FlowApplication.getInstance()).getActiveSubscriptionInfoList())
					simList.add(new SimInfo(info.getSimSlotIndex(), String.valueOf(info.getCarrierName())));
		} catch (Throwable t) {
			// No permission or no SIM: the list stays empty and the sender is not ready.
			AppLog.logErrorStackTrace(t);
		}
	}

	@Override
	protected boolean isReady() {
		return super.isReady() && !simList.isEmpty();
	}

	@Override
	protected boolean sendTask(SentTask template, int smsSlotIndex) {
		final SubscriptionInfo info = SubscriptionManager.from(FlowApplication.getInstance()).getActiveSubscriptionInfoForSimSlotIndex(smsSlotIndex);
		// With no active subscription in the slot, false is returned before any history row is
		// saved.
		if (info == null)
			return false;
		final SmsManager sman = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
		final ArrayList<String> parts = divideMessage(sman, template);
		saveDeliveryRecord(template);
		// recordHistory runs as an argument, so the row is saved before sendParts hands the parts
		// over, and its id goes into the intents.
		sendParts(sman, template, parts, recordHistory(template));
		return true;
	}

	@Override
	protected String getOperatorName() {
		final StringBuilder result = new StringBuilder();
		for (SimInfo sim : simList)
			result.append(result.length() > 0 ? ", " : "").append(sim.slot).append(":").append(sim.operatorName);
		return result.toString();
	}
}
