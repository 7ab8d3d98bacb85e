/*
 * Reads the owner's adapter and pager afresh each time scrolling settles. The adapter must
 * therefore supply one extra page at each end.
 */
package goodluck;

import android.support.v4.view.ViewPager;

/**
 * Circular pager: once scrolling stops on a placeholder end page, jumps to the real page it
 * stands for (page 0 shows the last tab, the last page the first tab).
 */
class CircularPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final TaskPagerFragment owner;

	CircularPageChangeListener(TaskPagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			final int last = owner.getAdapter().getCount() - 1;
			final int page = owner.pager.getCurrentItem();
			// Example: with 5 pages (0 to 4) the real pages are 1 to 3. Settling on 0 jumps to 3
			// and settling on 4 jumps to 1, both without animation, so the switch is not seen.
			if (page == 0)
				owner.pager.setCurrentItem(last - 1, false);
			else if (page == last)
				owner.pager.setCurrentItem(1, false);
		}
	}
}
