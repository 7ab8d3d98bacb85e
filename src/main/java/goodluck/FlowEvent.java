/*
 * Flow events whose action string is a fixed prefix plus the constant name; fromAction reverses
 * this, returning null for unknown actions.
 */
package goodluck;

import java.util.HashMap;
import java.util.Map;

public enum FlowEvent {
	NOTIF_DISMISSED, SERVICE_LOCATION_CANCEL, SMS_DELIVERED, SMS_SENT;
	private static final Map<String, FlowEvent> byAction = new HashMap<>();
	static {
		for (FlowEvent evt: FlowEvent.values())
			byAction.put(evt.action, evt);
	}
	public static final FlowEvent fromAction(String action){
		return byAction.get(action);
	}
	public final String action = "com.brivobex.msgflow." + name();
}
