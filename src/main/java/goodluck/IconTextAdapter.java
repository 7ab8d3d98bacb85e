/*
 * Shows each IconTextItem as a centred two-line TextView with its icon drawn above the text and
 * its own background.
 */
package goodluck;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconTextAdapter extends ListItemAdapter<IconTextItem> {
	private int padding = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView result;
		if (convertView == null) {
			if (this.padding == 0) {
				// 12dp is converted to pixels once, for the first new view, and then reused;
				// recycled views keep the padding they already have.
				this.padding = ViewUtils.dpToPx(parent.getResources(), 12.0f);
			}
			result = new TextView(parent.getContext());
			result.setGravity(Gravity.CENTER);
			result.setLines(2);
			result.setPadding(this.padding, this.padding, this.padding, this.padding);
		} else {
			result = (TextView) convertView;
		}
		IconTextItem item = getItem(position);
		result.setText(item.textId);
		result.setBackgroundResource(item.backgroundId);
		CompatUtils.setCompoundDrawablesCompat(result, null, item.icon, null, null);
		return result;
	}
}
