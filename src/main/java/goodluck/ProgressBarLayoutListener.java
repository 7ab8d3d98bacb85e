/*
 * Global-layout callback that positions a progress bar once the window is laid out: it finds the
 * content view inside the given layout, reads its top edge in window coordinates, and shifts the
 * bar so the bar's middle sits on that edge. It then unregisters itself from the bar's tree
 * observer, so later layouts leave the bar where it is.
 */
package goodluck;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class ProgressBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final FrameLayout layout;
	
	private final ProgressBar progressBar;
	
	ProgressBarLayoutListener(final FrameLayout layout, final ProgressBar progressBar) {
		this.layout = layout;
		this.progressBar = progressBar;
	}

	@Override
	public void onGlobalLayout() {
		final View view = layout.findViewById(android.R.id.content);
		final Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		// Example: a content top of 75 px and a 24 px bar give 75 - 12 = 63; the division is
		// integer, so an odd height rounds the half down.
		ViewCompat.setTranslationY(progressBar, rect.top - progressBar.getHeight() / 2);
		CompatUtils.removeGlobalLayoutListener(progressBar.getViewTreeObserver(), this);
	}

	public void release() {
	}
}
