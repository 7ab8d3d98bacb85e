/*
 * Dialog fragment showing a grid of colour swatches. A tap reports the colour to the owner if it
 * implements ColorPickerListener, then dismisses the dialog. Callers pass colours and a column
 * count through setColors before showing. onCreateDialog restores both from saved state and builds
 * the grid through buildDialog. When a column count is set, it also attaches a show listener that
 * resizes the grid from the widths buildDialog computed.
 */
package goodluck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerDialogFragment extends OwnedDialogFragment implements AdapterView.OnItemClickListener {
	private int[] colors;
	/**
	 * -1 means setNumColumns is never called and the show-time width fix is skipped.
	 */
	int columns = -1;
	int columnWidth, padding;
	GridView gridView;
	private ColorGridAdapter adapter;

	protected final void notifyColorSelected(int color) {
		ColorPickerListener listener = getListener();

		if (listener != null) {
			listener.onColorSelected(this, getCustomId(), color);
		}
	}

	private ColorPickerListener getListener() {
		return (getOwner() instanceof ColorPickerListener ? (ColorPickerListener) getOwner() : null);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restored before buildDialog, which reads both colors and columns.
		if (savedInstanceState != null) {
			colors = savedInstanceState.getIntArray("Colors");
			columns = savedInstanceState.getInt("NumColumns");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		buildDialog(builder);
		AlertDialog dlg = builder.create();
		if (columns > 0) {
			dlg.setOnShowListener(new ColorPickerShowListener(this));
		}

		return dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		notifyColorSelected(adapter.getColorAt(position).intValue());
		// Allows dismissal even after state has been saved, where plain dismiss would throw.
		dismissAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("Colors", colors);
		outState.putInt("NumColumns", columns);
	}

	protected void buildDialog(AlertDialog.Builder builder) {
		builder.setTitle(ResourceStrings.title);
		builder.setNegativeButton(ResourceStrings.cancel, null);

		// If these come out as 100 and 20 pixels, three columns give ColorPickerShowListener a
		// width of (100 + 20) * 3 + 20 = 380 pixels.
		columnWidth = ViewUtils.dpToPx(getResources(), 50.0F);
		padding = ViewUtils.dpToPx(getResources(), 10.0F);
		gridView = new GridView(getActivity());
		gridView.setColumnWidth(columnWidth);
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding(padding, padding * 2, padding, padding * 2);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		CompatUtils.setLayoutDirectionLtr(gridView);

		if (columns > 0) {
			gridView.setNumColumns(columns);
		}

		gridView.setOnItemClickListener(this);
		adapter = new ColorGridAdapter(getActivity(), colors, columnWidth);
		gridView.setAdapter(adapter);
		builder.setView(gridView);
	}

	public void setColors(int[] colors, int columns) {
		this.colors = colors;
		this.columns = columns;
	}
}
