/*
 * Reads and writes clipboard text through the older android.text.ClipboardManager, passing each
 * call straight through without null checks.
 */
package goodluck;

import android.text.ClipboardManager;

class LegacyClipboardAccess
		extends ClipboardAccess
{
	private static ClipboardManager getClipboardManager() {
		return SystemServices.getLegacyClipboard();
	}

	@Override
	public CharSequence getCharSequence() {
		return getClipboardManager().getText();
	}

	@Override
	public void setText(final CharSequence text) {
		getClipboardManager().setText(text);
	}

	@Override
	public void noOp() {
	}
}
