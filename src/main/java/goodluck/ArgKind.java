/*
 * Symbolic argument kinds that ReflectiveSmsSender maps to real values for reflective calls.
 */
package goodluck;

public enum ArgKind {
	FALSE, MESSAGE, NULL, PI_DELIVERED, PI_SENT, RECIPIENT_ADDRESS, SC_ADDRESS, SIM_POS, TRUE, ZERO
}
