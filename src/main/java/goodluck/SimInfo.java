/*
 * Immutable pair of a SIM slot index and its operator name, filled in by SubscriptionSmsSender
 * from the active subscriptions.
 */
package goodluck;

/**
 * One SIM of a multi-SIM device: its slot and operator.
 */
public final class SimInfo {
	public final int slot;
	public final String operatorName;

	public SimInfo(int slot, String operatorName) {
		this.slot = slot;
		this.operatorName = operatorName;
	}
}
