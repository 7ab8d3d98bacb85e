/*
 * Owner callback receiving the picked colour and the picker's custom id.
 */
package goodluck;

public interface ColorPickerListener {
	public void onColorSelected(ColorPickerDialogFragment originator,
			int customId, int color);
}
