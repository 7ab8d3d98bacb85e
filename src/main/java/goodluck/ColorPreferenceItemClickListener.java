/*
 * Handles a tap in a color preference's list by storing the tapped position as the selection, then
 * running the preference's positive-button handling and closing its dialog. The index is stored
 * before onClick runs, so the positive path sees the tapped color rather than the previous one.
 */
package goodluck;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.brivobex.jmsc.ui.views.preferences.ColorPreference;

public class ColorPreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final ColorPreference preference;

	public ColorPreferenceItemClickListener(ColorPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ColorPreference.setSelectedIndex(this.preference, position);
		this.preference.onClick(this.preference.getDialog(), DialogInterface.BUTTON_POSITIVE);
		this.preference.getDialog().dismiss();
	}
}
