/*
 * Preference whose dialog is a grid of colour swatches built from parallel name and colour arrays.
 * Swatch clicks are handled by a ColorPreferenceItemClickListener given this preference. Its
 * selected index is reset each time the dialog is prepared. On closing, the index chooses which
 * name is offered to the change listener and persisted as a string.
 */
package com.brivobex.jmsc.ui.views.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import goodluck.ColorGridAdapter;
import goodluck.ColorPreferenceItemClickListener;
import goodluck.ViewUtils;

/**
 * Grid of colour swatches; a tap stores the name of the chosen colour and closes the dialog.
 */
public class ColorPreference extends DialogPreference {
	private String[] names = new String[0];
	private int[] colors = new int[0];
	private int columns = -1;
	/**
	 * A value of -1 means no swatch was chosen in the current dialog; it indexes names, so any
	 * other value must be below names.length.
	 */
	private int selectedIndex = -1;

	public ColorPreference(Context context) {
		this(context, null);
	}

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setSelectedIndex(ColorPreference preference, int index) {
		preference.selectedIndex = index;
	}

	/**
	 * names and colors (colour values) are parallel; columns of 0 or less lets the grid choose.
	 */
	public void setColorChoices(String[] names, int[] colors, int columns) {
		this.names = names;
		this.colors = colors;
		this.columns = columns;
	}

	@Override
	protected View onCreateDialogView() {
		// 50 dp is used both as the column width and as the swatch size passed to the adapter, so
		// each swatch fills its column.
		int size = ViewUtils.dpToPx(getContext().getResources(), 50.0F);
		int padding = ViewUtils.dpToPx(getContext().getResources(), 10.0F);
		GridView grid = new GridView(getContext());
		grid.setColumnWidth(size);
		grid.setNumColumns(columns > 0 ? columns : GridView.AUTO_FIT);
		grid.setGravity(Gravity.CENTER);
		// NO_STRETCH keeps columns at exactly the swatch width, with the grid centred instead of
		// widened.
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setPadding(padding, padding, padding, padding);
		grid.setHorizontalSpacing(padding);
		grid.setVerticalSpacing(padding);
		grid.setAdapter(new ColorGridAdapter(getContext(), colors, size));
		grid.setOnItemClickListener(new ColorPreferenceItemClickListener(this));
		return grid;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// A tap on a swatch confirms, so there is no OK button.
		builder.setPositiveButton(null, null);
		// Reset on each opening, so a swatch chosen during an earlier opening is not saved again.
		selectedIndex = -1;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Saves only when the result is positive, a swatch was chosen and the change listener
		// accepts the name. Otherwise the stored value is left unchanged.
		if (positiveResult && selectedIndex >= 0 && callChangeListener(names[selectedIndex])) {
			persistString(names[selectedIndex]);
		}
	}
}
