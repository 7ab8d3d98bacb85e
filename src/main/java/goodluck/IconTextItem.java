/*
 * Data for one home grid entry: a text id, a resolved background id, a scaled icon and the action
 * run on tap.
 */
package goodluck;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Fixed after construction; GridItemClickListener runs its action.
 */
public final class IconTextItem {
	final int textId;
	final int backgroundId;
	public final Runnable action;
	final Drawable icon;

	/**
	 * selectableBackgroundAttr is resolved through the theme to a resource id; if resolving
	 * throws, the raw value is used.
	 */
	public IconTextItem(Context context, int textId, int iconId, int selectableBackgroundAttr, Runnable action) {
		int backgroundId;
		try {
			TypedValue outValue = new TypedValue();
			Resources.Theme theme = context.getTheme();
			theme.resolveAttribute(selectableBackgroundAttr, outValue, true);
			// If resolveAttribute finds nothing, resourceId stays 0 from the new TypedValue.
			backgroundId = outValue.resourceId;
		} catch (Throwable e) {
			backgroundId = selectableBackgroundAttr;
		}
		this.textId = textId;
		this.backgroundId = backgroundId;
		this.action = action;
		this.icon = context.getResources().getDrawable(iconId);
		// Explicit bounds draw the icon at 1.3 times its intrinsic size, e.g. 48x48 becomes 62x62.
		this.icon.setBounds(0, 0, (int) (this.icon.getIntrinsicWidth() * 1.3f), (int) (this.icon.getIntrinsicHeight() * 1.3f));
	}
}
