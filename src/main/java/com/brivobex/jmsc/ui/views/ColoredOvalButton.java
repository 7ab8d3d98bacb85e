/*
 * Plain View that fills an anti-aliased oval spanning the area inside its padding, in the paint's
 * colour. The colour is the paint's colour, and it is saved and restored across instance state
 * through SavedState.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import goodluck.ColoredOvalButtonSavedStateCreator;

/**
 * Draws an oval filled with its colour inside the padding.
 */
public class ColoredOvalButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ColoredOvalButton(Context context) {
		this(context, null);
	}

	public ColoredOvalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setColor(int color) {
		paint.setColor(color);
		// invalidate() makes the new colour appear at the next draw; without it the old oval would
		// stay until something else redraws.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds are recomputed on every draw, so size and padding changes apply without extra
		// bookkeeping. With a 100×60 view and padding 10, the oval spans (10,10)–(90,50).
		oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawOval(oval, paint);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.color = getColor();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState() above.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		setColor(saved.color);
	}

	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new ColoredOvalButtonSavedStateCreator();
		int color;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			// Reads the colour after the superclass state, matching the write order in
			// writeToParcel().
			color = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(color);
		}
	}
}
