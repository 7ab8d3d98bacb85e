/*
 * Caches the views of one conversation row; taskId is rewritten on every bind and read when the
 * toggle is tapped.
 */
package goodluck;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.ColoredOvalButton;

final class ConversationViewHolder {
	long taskId;
	QuickContactBadge photo;
	ColoredOvalButton colorButton;
	TextView title;
	TextView preview;
	TextView contactName;
	TextView countText;
	TextView statusText;
	View alertIcon;
	View locationIcon;
	CompoundButton activeToggle;
}
