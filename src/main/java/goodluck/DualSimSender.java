/*
 * Sends a message through a dual-SIM SmsManager method found by reflection, choosing the SIM slot
 * on each call. At construction findSimCall scans the default SmsManager for a six-parameter
 * sendMultipartTextMessage and records what each parameter means. If such a method is found, slots
 * 0 and 1 are listed as SIMs; otherwise none are listed and isReady stays false. sendTask splits
 * the text, records the send, fills the arguments by their recorded kind and invokes the method.
 */
package goodluck;

import android.telephony.SmsManager;

import com.brivobex.msgflow.business.objects.SentTask;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Dual-SIM sender up to API 10: calls the maker's sendMultipartTextMessage overload that takes
 * the SIM slot as an extra int, found by reflection.
 */
final class DualSimSender extends MultiSimManager {

	/**
	 * Field initializers run before the constructor body, so the loop below already sees the
	 * result.
	 */
	private final MethodCall call = findSimCall(SmsManager.getDefault());

	DualSimSender() {
		for (int slot = 0; call != null && slot < 2; slot++)
			simList.add(new SimInfo(slot, null));
	}

	/**
	 * Strings are taken as recipient then service centre, lists as parts, sent then delivery
	 * intents, in parameter order.
	 */
	private static MethodCall findSimCall(Object target) {
		for (Method method : target.getClass().getMethods()) {
			final Class<?>[] types = method.getParameterTypes();
			// Only methods with this name and exactly six parameters are examined.
			if (!method.getName().equals("sendMultipartTextMessage") || types.length != 6)
				continue;
			final MethodCall call = new MethodCall();
			call.target = target;
			call.method = method;
			call.args = new ArgKind[types.length];
			int strings = 0, lists = 0, ints = 0;
			for (int i = 0; i < types.length; i++) {
				// Example: (String, String, ArrayList, ArrayList, ArrayList, int) maps to
				// recipient, service centre, message, sent intents, delivered intents and SIM
				// slot.
				if (types[i] == String.class)
					call.args[i] = strings++ == 0 ? ArgKind.RECIPIENT_ADDRESS : ArgKind.SC_ADDRESS;
				else if (types[i] == ArrayList.class)
					call.args[i] = new ArgKind[] { ArgKind.MESSAGE, ArgKind.PI_SENT, ArgKind.PI_DELIVERED }[Math.min(lists++, 2)];
				else if (types[i] == int.class && ints++ == 0)
					call.args[i] = ArgKind.SIM_POS;
			}
			// Since 2 + 3 + 1 = 6, an accepted method has every parameter classified, and sendTask
			// never switches on a null kind.
			if (strings == 2 && lists == 3 && ints == 1)
				return call;
		}
		return null;
	}

	@Override
	protected boolean isReady() {
		return super.isReady() && call != null;
	}

	@Override
	protected boolean sendTask(SentTask template, int smsSlotIndex) {
		final ArrayList<String> parts = divideMessage(SmsManager.getDefault(), template);
		// The delivery record and history entry are written before sending, so histId exists for
		// the sent and delivered intents and for error handling.
		saveDeliveryRecord(template);
		final long histId = recordHistory(template);
		final Object[] args = resolveArgs(call);
		for (int i = 0; i < args.length; i++) {
			switch (call.args[i]) {
			case RECIPIENT_ADDRESS: args[i] = template.getRecipients(); break;
			case MESSAGE: args[i] = parts; break;
			case SIM_POS: args[i] = smsSlotIndex; break;
			case PI_SENT: args[i] = buildSentIntents(histId, template, parts); break;
			case PI_DELIVERED: args[i] = buildDeliveredIntents(histId, template, parts); break;
			default: break;
			}
		}
		try {
			call.method.invoke(call.target, args);
			// true means only that the call returned without throwing; send results arrive later
			// through the intents.
			return true;
		} catch (Exception e) {
			// Any reflective failure, including an exception thrown inside the invoked method, is
			// recorded as a generic failure against the history entry.
			handleSentError(histId, template.getDeliveredAt().getTimeInMillis(), SmsStatus.ERROR_SMS_GENERIC_FAILURE, null, template.isDelivered(), null,
					e.toString());
			return false;
		}
	}

	@Override
	protected String getOperatorName() {
		// Uses the base class telephony field, so the same name is reported whichever slot sends.
		return telephony.getNetworkOperatorName();
	}
}
