/*
 * Immutable holder for the collapsible sub-message: its title, its body text, and the color
 * applied to both.
 */
package goodluck;

import java.io.Serializable;

final class SubMessage {
	final Serializable title;
	final Serializable message;
	final int color;

	SubMessage(final Serializable title, final Serializable message, final int color) {
		this.title = title;
		this.message = message;
		this.color = color;
	}
}
