/*
 * Holds the views of one message row, found once in newView and stored as the view's tag, plus the
 * row id that bindView last set.
 */
package goodluck;

import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.brivobex.jmsc.ui.views.ColoredOvalButton;

// @formatter:off
final class ViewHolder {
    QuickContactBadge contactBadge;
    ColoredOvalButton colorButton;
    TextView addressView;
    TextView bodyView;
    TextView contactNameView;
    TextView dateView;
    TextView statusView;
    long messageId;
}
// @formatter:on
