/*
 * Grid adapter that turns an array of colour ints into square swatch views, each one a tinted
 * placeholder drawable.
 */
package goodluck;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public final class ColorGridAdapter extends BaseAdapter {
	final int[] colors;
	final AbsListView.LayoutParams swatchParams;
	final Context context;

	@Override
	public Object getItem(int i) {
		return getColorAt(i);
	}

	public ColorGridAdapter(Context context, int[] colors, int swatchSize) {
		this.colors = colors;
		this.context = context;
		// One shared params object makes every new swatch a swatchSize by swatchSize square, in
		// pixels.
		this.swatchParams = new AbsListView.LayoutParams(swatchSize, swatchSize);
	}

	@Override
	public int getCount() {
		return this.colors.length;
	}

	public Integer getColorAt(int position) {
		return Integer.valueOf(this.colors[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View swatch = convertView;
		// Recycled views already carry the square params, so only newly created views need them
		// set.
		if (convertView == null) {
			swatch = new View(context);
			swatch.setLayoutParams(swatchParams);
		}

		// Fetched again on every bind and tinted with SRC_ATOP, which keeps the placeholder's
		// shape but paints its opaque pixels in the swatch colour.
		Drawable backcolor = this.context.getResources().getDrawable(DrawableIds.placeholder);
		backcolor.setColorFilter(getColorAt(position).intValue(),
				PorterDuff.Mode.SRC_ATOP);
		CompatUtils.setBackgroundCompat(swatch, backcolor);

		return swatch;
	}
}
