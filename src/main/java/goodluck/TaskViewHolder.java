/*
 * Caches the five views of a task_item row; TaskAdapter.newView fills it and bindView reads it.
 */
package goodluck;

import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

public final class TaskViewHolder {
	TextView nameText;
	TextView detailText;
	QuickContactBadge photo;
	ImageView statusIcon;
	ImageView typeIcon;

	protected TaskViewHolder() {
		super();
	}
}
