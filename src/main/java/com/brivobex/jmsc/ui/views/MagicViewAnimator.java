/*
 * ViewAnimator whose shown child is driven by another control. A spinner is bound through a
 * DisplayedChildSpinnerListener given this animator and the optional index map. A CompoundButton
 * is bound through a CheckedChangeAnimatorListener given this animator. Both replace any listener
 * the control already had.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import goodluck.CheckedChangeAnimatorListener;
import goodluck.DisplayedChildSpinnerListener;

/**
 * ViewAnimator whose shown child follows a spinner selection or a checkable button.
 */
public class MagicViewAnimator extends ViewAnimator {

	public MagicViewAnimator(Context context) {
		super(context);
	}

	public MagicViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without childIndexes the spinner position is the child index; otherwise position i shows
	 * child childIndexes[i].
	 */
	public void bindItemSelectedListener(Spinner spinner, int... childIndexes) {
		spinner.setOnItemSelectedListener(new DisplayedChildSpinnerListener(this, childIndexes));
	}

	/**
	 * Shows child 1 while the button is checked, child 0 otherwise.
	 */
	public void setController(CompoundButton button) {
		button.setOnCheckedChangeListener(new CheckedChangeAnimatorListener(this, null));
		// The change listener only fires on later changes, so the current checked state is applied
		// here. A checked button needs at least two children.
		setDisplayedChild(button.isChecked() ? 1 : 0);
	}
}
