/*
 * When the colour dialog appears, sizes its grid to fit the requested columns and centres it.
 */
package goodluck;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;

class ColorPickerShowListener implements DialogInterface.OnShowListener {

	final ColorPickerDialogFragment owner;

	ColorPickerShowListener(ColorPickerDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) owner.gridView.getLayoutParams();
		// One padding per column plus one extra. The params must be FrameLayout ones, or the cast
		// above fails.
		layout.width = (owner.columnWidth + owner.padding) * owner.columns + owner.padding;
		layout.gravity = Gravity.CENTER;
	}

}
