package goodluck;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listens to a {@code View.setOnTouchListener(OnTouchListener)} event to
 * confirm that the user has scrolled through the entire text message.
 */
class ScrollEndListener implements View.OnTouchListener {

	final AlertDialogFragment owner;
	/** The message view. */
	private final View messageView;

	/**
	 * Sets the parameters needed to confirm that the user has scrolled through
	 * the entire text message.
	 * 
	 * @param owner
	 *            The parent dialog.
	 * @param messageView
	 *            The {@code android.R.id.message View}.
	 */
	ScrollEndListener(final AlertDialogFragment owner, final View messageView) {
		super();
		this.owner = owner;
		this.messageView = messageView;
	}

	/**
	 * Executes whenever the user touches the screen.
	 * 
	 * @param v
	 *            Object that triggers the touch.
	 * @param event
	 *            Properties of the {@code MotionEvent}.
	 * @return {@code False}, as the {@code TouchListener} only exists to detect
	 *         the user's location.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// v is the ScrollView. For example, scrollY 300 plus height 500 reaching a message 800
		// high means its bottom is visible. Only ACTION_MOVE counts, so a tap does not mark it as
		// read.
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& v.getScrollY() + v.getHeight() >= this.messageView
						.getMeasuredHeight()) {
			// The listener removes itself after the first success, and scrolledToEnd is never
			// reset.
			v.setOnTouchListener(null);
			this.owner.scrolledToEnd = true;
		}
		// Returns false so the ScrollView still receives the touch and scrolls.
		return false;
	}

}
