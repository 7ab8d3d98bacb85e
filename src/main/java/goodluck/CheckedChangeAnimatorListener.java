/*
 * Switches a MagicViewAnimator to child 1 when a compound button becomes checked and to child 0
 * when it becomes unchecked. It then forwards the same event to the wrapped listener, if one was
 * given. The animator changes first, so the wrapped listener already sees the new child.
 */
package goodluck;

import android.widget.CompoundButton;

import com.brivobex.jmsc.ui.views.MagicViewAnimator;

public class CheckedChangeAnimatorListener implements CompoundButton.OnCheckedChangeListener {
	final MagicViewAnimator animator;
	private final CompoundButton.OnCheckedChangeListener listener;

	public CheckedChangeAnimatorListener(MagicViewAnimator animator,
			CompoundButton.OnCheckedChangeListener listener) {
		this.animator = animator;
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.animator.setDisplayedChild(isChecked ? 1 : 0);
		if (this.listener != null) {
			this.listener.onCheckedChanged(button, isChecked);
		}
	}
}
