/*
 * Button whose background shows the selected colour. A click is handled by a
 * ColorButtonClickListener given this button, and the picker reports back through
 * onColorSelected(). The first theme colour is selected at construction.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import goodluck.ColorButtonClickListener;
import goodluck.ColorPickerDialogFragment;
import goodluck.ColorPickerListener;
import goodluck.ColorTheme;

/**
 * Button showing the selected colour; a click opens the colour picker over the theme colours. As
 * the picker's owner it needs an id.
 */
public class ColorChoicePickerButton extends Button implements ColorPickerListener {
	/**
	 * Holds the ColorTheme.colors array itself, not a copy.
	 */
	private final int[] colors = ColorTheme.colors;
	private int selectedColor;

	public ColorChoicePickerButton(Context context) {
		this(context, null);
	}

	public ColorChoicePickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new ColorButtonClickListener(this));
		// Starts on colors[0], so ColorTheme.colors must not be empty. The null originator and
		// customId of -1 mark this as an initial call rather than a picker result.
		onColorSelected(null, -1, colors[0]);
	}

	public static int[] getColors(ColorChoicePickerButton button) {
		return button.colors;
	}

	public static int getSelectedColor(ColorChoicePickerButton button) {
		return button.selectedColor;
	}

	@Override
	public void onColorSelected(ColorPickerDialogFragment originator, int customId, int color) {
		selectedColor = color;
		// The colour becomes the whole background, replacing the button's default background
		// drawable.
		setBackgroundColor(color);
	}
}
