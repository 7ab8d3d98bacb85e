/*
 * Reads and writes clipboard text through the ClipboardManager from API Level 11 on. Reads take
 * only the first clip item's text, and writes wrap the text in a plain-text ClipData.
 */
package goodluck;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombClipboardAccess
	extends ClipboardAccess
{
	private static ClipboardManager getClipboardManager() {
		return SystemServices.getClipboardManager();
	}

	@Override
	public CharSequence getCharSequence() {
		final ClipboardManager clipboard = getClipboardManager();
		final ClipData clipData = clipboard.getPrimaryClip();
		// Returns null when there is no primary clip, the clip has no items, or the first item is
		// null.
		if (clipData != null) {
			if (clipData.getItemCount() > 0) {
				// Only the first item is read.
				final ClipData.Item clipDataItem = clipData.getItemAt(0);
				if (clipDataItem != null) {
					return clipDataItem.getText();
				}
			}
		}
		return null;
	}

	@Override
	public void setText(final CharSequence text) {
		final ClipboardManager clipboard = getClipboardManager();
		// The clip gets a null label, and setPrimaryClip replaces any current clip.
		final ClipData clipData = ClipData.newPlainText(null, text);
		clipboard.setPrimaryClip(clipData);
	}

	@Override
	public void noOp() {
	}
}
