/*
 * Opens a new colour picker with the button's colours on each click. The button is registered as
 * owner, so the picked colour reaches it only if it implements ColorPickerListener.
 */
package goodluck;

import android.view.View;

import com.brivobex.jmsc.ui.views.ColorChoicePickerButton;

public class ColorButtonClickListener implements View.OnClickListener {

	final ColorChoicePickerButton button;

	public ColorButtonClickListener(ColorChoicePickerButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		ColorPickerDialogFragment picker = new ColorPickerDialogFragment();
		// One column per colour, so the swatches sit in one row.
		picker.setColors(ColorChoicePickerButton.getColors(button), ColorChoicePickerButton.getColors(button).length);
		picker.showForView(button);
	}

}
