/*
 * Shows the animator child that matches a spinner selection. When childIndexes is non-empty it
 * maps positions to children, so with {2, 0} position 0 shows child 2. When it is empty, the
 * position itself is the child index. Negative positions are ignored.
 */
package goodluck;

import android.view.View;
import android.widget.AdapterView;

import com.brivobex.jmsc.ui.views.MagicViewAnimator;

public class DisplayedChildSpinnerListener implements AdapterView.OnItemSelectedListener {
	final MagicViewAnimator animator;
	private final int[] childIndexes;

	public DisplayedChildSpinnerListener(MagicViewAnimator animator, int[] childIndexes) {
		this.animator = animator;
		this.childIndexes = childIndexes;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		if (this.childIndexes.length > 0) {
			// With a non-empty mapping, every selectable position must be within childIndexes, or
			// the lookup throws.
			position = this.childIndexes[position];
		}
		this.animator.setDisplayedChild(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
