package goodluck;

import java.io.Serializable;

/**
 * Holds parameters for associated with the input field.
 */
final class InputConfig {
	/** Pressing {@code Enter} activates this button. */
	int imeButton;
	/** Value to set in field when it is initialized. */
	final Serializable text;
	/** Input type definition. */
	final int type;

	/**
	 * imeButton is not final so buildDialog can fill in the neutral default.
	 */
	InputConfig(final Serializable text, final int type, final int imeButton) {
		this.text = text;
		this.type = type;
		this.imeButton = imeButton;
	}
}
